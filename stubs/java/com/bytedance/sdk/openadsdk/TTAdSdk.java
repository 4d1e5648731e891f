// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    /**
     * Ignores context and config, unlike the SDK, whose init registers the app id that config
     * carries.
     */
    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    /** Null until init has run. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
