// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Every load answers at once, on the calling thread, with plain ads. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** The answer comes before the timeout (ms) can run out. */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        // onError and onTimeout are never called here. The SDK's loader can call either when no ad
        // arrives.
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        listener.onRewardVideoCached();
    }

    /** adCount ads (at least one), each rendered at the slot's express size. */
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
            ads.add(new TTNativeExpressAd(context, adSlot.expressWidth, adSlot.expressHeight));
        }
        listener.onNativeExpressAdLoad(ads);
    }
}
