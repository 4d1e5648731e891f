/*
 * Splash screen that first fetches a remote ad switch and then either shows a full-screen splash
 * ad or goes straight to MainActivity. initViews starts requestAdConfig, which retries failed
 * requests and then calls delayShowAd. delayShowAd waits one second and calls checkShowAd, which
 * chooses loadSplashAd or openMain based on AdConfig.isShowAd. A load error, a timeout, a skip,
 * the end of the countdown, or having no view to show each lead to openMain, which starts
 * MainActivity and closes this screen. AdManager reads the same static AdConfig flags, so the
 * switch set here also controls later in-app ads.
 */
package com.brivanex.office.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.brivanex.office.software.R;
import com.brivanex.office.software.ad.TTAdManagerHolder;
import com.brivanex.office.software.base.BaseActivity;
import com.brivanex.office.software.entity.AdConfig;
import com.brivanex.office.software.entity.AdConfigModel;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.litepal.LitePal;

public class LauncherActivity extends BaseActivity {
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Counts config request attempts, starting at 1; onError uses it to cap retries.
     */
    private int retryCount = 1;

    private void openMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    private void requestAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAdAppId());
        request.asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // retryCount starts at 1, so the first two failures raise it to 2 and then
                        // 3 and send a new request each time. The third failure finds 3 > 2 and
                        // moves on with the current ad flags, so at most three requests are made.
                        if (retryCount > 2) {
                            delayShowAd();
                        } else {
                            retryCount++;
                            requestAdConfig();
                        }

                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                // Ads become non-interactive only when status is "1" and the entry
                                // keyed by this build's channel equals "1.0", ignoring case. A
                                // non-success code or a null obj leaves adDisable unchanged.
                                AdConfig.adDisable = "1".equals(obj.get("status")) && "1.0".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                            }
                        }
                        // Runs whatever the response contained, so the splash flow goes on even
                        // after a non-success code.
                        delayShowAd();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void checkShowAd() {
        if (AdConfig.isShowAd) {
            loadSplashAd();
        } else {
            openMain();
        }
    }

    private void loadSplashAd() {
        TTAdManager adManager = TTAdManagerHolder.getAdManager();
        // Requests a 1080x1920 splash image. The trailing 3000 is passed to the SDK as the load
        // timeout in milliseconds, and when it expires onTimeout sends the user on.
        adManager.createAdNative(this).loadSplashAd(new AdSlot.Builder().setCodeId(AdConfig.getSplashCodeId()).setImageAcceptedSize(1080, 1920).build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("LauncherActivity", String.valueOf(s));
                openMain();
            }

            @Override
            public void onTimeout() {
                openMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("LauncherActivity", "开屏广告请求成功");
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // If the activity is already finishing, or unbind has cleared the container, the
                // ad is not shown and the flow goes straight to MainActivity.
                if (view == null || mSplashContainer == null || isFinishing()) {
                    openMain();
                } else {
                    // When the remote switch has disabled ads, the splash is still shown, but the
                    // container and the ad view are both made unclickable and disabled so taps on
                    // them are not handled.
                    if (AdConfig.adDisable) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                    // Removes any earlier view so the container holds exactly one splash view.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                }

                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("LauncherActivity", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("LauncherActivity", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("LauncherActivity", "onAdSkip");
                        // A skip and the end of the countdown both leave the splash through
                        // openMain; clicks and shows are only logged.
                        openMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("LauncherActivity", "onAdTimeOver");
                        openMain();
                    }
                });
                // The download listener is attached only to ads whose interaction type is an app
                // download.
                if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Set to true on the first onDownloadActive callback, so later progress
                        // callbacks skip that branch.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;

                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }


        }, 3000);
    }

    private void delayShowAd() {
        // The no-argument Handler binds to the calling thread's Looper, so checkShowAd runs on
        // that thread after 1000 ms.
        new Handler().postDelayed(this::checkShowAd, 1000);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT closes this screen at once, without
        // fetching the config or showing an ad.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        requestAdConfig();
        LitePal.initialize(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation after every finish, including the one in openMain, so the
        // switch to MainActivity has no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No-title and fullscreen are set before super.onCreate because Android requires window
        // features to be requested before any content view is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The container may already be null after unbind. Removing its children detaches the
        // splash ad view when the screen is destroyed.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Layout that contains splash_container, the FrameLayout bound into mSplashContainer.
        return R.layout.activity_launcher;
    }
}
