/*
 * Base class for every test here: it runs under Robolectric, shares one StubServer per class, and
 * follows the app from screen to screen. server() starts that server lazily and rewrites the URL
 * system properties on every call. waitFor is the common clock: it advances the main looper while
 * background threads run in real time, and nextStarted, launch and tap build on it. texts flattens
 * a view tree into its visible strings for assertions.
 */
package com.brivanex.office.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.office.software.activity.LauncherActivity;
import com.brivanex.office.software.entity.AdConfig;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The tests' one helper: the server stand-in up, the settings pointed at it, and the app launched the way
 * Android launches it (App first, then the launcher activity, then whatever it starts). Tests extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Static, so every test of a class shares it within one sandbox; reset() restores its data
     * between tests instead of restarting it.
     */
    private static StubServer server;

    /** Starts the server stand-in once and points the app's settings at it, before App.onCreate runs. */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Each test starts from the server's seed data, and from the shipped ad switches, which are plain
     * statics that outlive a test.
     */
    @Before
    public void reset() {
        server().reset();
        // These four values are the ad settings every test starts from, and AdsTest treats them as
        // the ads-off case.
        AdConfig.isShowAd = false;
        AdConfig.adDisable = false;
        AdConfig.showDialogAdCount = 0;
        AdConfig.dialogAdAmount = 1;
    }

    /**
     * The synchronized lazy start keeps two callers from both creating and starting a server.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        // Each Robolectric sandbox has its own server: point the settings at this one.
        System.setProperty("brivanex.baseUrl", server.baseUrl());
        System.setProperty("brivanex.templateUrl", server.templateUrl());
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds; background work gets real time. */
    public static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds of wall-clock time, not looper time, bound the wait, so a condition that
        // never holds fails with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round moves the main looper's clock on by 100 ms and runs what falls due, then
            // sleeps 10 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so the one-element array keeps
        // it from the first non-null read.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must be explicit; a
            // missing class becomes a test failure.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app from its launcher and follows it to the screen it reaches. */
    public static Activity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return open(nextStarted(launcher));
    }

    /** Scrolls the list to the item, then taps it. */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests layout; the holder exists once the main looper has laid out that
        // position.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the view showing this text in the dialog (or the menu item / button around it). */
    public static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, so only views whose text equals
        // text exactly are kept; get() throws when none does.
        View view = found.stream().filter(v -> text.contentEquals(((TextView) v).getText())).findFirst().get();
        // Climbs from the text to the nearest parent that handles clicks; a QMUIDialogMenuItemView
        // stops the climb even without a listener.
        while (!view.hasOnClickListeners() && !(view instanceof QMUIDialogMenuItemView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts on screen: every visible TextView, and the tab bar's tab texts. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view drops its whole subtree, so nothing below it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof QMUITabSegment) {
            QMUITabSegment tabs = (QMUITabSegment) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                texts.add(String.valueOf(tabs.getTab(i).getText()));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are walked in index order, so the list follows the layout's order, and
                // MindMapTest compares that order with its tree string.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
