/*
 * Application entry point: onCreate stores the static instance that getInstance returns, then sets
 * up the ad SDK holder, swipe-back manager, app initializer, LitePal, analytics, the database
 * manager and the crop image detector, in that order. attachBaseContext installs MultiDex before
 * any of that. The path helpers build folders named after the app_name string, either in the cache
 * dir or under the public Downloads and Pictures dirs. They create these folders on every call, so
 * callers always get a path that exists.
 */
package com.brivanex.office.software;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.brivanex.office.software.ad.TTAdManagerHolder;
import com.brivanex.office.software.common.AppInitializer;
import com.brivanex.office.software.util.FileUtils;
import com.brivanex.office.software.util.db.DbManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import me.pqpo.smartcropperlib.SmartCropper;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Set only in onCreate, so getInstance returns null to code that runs before the Application
     * is created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    private void initUmeng() {
        // The channel given to analytics comes from the channel string resource. LauncherActivity
        // uses the same resource as the key for its per-channel ad switch.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public String getImageCachePath() {
        // Resolves to <cacheDir>/image, inside the app's private cache dir.
        File file = new File(getCacheDir().getAbsolutePath() + "/image");
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load during the SDK setup in onCreate.
        MultiDex.install(this);
    }

    /**
     * 下载目录
     */
    public String getDownloadPath() {
        String sdcardPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        sdcardPath += "/" + getText(R.string.app_name);
        FileUtils.createDirs(sdcardPath);
        return sdcardPath;
    }

    /**
     * 图片目录
     */
    public String getPicturePath() {
        String sdcardPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        sdcardPath += "/" + getText(R.string.app_name);
        FileUtils.createDirs(sdcardPath);
        return sdcardPath;
    }

    /**
     * 扫描目录
     */
    public String getScanPath() {
        String sdcardPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Gives Pictures/<app_name>/scan, a subfolder of the path that getPicturePath returns.
        sdcardPath += "/" + getText(R.string.app_name) + "/scan";
        FileUtils.createDirs(sdcardPath);
        return sdcardPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance works for the initializers below; AdManager's
        // constructor reads it.
        instance = this;
        // Must run before anything asks for the ad manager: TTAdManagerHolder.getAdManager throws
        // until this has run, and LauncherActivity and AdManager both call it.
        TTAdManagerHolder.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        AppInitializer.init(this);
        LitePal.initialize(this);
        initUmeng();
        DbManager.getInstance().init(this);
        SmartCropper.buildImageDetector(this);
    }
}
