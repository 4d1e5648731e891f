/*
 * Holds ad settings as static state. The getters return fixed app and slot code strings, the two
 * amounts default to 1, and the counters and flags are static fields that any class can read or
 * change.
 */
package com.brivanex.office.software.entity;

public class AdConfig {
    private static final String AD_APP_ID = "YOUR_AD_APP_ID";
    private static final String SplashCodeId = "YOUR_SPLASH_CODE_ID";
    private static final String DialogCodeId = "YOUR_DIALOG_CODE_ID";
    private static final String BannerCodeId = "YOUR_BANNER_CODE_ID";
    private static final String VideoCodeId = "YOUR_VIDEO_CODE_ID";

    public static int rewardAmount = 1;
    public static int dialogAdAmount = 1;

    /**
     * These static ints start at 0 and the flags at false; they last for the life of the process
     * and reset when it restarts.
     */
    public static int showVideoCount;
    public static int showDialogAdCount;

    public static boolean adDisable;
    public static boolean isShowAd;

    public static String getAdAppId() {
        return "YOUR_AD_APP_ID";
    }

    public static String getDialogCodeId() {
        return "YOUR_DIALOG_CODE_ID";
    }

    public static String getSplashCodeId() {
        return "YOUR_SPLASH_CODE_ID";
    }

    public static String getBannerCodeId() {
        return "YOUR_BANNER_CODE_ID";
    }

    public static String getVideoCodeId() {
        return "YOUR_VIDEO_CODE_ID";
    }

    public static final String baseUrl = "http://203.0.113.10/m/";
    public static final String queryConfigByKey = "api/queryConfigByKey";
}
