/*
 * Starts the ad SDK at most once per process, guarded by a static flag, and gives callers its
 * TTAdManager afterwards. initialize is the only public way to start it. getAdManager checks the
 * same flag and, on every call, reapplies the direct-download network setting chosen by
 * AdConfig.adDisable.
 */
package com.brivanex.office.software.ad;

import android.content.Context;

import com.brivanex.office.software.entity.AdConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the ad SDK once and hands out its TTAdManager.
 */
public class TTAdManagerHolder {
    private static boolean initialized = false;

    private static TTAdConfig createConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }

    private static void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, createConfig());
            // Set only after TTAdSdk.init returns, so an init that throws leaves it false and a
            // later initialize tries again.
            initialized =true;
        }
    }

    public static TTAdManager getAdManager(){
        // Throws until initialize() has run, which App.onCreate does.
        if (!initialized) throw new RuntimeException("TTAdSdk is not init, please check.");
        TTAdManager adManager = TTAdSdk.getAdManager();
        //允许直接下载的网络状态集合
        if(!AdConfig.adDisable){
            adManager.setDirectDownloadNetworkType(4, 5, 3);
        }else{
            adManager.setDirectDownloadNetworkType(2);
        }
        return adManager;
    }

    public static void initialize(Context context) {
        init(context);
    }
}
