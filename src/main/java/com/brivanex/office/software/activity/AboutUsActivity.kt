/*
 * Builds the about screen: the top bar gets a title and a back button, the launcher icon is loaded
 * into the icon view with rounded corners, and a version label is written. getLayoutId supplies
 * the layout, and initViews wires up its views.
 */
package com.brivanex.office.software.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 功能：关于我们界面
 */
class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Back goes through onBackPressed rather than finish, so any back handling in
                    // the activity chain still runs.
                    onBackPressed()
                }

            })
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
            .into(findViewById<ImageView>(ViewIds.iv_app_icon))
        val versionView = findViewById<TextView>(ViewIds.tv_app_version)
        // The label is a fixed string and is not read from the package info.
        versionView.text = "V1.0"
    }

}
