/*
 * Shows stored mind map models in a two-column grid and sends taps either to an editor activity or
 * to a delete flow. initData builds the adapter from every MindMapModel row in LitePal. It seeds
 * default documents when that load comes back empty, and it wires the add button, item tap and
 * long press. Every path into the editor goes through launchMindMapEditor, whose launcher reloads
 * the whole list from the database when the editor returns RESULT_OK. Deletion removes the image
 * file, the database row and the adapter item in that order, so the grid changes without a reload.
 */
package com.brivanex.office.software.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.activity.MindMapNotifyActivity
import com.brivanex.office.software.adapter.MindMapListAdapter
import com.brivanex.office.software.base.BaseFragment
import com.brivanex.office.software.entity.MindMapModel
import com.brivanex.office.software.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import org.litepal.LitePal

class MindMapFragment : BaseFragment() {
    /**
     * Set in initData; because it is lateinit, any read before initData runs throws.
     */
    private lateinit var adapter: MindMapListAdapter

    // Reloads the list when the editor finishes with RESULT_OK
    private val editorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            // The launcher is created during property initialization, before the fragment is
            // started, which registerForActivityResult requires.
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK) {
                    // The whole list is replaced rather than one item patched, so both new and
                    // edited models show up; other result codes leave the list as it is.
                    adapter.setList(LitePal.findAll(MindMapModel::class.java, true))
                }
            }
        })

    /**
     * The cancel action only closes the dialog. The confirm action deletes the image file only
     * when img is non-null and non-empty, then deletes the LitePal row by id, then removes the
     * item from the adapter.
     */
    private fun showDeleteDialog(model: MindMapModel) {
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage("确定删除${model.title}?")
            .addAction("取消", MindMapCancelListener)
            .addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    if (!model.img.isNullOrEmpty()) {
                        FileUtils.deleteFile(model.img)
                    }
                    LitePal.delete(MindMapModel::class.java, model.id)
                    dialog.dismiss()
                    adapter.remove(model)
                }
            })
            .show()
    }

    /**
     * A null model opens the editor with no data extra, and a non-null one is passed under the key
     * data; the outcome returns through editorLauncher.
     */
    private fun launchMindMapEditor(model: MindMapModel?) {
        val intent = Intent(context, MindMapNotifyActivity::class.java)
        model?.let { intent.putExtra("data", it) }
        editorLauncher.launch(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main3
    }

    override fun initData() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("思维导图")

        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_add_mind_map).setOnClickListener {
            launchMindMapEditor(null)
        }

        // Loads every stored model for the first list; the empty check at the end of initData
        // relies on this count.
        adapter = MindMapListAdapter(LitePal.findAll(MindMapModel::class.java, true))
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // The listener parameter named adapter shadows the field, so the field is reached
            // through the qualified this.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                launchMindMapEditor(this@MindMapFragment.adapter.getItem(position))
            }
        })
        adapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>,
                view: View, position: Int) : Boolean {
                val model = this@MindMapFragment.adapter.getItem(position)
                QMUIDialog.MenuDialogBuilder(context).addItems(arrayOf("查看", "删除"),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface,
                            which: Int) {
                            // Index 0 opens the editor, and index 1 deletes, except that a model
                            // with flag 0 gets a toast and stays. The menu is dismissed whichever
                            // index was tapped.
                            if (which == 0) {
                                launchMindMapEditor(model)
                            } else if (which == 1) {
                                if (model.flag == 0) {
                                    Toast.makeText(context,
                                        "这是示例文档，不支持删除！",
                                        Toast.LENGTH_SHORT).show()
                                } else {
                                    showDeleteDialog(model)
                                }
                            }
                            dialog.dismiss()
                        }
                    })
                    .create()
                    .show()
                // Returning true marks the long press as handled.
                return true
            }
        })

        // Inside run, a bare adapter means the RecyclerView's property, so the right side has to
        // name the fragment's field explicitly.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_main3).run {
            layoutManager = GridLayoutManager(this@MindMapFragment.context, 2)
            adapter = this@MindMapFragment.adapter
        }

        // Seeding happens only when the first load found nothing, and it runs after the
        // RecyclerView is wired, so setList refreshes the visible grid.
        if (adapter.itemCount == 0) {
            MindMapModel.addDefaultDocuments()
            adapter.setList(LitePal.findAll(MindMapModel::class.java, true))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
