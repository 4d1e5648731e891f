/*
 * Checks ad behaviour through AdManager and the launch screens in three states: ads off as reset
 * leaves them, ads on, and ads on but disabled by the config answer. Dialog-ad closes are counted
 * from AdDialogCloseEvent posts on the default EventBus. Those counts are read together with
 * ShadowDialog's list of shown dialogs and the child counts of the banner and splash containers.
 */
package com.brivanex.office.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivanex.office.software.activity.LauncherActivity;
import com.brivanex.office.software.activity.MainActivity;
import com.brivanex.office.software.ad.AdDialogCloseEvent;
import com.brivanex.office.software.ad.AdManager;
import com.brivanex.office.software.ad.DislikeDialog;
import com.brivanex.office.software.entity.AdConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The ads through the ad SDK stand-in, off as shipped and on. */
public class AdsTest extends AppTestSupport {
    /**
     * Counts AdDialogCloseEvent posts in one test. JUnit builds a new instance for each test, so
     * the count starts at zero.
     */
    private int dialogCloses;

    @Subscribe
    public void onDialogAdClosed(AdDialogCloseEvent event) {
        dialogCloses++;
    }

    @Before
    public void listen() {
        // Registers this instance so that onDialogAdClosed is called on every post.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Without this, the instances of finished tests would stay on the shared default bus and
        // keep counting.
        EventBus.getDefault().unregister(this);
    }

    /** Ads off: straight to MainActivity, no banner, and showDialogAd only posts AdDialogCloseEvent. */
    @Test
    public void adsOffGoOnWithoutAnAd() {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // With ads off, launching alone posts one close event, from MainActivity's dialog-ad call
        // that shows nothing.
        assertEquals(1, dialogCloses);
        ViewGroup banner = main.findViewById(R.id.banner_container);
        assertEquals(0, banner.getChildCount());
        // Switched on but disabled by the server's answer: still no ad.
        AdConfig.isShowAd = true;
        AdConfig.adDisable = true;
        int dialogs = ShadowDialog.getShownDialogs().size();
        AdManager.getInstance().setActivity(main).showDialogAd();
        AdManager.getInstance().showBannerAd(banner);
        assertEquals(2, dialogCloses);
        // No new dialog appeared, so the second close event came from showDialogAd alone.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, banner.getChildCount());
    }

    /** Ads on: splash ad and its skip, the banner, one dialog ad in dialogAdAmount + 1 calls, dislike. */
    @Test
    public void adsOnShowSplashBannerDialogAdAndDislike() {
        AdConfig.isShowAd = true;
        // With dialogAdAmount 2, one dialog ad shows in every three calls, counting MainActivity's
        // call as the first.
        AdConfig.dialogAdAmount = 2;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        waitFor(() -> splash.getChildCount() == 1);
        // The launcher starts nothing while the splash ad is up; tapping the ad's view is what
        // leads on to MainActivity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        splash.getChildAt(0).performClick();
        Activity main = open(nextStarted(launcher));
        assertTrue(main instanceof MainActivity);

        // MainActivity's own call showed the ad; the next two only post the close event; the fourth shows.
        assertEquals(0, dialogCloses);
        int dialogs = ShadowDialog.getShownDialogs().size();
        AdManager ads = AdManager.getInstance();
        ads.showDialogAd();
        ads.showDialogAd();
        assertEquals(2, dialogCloses);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        ads.showDialogAd();
        assertEquals(2, dialogCloses);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        ViewGroup banner = main.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        // A long press on the banner ad opens its DislikeDialog.
        banner.getChildAt(0).performLongClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof DislikeDialog);
        ListView words = dislike.findViewById(R.id.lv_dislike_custom);
        // Picking the first reason closes the dialog and empties the banner container.
        words.performItemClick(words.getAdapter().getView(0, null, words), 0, 0);
        assertFalse(dislike.isShowing());
        assertEquals(0, banner.getChildCount());
    }

    /** With adDisable from the config, the splash ad only shows: it can't be clicked, and its end opens MainActivity. */
    @Test
    public void adDisableSplashOnlyShowsUntilItsTimeIsOver() {
        AdConfig.isShowAd = true;
        // Status 1 with official 1.0 sets adDisable, as LaunchTest shows; the splash then appears
        // without taking clicks.
        server().setConfig(Map.of("status", "1", "official", "1.0"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        waitFor(() -> splash.getChildCount() == 1);
        assertFalse(splash.isClickable() || splash.getChildAt(0).isClickable());
        // MainActivity starts with no tap once the splash's time runs out while nextStarted
        // advances the looper.
        assertTrue(open(nextStarted(launcher)) instanceof MainActivity);
    }
}
