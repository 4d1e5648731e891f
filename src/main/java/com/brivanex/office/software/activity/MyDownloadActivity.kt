/*
 * Lists the files saved by the download screens. Rows come from the LitePal table of
 * MyDownloadModel. Records whose file has gone are deleted while the list loads. Tapping a row
 * opens a share/delete menu. A confirmed delete removes the database row, the file and the list
 * item, then updates the empty view. updateEmptyView has to run after every change to the adapter,
 * because the empty layout is not tied to the adapter.
 */
package com.brivanex.office.software.activity

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.adapter.DownloadListAdapter
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MyDownloadModel
import com.brivanex.office.software.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import java.io.File
import org.litepal.LitePal

/**
 * 功能：我的下载
 */
class MyDownloadActivity : BaseActivity() {

    /**
     * Set in initViews before the click listeners and updateEmptyView use it.
     */
    private lateinit var adapter: DownloadListAdapter

    /**
     * Loading also changes the database. For example, with three rows where one file is gone, two
     * rows are returned and the third is deleted from the table.
     */
    private fun loadDownloads():ArrayList<MyDownloadModel> {
        val datas = ArrayList<MyDownloadModel>()
        val all = LitePal.findAll(MyDownloadModel::class.java)
        all.forEach {
            val file = File(it.path)
            if (file.exists()) {
                datas.add(it)
            } else {
                //删除原来保存的记录
                LitePal.delete(MyDownloadModel::class.java, it.id)
            }
        }
        return datas
    }

    private fun updateEmptyView(){
        val emptyView = findViewById<LinearLayout>(ViewIds.layout_empty)
        // An empty list shows the empty layout in place of the list.
        emptyView.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_download
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("我的下载")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
        adapter = DownloadListAdapter(loadDownloads())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The listener's parameter named adapter is typed BaseQuickAdapter<*, *>. So the
                // field is reached through this@MyDownloadActivity to get a typed MyDownloadModel.
                val model = this@MyDownloadActivity.adapter.getItem(position)
                showItemMenu(model)
            }
        })
        val recyclerView = findViewById<RecyclerView>(ViewIds.recycler_my_download)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        updateEmptyView()
    }

    private fun showItemMenu(model: MyDownloadModel) {
        val builder = QMUIDialog.MenuDialogBuilder(this)
        builder.addItems(arrayOf("分享", "删除"), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                // The index follows the order of the item array: 0 is share, 1 is delete.
                when (which) {
                    0 -> {//分享
                        FileUtils.shareFile(this@MyDownloadActivity, model.path)
                    }
                    1 -> {//删除
                        // run returns the builder itself through `this`, so dialog is the
                        // MessageDialogBuilder, and show() builds and displays it.
                        val dialog = QMUIDialog.MessageDialogBuilder(this@MyDownloadActivity).run {
                            setMessage("确定删除${model.title}？")
                            addAction("取消", CancelDismissListener)
                            addAction("确定", object : QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog?, index: Int) {
                                    dialog?.dismiss()
                                    // The row is removed by id, the file by path and the list item
                                    // by object. The empty view is then refreshed, so deleting the
                                    // last item shows the empty layout.
                                    LitePal.delete(MyDownloadModel::class.java, model.id)
                                    FileUtils.deleteFile(model.path)
                                    adapter.remove(model)
                                    updateEmptyView()
                                }

                            })
                            this
                        }
                        dialog.show()
                    }
                }
            }
        })
        builder.show()
    }

}
