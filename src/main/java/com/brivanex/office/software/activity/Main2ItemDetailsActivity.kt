/*
 * Shows one scanned image file in a zoomable PhotoView. initViews takes the File from the "file"
 * extra, puts its name in the top bar and loads the file with Glide. If the extra is missing or is
 * not a File, the screen closes before the title or image is set.
 */
package com.brivanex.office.software.activity

import android.view.View
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

/**
 * 功能：第二页：文档扫描点击item后的页面
 */
class Main2ItemDetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main2_item_details
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
        val file = intent.getSerializableExtra("file")
        if (file == null || file !is File) {
            finish()
            return
        }
        // The title is the name cut at its first dot, e.g. "scan.2.jpg" gives "scan"; a name without
        // a dot is the whole title.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle(file.name.substringBefore("."))
        val photoView = findViewById<PhotoView>(ViewIds.photo_view)
        // Glide loads straight from the local File, so no network request is involved.
        Glide.with(this).load(file)
            .into(photoView)
    }
}
