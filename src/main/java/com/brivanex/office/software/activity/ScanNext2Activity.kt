/*
 * Displays one image file and, on export, writes a new JPEG copy of it into the app's scan folder.
 * initViews sets up the back button, reads the path, loads the picture with Glide and wires the
 * export button. The export decodes and saves the picture on a worker thread, then returns to the
 * main thread to report, post the saved file on EventBus and close the screen.
 */
package com.brivanex.office.software.activity

import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast
import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.BitmapUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Scan type 2: shows the picture given by the "path" extra and exports it as it is into the scan folder.
 */
class ScanNext2Activity : BaseActivity() {
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        // A missing or empty path closes the screen.
        val path = intent.getStringExtra("path")
        // The return matters: finish() only asks for the screen to close, so without it the code
        // below would still run with no path.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("拍照扫描")
        Glide.with(this).load(File(path)).into(findViewById<PhotoView>(ViewIds.photo_view))
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_export).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showLoading("")
                // Saved under the scan path off the main thread; then the same event as
                // ScanNext1Activity's export, and the screen closes.
                Thread(Runnable {
                    // With no options, decodeFile reads the picture at full size; saveBitmap
                    // creates the scan folder if needed and returns the new file's absolute path.
                    val savedPath = BitmapUtils.saveBitmap(this@ScanNext2Activity, BitmapFactory.decodeFile(path), App.getInstance().getScanPath())
                    runOnUiThread({
                        dismissLoading()
                        Toast.makeText(this@ScanNext2Activity, "导出成功！", Toast.LENGTH_SHORT).show()
                        // The event carries the saved copy, not the source path, so listeners see
                        // the file in the scan folder.
                        EventBus.getDefault().post(MessageEvent.addMain2DataEvent(File(savedPath)))
                        finish()
                    })
                }).start()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_next2
    }
}
