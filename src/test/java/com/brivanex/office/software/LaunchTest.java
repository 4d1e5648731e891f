/*
 * Checks the launch path against the config query on StubServer, and the main screen's tab bar.
 * The launch tests set the server's config answer or make its path fail, then read
 * AdConfig.adDisable and the request count.
 */
package com.brivanex.office.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.office.software.activity.MainActivity;
import com.brivanex.office.software.entity.AdConfig;
import com.brivanex.office.software.fragment.MindMapFragment;
import com.brivanex.office.software.fragment.MineFragment;
import com.brivanex.office.software.fragment.ScanFilesFragment;
import com.brivanex.office.software.fragment.TemplateFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start from the launcher and the main screen's tabs. */
public class LaunchTest extends AppTestSupport {
    /**
     * The config request path, which these tests count and make fail on the server.
     */
    private static final String CONFIG = "api/queryConfigByKey";

    /** The splash asks the server, its answer decides AdConfig.adDisable, then MainActivity opens, no toast. */
    @Test
    public void launchSetsAdDisableFromConfigThenOpensMain() {
        server().setConfig(Map.of("status", "1", "official", "1.0"));
        assertTrue(launch() instanceof MainActivity);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Status 1 with official 1.0 sets adDisable, and changing only official to 0.9 clears it
        // again.
        assertTrue(AdConfig.adDisable);
        server().setConfig(Map.of("status", "1", "official", "0.9"));
        assertTrue(launch() instanceof MainActivity);
        assertFalse(AdConfig.adDisable);
        // One config request per launch when an answer arrives.
        assertEquals(2, server().requestCount(CONFIG));
    }

    /** Three failed tries, then MainActivity all the same, with adDisable as it was. */
    @Test
    public void launchOpensMainAfterThreeFailedTries() {
        AdConfig.adDisable = true;
        server().failPath(CONFIG);
        assertTrue(launch() instanceof MainActivity);
        // A failing path is asked exactly three times before the launcher moves on.
        assertEquals(3, server().requestCount(CONFIG));
        // With no answer, the flag keeps the value it had before launch.
        assertTrue(AdConfig.adDisable);
    }

    /** The four tabs 模板/扫描/思维导图/我的 switch the pager to its four fragments. */
    @Test
    public void tabsSwitchThePagersFragments() {
        Activity main = launch();
        QMUITabSegment tabs = main.findViewById(R.id.tab_segment);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(Arrays.asList("模板", "扫描", "思维导图", "我的"), texts(tabs));
        Class<?>[] pages = {TemplateFragment.class, ScanFilesFragment.class, MindMapFragment.class, MineFragment.class};
        // Going from the last tab back to the first makes every selection a move to another page.
        for (int i = pages.length - 1; i >= 0; i--) {
            int tab = i;
            tabs.selectTab(tab);
            waitFor(() -> pager.getCurrentItem() == tab);
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
            assertEquals(pages[tab], shown.getClass());
            assertTrue(shown.isResumed() && shown.getUserVisibleHint() && shown.getView() != null);
        }
    }
}
