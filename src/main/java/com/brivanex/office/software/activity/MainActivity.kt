/*
 * The main screen: a non-swipeable pager of four fragments, driven by a tab bar. initViews builds
 * the tabs first, then the pager, and links them. The tab order (templates, scan, mind map, mine)
 * must match the fragment order in initPager. It also shows the privacy dialog and starts the
 * reward-video, banner and dialog ads. onDestroy releases the shared AdManager.
 */
package com.brivanex.office.software.activity

import android.graphics.Color
import android.widget.FrameLayout
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.ad.AdManager
import com.brivanex.office.software.ad.TTAdManagerHolder
import com.brivanex.office.software.adapter.TabPagerAdapter
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.base.BaseFragment
import com.brivanex.office.software.fragment.MindMapFragment
import com.brivanex.office.software.fragment.MineFragment
import com.brivanex.office.software.fragment.ScanFilesFragment
import com.brivanex.office.software.fragment.TemplateFragment
import com.brivanex.office.software.view.PrivacyDialog
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import java.util.ArrayList

/**
 * 功能：主界面
 */
class MainActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        TTAdManagerHolder.getAdManager().requestPermissionIfNecessary(activity)
        // A fade-in and fade-out transition replaces the default activity animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initTabSegment()
        initPager()
        //隐私弹框
        PrivacyDialog.showPrivacy(this)
        //加载广告
        AdManager.getInstance().run {
            // AdManager is a shared instance, so the activity is set before each ad call.
            // Otherwise the ad would be tied to whatever activity was set last.
            setActivity(this@MainActivity)
            loadRewardVideoAd()
        }
        AdManager.getInstance().run {
            setActivity(this@MainActivity)
            showBannerAd(findViewById<FrameLayout>(ViewIds.banner_container))
        }
        showDialogAd()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ad manager together with this activity, after the base class has run
        // its own onDestroy.
        AdManager.getInstance().release()
    }

    private fun initTabSegment() {
        // With swiping off, the page changes only when a tab is tapped.
        findViewById<QMUIViewPager>(ViewIds.pager).setSwipeable(false)
        val tab = findViewById<QMUITabSegment>(ViewIds.tab_segment)
        // One builder is reused for all four tabs. Each createTab call resets the drawables, text
        // and colours before build, so no setting carries over from the previous tab.
        val tabBuilder: QMUITabBuilder = tab.tabBuilder()
        tabBuilder.setSelectedIconScale(1.0f)
        // Both arguments are the same, so the text size stays at 13 sp whether the tab is selected
        // or not.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
        tabBuilder.setDynamicChangeIconColor(false)
        tab.addTab(createTab(tabBuilder, R.mipmap.ic_main1, R.mipmap.ic_main1_select, "模板"))
        tab.addTab(createTab(tabBuilder, R.mipmap.ic_main2, R.mipmap.ic_main2_select, "扫描"))
        tab.addTab(createTab(tabBuilder, R.mipmap.ic_main3, R.mipmap.ic_main3_select, "思维导图"))
        tab.addTab(createTab(tabBuilder, R.mipmap.ic_main_mine, R.mipmap.ic_main_mine_select, "我的"))
        tab.notifyDataChanged()
    }

    private fun createTab(
        tabBuilder: QMUITabBuilder,
        normalImg: Int,
        selectImg: Int,
        text: String
    ): QMUITab {
        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, normalImg))
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, selectImg))
        tabBuilder.setText(text)
        // The first colour is for the normal state and the second is for the selected state.
        tabBuilder.setColor(Color.parseColor("#878787"), Color.parseColor("#2F6BEB"))
        tabBuilder.setDynamicChangeIconColor(false)
        tabBuilder.skinChangeWithTintColor(false)
        return tabBuilder.build(this)
    }

    private fun initPager() {
        val fragments: ArrayList<BaseFragment> = ArrayList()
        fragments.add(TemplateFragment())
        fragments.add(ScanFilesFragment())
        fragments.add(MindMapFragment())
        fragments.add(MineFragment())
        val viewPager = findViewById<QMUIViewPager>(ViewIds.pager)
        viewPager.setAdapter(
            TabPagerAdapter(
                supportFragmentManager,
                fragments
            )
        )
        // A limit equal to the page count keeps all four fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size)
        val tab = findViewById<QMUITabSegment>(ViewIds.tab_segment)
        // Passing false keeps the tabs built in initTabSegment instead of making new ones from
        // adapter titles.
        tab.setupWithViewPager(viewPager, false)
    }

}
