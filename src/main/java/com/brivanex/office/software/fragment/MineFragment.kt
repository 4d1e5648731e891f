/*
 * Builds the mine tab: a top bar with a white title and no visible bottom divider, above a
 * vertical list of five icons. A tap is dispatched purely by row position. The order in which
 * icons are added must therefore match the branches of the when block, or rows open the wrong
 * screen.
 */
package com.brivanex.office.software.fragment

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.activity.AboutUsActivity
import com.brivanex.office.software.activity.FeedbackActivity
import com.brivanex.office.software.activity.MyDownloadActivity
import com.brivanex.office.software.activity.PrivacyActivity
import com.brivanex.office.software.adapter.IconListAdapter
import com.brivanex.office.software.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initData() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("我的")
            .setTextColor(Color.WHITE)
        // An alpha of 0 makes the top bar's bottom divider fully transparent.
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topbar).setBottomDividerAlpha(0)

        // Row order matters, because position 0 is the first icon added and onItemClick maps each
        // position to its screen.
        val icons = mutableListOf<Int>()
        icons.add(R.mipmap.icon_set_feedback)
        icons.add(R.mipmap.icon_set_about_us)
        icons.add(R.mipmap.icon_set_privacy_policy)
        icons.add(R.mipmap.icon_set_user_agreement)
        icons.add(R.mipmap.ic_my_download)

        val adapter = IconListAdapter(icons)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Positions outside 0 to 4 match no branch and do nothing.
                when (position) {
                    0 -> requireActivity().startActivity<FeedbackActivity>()

                    1 -> requireActivity().startActivity<AboutUsActivity>()

                    // Rows 2 and 3 open the same PrivacyActivity and differ only in the second
                    // argument, 0 or 1.
                    2 -> PrivacyActivity.start(context, 0)

                    3 -> PrivacyActivity.start(context, 1)

                    4 -> requireActivity().startActivity<MyDownloadActivity>()
                }
            }
        })

        // The local val adapter shadows the RecyclerView's property, so this.adapter is needed to
        // assign it to the list.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_mine).run {
            layoutManager = LinearLayoutManager(this@MineFragment.context)
            this.adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
