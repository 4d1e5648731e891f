// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    /** The app loads reward videos but never shows one, so the listener hears nothing. */
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
    }

    /** Nothing is ever downloaded here, so the listener only hears onIdle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }
}
