/*
 * Lists the files in the app's scan directory and starts scans of three kinds. Each scan button
 * asks for camera and storage permissions, and opens ScanActivity with its type only when both are
 * granted. A tap on a file offers to view or delete it, and a deletion updates storage, the
 * adapter and the empty placeholder together. New scans arrive as EventBus MessageEvents and are
 * inserted at the top of the list. The subscription is made in initViews and removed in onDestroy.
 */
package com.brivanex.office.software.fragment

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.activity.Main2ItemDetailsActivity
import com.brivanex.office.software.activity.ScanActivity
import com.brivanex.office.software.adapter.FileListAdapter
import com.brivanex.office.software.base.BaseFragment
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.BitmapUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ScanFilesFragment : BaseFragment() {
    /**
     * Created empty in initData, then filled by loadFiles and changed by deletions and events; the
     * empty placeholder is computed from its itemCount.
     */
    private lateinit var adapter: FileListAdapter

    /**
     * The three buttons differ only in the type, 1, 2 or 3, which becomes the type extra of
     * ScanActivity.
     */
    private fun bindScanButtons() {
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_scan_type1).setOnClickListener {
            requestScanPermissions(1)
        }

        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_scan_type2).setOnClickListener {
            requestScanPermissions(2)
        }

        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_scan_type3).setOnClickListener {
            requestScanPermissions(3)
        }
    }

    /**
     * The placeholder image shows only when the adapter holds no items, so callers run this after
     * changing the list.
     */
    private fun updateEmptyView() {
        requireView().findViewById<ImageView>(ViewIds.iv_main2_empty).visibility =
            if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    private fun loadFiles() {
        val scanPath = App.getInstance().scanPath
        // File.list returns null when the path is not a readable directory, and it guarantees no
        // order, so the list follows the file system's order.
        val names = File(scanPath).list()

        // On a null or empty listing the method returns before touching the adapter or the
        // placeholder, leaving both as they were.
        if (names.isNullOrEmpty()) {
            return
        }

        val files = mutableListOf<File>()
        for (name in names) {
            // Each name is rebuilt into a full path under scanPath, and only entries that still
            // exist are kept, so a file removed after listing is skipped.
            File("${App.getInstance().scanPath}/$name").also {
                if (it.exists()) {
                    files.add(it)
                }
            }
        }

        adapter.setList(files)
        // updateEmptyView reads adapter.itemCount, so it has to run after adapter.setList.
        updateEmptyView()
    }

    /**
     * Both permissions are requested together. A denial, or a grant where all is false because one
     * is missing, shows the same toast instead of starting the scan.
     */
    private fun requestScanPermissions(type: Int) {
        XXPermissions.with(context).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    Toast.makeText(context, "未授予相关权限，功能无法启动！", Toast.LENGTH_SHORT).show()
                }

                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        // Anko turns the pair into an intent extra, so ScanActivity receives the
                        // scan type under the key type.
                        requireActivity().startActivity<ScanActivity>("type" to type)
                    } else {
                        Toast.makeText(context, "未授予相关权限，功能无法启动！", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    private fun showFileOptionsDialog(file: File) {
        QMUIDialog.MenuDialogBuilder(context).addItems(arrayOf("查看", "删除"), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()

                if (which == 0) {
                    // The File itself goes into the intent as an extra, which works because File
                    // is Serializable.
                    requireActivity().startActivity<Main2ItemDetailsActivity>("file" to file)
                } else if (which == 1) {
                    // The prompt shows the text before the first dot, so "scan.1.jpg" is shown as
                    // "scan"; a name without a dot shows whole.
                    val name = file.name.substringBefore(
                        "."
                    )

                    QMUIDialog.MessageDialogBuilder(context)
                        .setMessage("确定删除$name？")
                        .addAction("取消", ScanFilesCancelListener)
                        .addAction("确定", object : QMUIDialogAction.ActionListener {
                            override fun onClick(dialog: QMUIDialog, index: Int) {
                                dialog.dismiss()

                                // The image is deleted by its absolute path, then the same File
                                // object is removed from the adapter and the placeholder is
                                // refreshed.
                                BitmapUtils.deleteImage(context, file.absolutePath)
                                adapter.remove(file)
                                updateEmptyView()
                            }
                        })
                        .show()
                }
            }
        }).show()
    }

    /**
     * Delivered on the main thread, so the adapter and view calls below run on the UI thread; only
     * events flagged as adding scan data are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doMessageEvent(msgEvent: MessageEvent) {
        if (msgEvent.isAddMain2DataEvent) {
            // New data goes to position 0 and the list scrolls there, so the latest scan is
            // visible at the top.
            adapter.addData(0, msgEvent.main2Data)
            requireView().findViewById<RecyclerView>(ViewIds.recycler_main2).scrollToPosition(0)
            updateEmptyView()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main2
    }

    override fun initViews() {
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // initViews call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initData() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("扫描")

        bindScanButtons()

        adapter = FileListAdapter(mutableListOf())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = this@ScanFilesFragment.adapter.getItem(position)
                showFileOptionsDialog(item)
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.recycler_main2).run {
            layoutManager = LinearLayoutManager(this@ScanFilesFragment.context)
            // In the run block, a bare adapter is the RecyclerView's property, so the field is
            // named through the qualified this.
            adapter = this@ScanFilesFragment.adapter
        }

        // Runs last, because it fills the lateinit adapter, which must already exist and be
        // attached to the list.
        loadFiles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in initViews and keeps the subscription until the fragment
        // itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this)
    }
}
