// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The plain ads here never download anything. */
    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    /** The plain ads read nothing from the device, so no permission is asked for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
