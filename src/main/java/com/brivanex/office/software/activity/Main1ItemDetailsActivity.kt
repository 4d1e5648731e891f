/*
 * Shows one online template and downloads it on request. initViews reads a Main1Model.DataModel
 * from the "details" extra, shows its title and cover, and adds a download button. The button
 * starts requestDownloadUrl, which asks the API for an address by goodsId and passes it to
 * downloadFile. downloadFile saves the file in the app download folder, records it in the database
 * and hands it to FileUtils. A loading indicator opens at the start of the request and is
 * dismissed on every success, failure or early return. RxLife.to(this) ties both requests to the
 * activity lifecycle.
 */
package com.brivanex.office.software.activity

import android.view.View
import android.widget.TextView
import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.DownloadUrlModel
import com.brivanex.office.software.entity.Main1Model
import com.brivanex.office.software.entity.MyDownloadModel
import com.brivanex.office.software.util.FileUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import rxhttp.wrapper.param.RxHttp

/**
 * 功能：第一页：在线模板点击item后的页面
 */
class Main1ItemDetailsActivity : BaseActivity() {

    /**
     * Assigned only in initViews. It is read only from the download chain, and that chain starts
     * from a button added after the assignment.
     */
    private lateinit var detailsModel: Main1Model.DataModel

    private fun requestDownloadUrl() {
        showLoading("正在下载")
        RxHttp.get("https://api.templates.example/v1/down/addr")
            .add("goodsId", detailsModel.id)
            .asClass(DownloadUrlModel::class.java)
            .to(RxLife.to(this))
            .subscribe(Consumer<DownloadUrlModel> {
                // Success goes straight on to downloadFile without dismissing the loading
                // indicator. downloadFile dismisses it on each of its exits.
                downloadFile(it.data.downAddr)
            }, Consumer<Throwable> {
                dismissLoading()
                showCenterTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "下载失败")
            })
    }

    private fun downloadFile(url: String) {
        val path = App.getInstance().downloadPath
        // The file name is the text after the last slash, e.g. ".../files/plan.docx" gives
        // "plan.docx". A query string would stay in the name. A URL with no slash gives
        // lastIndexOf -1, so the whole URL is used.
        val suffix = url.substring(url.lastIndexOf("/") + 1)
        val saveFilePath = path + "/" + suffix
        //先检查之前是否已经下载
        val file = File(saveFilePath)
        // The URL's last segment (after its last slash) decides the file name, so the resolved path
        // must stay under the download folder before anything is written.
        if (!isInsideFolder(File(path + "/"), file)) {
            dismissLoading()
            showCenterTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "下载失败")
            return
        }
        // A file that is already there counts as success. No new record is saved and
        // handleDownloadedFile is not called.
        if (file.exists()) {
            dismissLoading()
            showBottomTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "下载成功")
            return
        }
        RxHttp.get(url)
            .asDownload(saveFilePath)
            .to(RxLife.to(this))
            .subscribe(Consumer<String> {
                dismissLoading()
                // The database record is written only if the file really exists after the download
                // reports success.
                if (file.exists()) {
                    //保存到数据库
                    val model = MyDownloadModel().apply {
                        title = detailsModel.title
                        this.path = saveFilePath
                        // Size is stored as formatted text, measured from the file on disk.
                        size = FileUtils.formatFileSize(FileUtils.getFileSize(file))
                    }
                    model.save()
                    FileUtils.handleDownloadedFile(this, saveFilePath)
                }
                showBottomTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "下载成功")
            }, Consumer<Throwable> {
                dismissLoading()
                showCenterTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "下载失败")
            })
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before the check. The prefix
     * always ends with a separator, so a folder "/dl" does not match "/dl2/x". The length check
     * rejects the folder itself. For example, a name of ".." resolves to the parent folder and
     * fails the check.
     */
    private fun isInsideFolder(folder: File, target: File): Boolean {
        val basePath = folder.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        val targetPath = target.canonicalPath
        return targetPath.startsWith(prefix) && targetPath.length > prefix.length
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main1_item_details
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
        val details = intent.getSerializableExtra("details")
        // With a missing or wrong-typed extra, the screen closes before the views are filled. The
        // return also skips adding the download button, so detailsModel is never read before it is
        // set.
        if (details == null || details !is Main1Model.DataModel) {
            finish()
            return
        } else {
            detailsModel = details
        }
        val titleView = findViewById<TextView>(ViewIds.tv_details)
        titleView.text = detailsModel.title
        val photoView = findViewById<PhotoView>(ViewIds.photo_view)
        Glide.with(this).load(detailsModel.cover.imgUrl)
            .placeholder(R.mipmap.icon_default)
            .into(photoView)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(
            R.mipmap.ic_download,
            R.id.top_bar_right_image
        ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestDownloadUrl()
            }

        })
    }
}
