/*
 * Robolectric checks of the Mine tab and the screens it opens. mineItems selects the fourth tab
 * and taps its five rows in order, collecting the intent each tap starts; the tests then open
 * those intents to check each screen. Indices 2 and 3 of that list are both PrivacyActivity and
 * differ only in the int extra "type". The policy test swaps index 4 for a type-2 page, so one
 * loop covers three page types. The notice test relies on state kept across launches: refusing
 * lets the notice show again, while agreeing stops it.
 */
package com.brivanex.office.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.office.software.activity.AboutUsActivity;
import com.brivanex.office.software.activity.FeedbackActivity;
import com.brivanex.office.software.activity.MyDownloadActivity;
import com.brivanex.office.software.activity.PrivacyActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The Mine tab, feedback, about us, the policy pages and the privacy notice. */
public class MineTest extends AppTestSupport {

    /** Taps each Mine item, giving the intents they start. */
    private static List<Intent> mineItems(Activity main) {
        ((QMUITabSegment) main.findViewById(ViewIds.tab_segment)).selectTab(3);
        // Only readable after selectTab(3) above, which switches to the fourth (zero-based) tab.
        RecyclerView mine = main.findViewById(ViewIds.recycler_mine);
        List<Intent> started = new ArrayList<>();
        // Row positions 0 to 4 map one-to-one onto the returned list, and both tests below read
        // entries by these positions.
        for (int i = 0; i < 5; i++) {
            tap(mine, i);
            started.add(nextStarted(main));
        }
        return started;
    }

    @Test
    public void mineItemsOpenFeedbackAboutPoliciesAndDownloads() {
        List<Intent> started = mineItems(launch());
        // Expected target of each tap, in row order. Rows 2 and 3 share PrivacyActivity and are
        // told apart by the "type" checks that follow.
        Class<?>[] screens = {FeedbackActivity.class, AboutUsActivity.class, PrivacyActivity.class,
                PrivacyActivity.class, MyDownloadActivity.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
        }
        // The -1 default makes a missing extra fail the check instead of passing as type 0.
        assertEquals(0, started.get(2).getIntExtra("type", -1));
        assertEquals(1, started.get(3).getIntExtra("type", -1));

        Activity feedback = open(started.get(0));
        // Nothing is typed first, so the toast and finish are expected even with an empty form.
        feedback.findViewById(ViewIds.tv_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        Activity about = open(started.get(1));
        assertTrue(texts(about.getWindow().getDecorView()).contains("V1.0"));
    }

    @Test
    public void policyPagesLoadByTypeAndGetTheNames() throws Exception {
        Activity main = launch();
        List<Intent> started = mineItems(main);
        // Type 2 has no Mine row. Its intent overwrites index 4 (the downloads intent), so indices
        // 2, 3 and 4 hold types 0, 1 and 2, matching pages[0..2].
        PrivacyActivity.start(main, 2);
        started.set(4, nextStarted(main));
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}, {"购买须知", "vip.html"}};
        for (int i = 0; i < 3; i++) {
            Activity policy = open(started.get(i + 2));
            assertEquals(pages[i][0], ((QMUITopBarLayout) policy.findViewById(ViewIds.topBar)).getTopBar().getTitle().toString());
            WebView view = policy.findViewById(ViewIds.webView);
            ShadowWebView web = shadowOf(view);
            assertEquals("file:///android_asset/" + pages[i][1], web.getLastLoadedUrl());
            // No script may run before the page has finished loading.
            assertEquals(null, web.getLastEvaluatedJavascript());
            // The page has loaded: the engine calls the client.
            web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
            // The app name is passed inside single quotes, so the call reads
            // textModify('<app_name>').
            assertEquals("textModify('" + policy.getString(R.string.app_name) + "')", web.getLastEvaluatedJavascript());
            // The asset page must pull in page.js, and page.js must define textModify, so the call
            // evaluated above has a function to reach.
            try (InputStream page = policy.getAssets().open(pages[i][1]); InputStream script = policy.getAssets().open("page.js")) {
                String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                String js = new String(script.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("<script src=\"page.js\">") && js.contains("function setCompany(") && js.contains("function textModify("));
            }
        }
    }

    @Test
    public void privacyNoticeShowsUntilAgreed() {
        Activity main = launch();
        // Launch alone, with no taps, must leave the notice as the latest dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView content = notice.findViewById(R.id.tv_privacy_content);
        // The first two clickable spans are expected to open policy types 0 and 1, in that order.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        for (int type = 0; type < 2; type++) {
            links[type].onClick(content);
            Intent policy = nextStarted(main);
            assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
            assertEquals(type, policy.getIntExtra("type", -1));
        }
        notice.findViewById(R.id.btn_disagree).performClick();
        assertFalse(notice.isShowing());
        assertTrue(main.isFinishing());

        // The relaunch after refusing shows a new notice, so refusing keeps nothing.
        launch();
        assertTrue(ShadowDialog.getLatestDialog() != notice);
        notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.btn_agree).performClick();
        assertFalse(notice.isShowing());
        // After agreeing, a relaunch opens no dialog, so the latest dialog is still the one agreed
        // to.
        launch();
        assertTrue(ShadowDialog.getLatestDialog() == notice);
    }
}
