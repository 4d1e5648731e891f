/*
 * Process-wide holder for the ad SDK's ad loader, used to show full-screen dialog ads, preload
 * reward videos and fill banner containers. Each show or load method first checks AdConfig's
 * isShowAd and adDisable flags, which LauncherActivity sets from the remote config, and returns
 * early when ads are off. Results reach screens through EventBus: AdCloseEvent after a reward
 * video closes, and AdDialogCloseEvent when a dialog ad is skipped. Callers pass the host Activity
 * to setActivity before showing dialog ads or banners, because both the full-screen ad and the
 * dislike dialog use it.
 */
package com.brivanex.office.software.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivanex.office.software.App;
import com.brivanex.office.software.entity.AdConfig;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Use {@link #getInstance()} to get instance.
 */
public class AdManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AdManager instance;
    /**
     * Set to null by release and rebuilt on the next getInstance call.
     */
    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;
    private Activity activity;
    /**
     * Counts reward-video reloads after errors; reset to 0 on each successful load.
     */
    private int retryCount = 0;

    private AdManager() {
        // Relies on TTAdManagerHolder having been initialized in App.onCreate and on
        // App.getInstance already being set.
        adNative = TTAdManagerHolder.getAdManager().createAdNative(App.getInstance());
    }

    private void postAdCloseEvent() {
        // Posted on the default EventBus, so every registered subscriber receives every close.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Restores the loader after release, so a released manager can be used again after the
        // next getInstance call.
        if (instance.adNative == null) {
            instance.adNative = TTAdManagerHolder.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    public void release() {
        // Drops the cached reward ad and the loader. showDialogAd and loadRewardVideoAd then
        // return early until getInstance rebuilds the loader.
        this.rewardVideoAd = null;
        this.adNative = null;
    }

    public void showDialogAd() {
        // When ads are off or there is no loader, the dialog close event is posted at once, so the
        // waiting screen can continue as if the ad had closed.
        if (adNative == null || !AdConfig.isShowAd || AdConfig.adDisable) {
            postAdDialogCloseEvent();
            return;
        }
        // Shows one ad per dialogAdAmount + 1 calls. For example, with dialogAdAmount 2: the first
        // call moves the count from 0 to 1 and shows an ad. The second moves it from 1 to 2 and
        // skips. The third moves it from 2 to 3, which equals 3, so the count resets to 0 and that
        // call also skips. The fourth call shows an ad again.
        if (AdConfig.showDialogAdCount == 0) {
            AdConfig.showDialogAdCount += 1;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getDialogCodeId())
                    //模板广告需要设置期望个性化模板广告的大小,单位dp
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    // A load error is only logged. The counter was already advanced, so this turn
                    // still counts as a shown ad.
                    Log.i("Adactivity", "插屏广告，" + code + " : " + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // Shown on the Activity most recently passed to setActivity.
                    ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {

                }
            });
        } else {
            AdConfig.showDialogAdCount += 1;
            // Resets once the count passes dialogAdAmount, so the next call shows an ad.
            if (AdConfig.showDialogAdCount == AdConfig.dialogAdAmount + 1) {
                AdConfig.showDialogAdCount = 0;
            }
            postAdDialogCloseEvent();
        }
    }

    public void loadRewardVideoAd() {
        // Uses the same ad switches as showDialogAd, and a released manager loads nothing.
        if (adNative == null || !AdConfig.isShowAd || AdConfig.adDisable) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoCodeId())
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("Adactivity", "Callback --> onError: " + code + ", " + message);
                // Retries after 500 ms while retryCount is below 3. The counter is raised inside
                // the delayed task, so a run of failures leads to at most three reloads before
                // loading stops.
                if (retryCount < 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        loadRewardVideoAd();
                        retryCount++;
                    }, 500);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("Adactivity", "Callback --> onRewardVideoAdLoad");
                // A successful load clears the retry count and replaces any earlier cached ad.
                retryCount = 0;
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("Adactivity", "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("Adactivity", "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("Adactivity", "Callback --> rewardVideoAd close");
                        // Closing the ad posts AdCloseEvent and then preloads the next reward ad,
                        // so one is ready for the next show.
                        postAdCloseEvent();
                        // 重新加载
                        loadRewardVideoAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("Adactivity", "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("Adactivity", "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("Adactivity", "Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("Adactivity", "Callback --> rewardVideoAd has onSkippedVideo");
                    }

                });
                // Download progress for app-download reward ads is only logged.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("Adactivity", "Callback --> onRewardVideoCached");
            }
        });
    }

    public AdManager setActivity(Activity activity) {
        // Kept until the next call and used as the host by showDialogAd and by the dislike dialog
        // in showBannerAd. Returns this so calls can be chained, e.g.
        // getInstance().setActivity(a).showDialogAd().
        this.activity = activity;
        return this;
    }

    public void showBannerAd(ViewGroup container) {
        if (!AdConfig.isShowAd || AdConfig.adDisable) {
            return;
        }
        // Requests three banner ads sized 1080x60, but only the first ad in the returned list is
        // rendered.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(1080, 60)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("DML", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                // Sets a carousel interval of 15 seconds (15 * 1000 ms) between slides.
                mTTAd.setSlideIntervalTime(15 * 1000);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // When rendering succeeds, the new banner view replaces whatever the
                        // container held; a null container gets nothing.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });

                DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                // A dislike dialog is attached only when the ad offers at least one filter word.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
                    dialog.setOnWordSelectedListener(new DislikeDialog.OnWordSelectedListener() {
                        @Override
                        public void onWordSelected(FilterWord filterWord) {
                            // Choosing any dislike reason removes the banner from the container.
                            container.removeAllViews();
                        }
                    });
                    dialog.setOnCloseListener(new DislikeDialog.OnCloseListener() {
                    });
                    mTTAd.setDislikeDialog(dialog);
                }
                // Starts rendering; the result arrives in onRenderSuccess or onRenderFail above.
                mTTAd.render();
            }
        });
    }

}
