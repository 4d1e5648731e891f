/*
 * Crop screen for a captured or picked image. It decodes the file named by the "path" extra on a
 * background thread and shows it in a CropImageView. Its buttons toggle guide lines, rotate the
 * image, or crop and save it. Decoding, rotating and exporting each run on a plain thread between
 * showLoading and dismissLoading, then post results back with runOnUiThread. A successful export
 * posts an addMain2DataEvent holding the saved file on EventBus and closes the screen.
 */
package com.brivanex.office.software.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View
import android.widget.Toast
import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.BitmapUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import me.pqpo.smartcropperlib.view.CropImageView
import org.greenrobot.eventbus.EventBus
import java.io.File

class ScanNext1Activity : BaseActivity() {
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        var path = intent.getStringExtra("path")
        // A missing or empty path closes the screen before any title is set or loading starts.
        if (path == null || path.length == 0) {
            finish();
            return
        }
        var type = intent.getIntExtra("type", 1)
        // Only type 1 gets the document scan title; 3 or any other value gets the image extraction
        // title.
        if (type == 1) {
            findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("文档扫描")
        } else {
            findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("图片提取")
        }
        // 加载原图
        showLoading("")
        Thread(Runnable {
            // decodeFile returns null if the file cannot be decoded, and that null is handed to
            // setImageToCrop as is.
            val bitmap = BitmapFactory.decodeFile(path)
            runOnUiThread {
                findViewById<CropImageView>(ViewIds.iv_crop).setImageToCrop(bitmap)
                dismissLoading()
            }
        }).start()
    }

    /**
     * Value to pass on the next guide-line click. It starts true and flips after each use, so
     * clicks alternate show, hide, show.
     */
    private var showGuideLine = true
    /**
     * Matches v against the three buttons by reference; a view that matches none does nothing.
     */
    fun onImgBtnClick(v: View) {
        if (v === findViewById<QMUIAlphaImageButton>(ViewIds.btn_guide_line)) {
            findViewById<CropImageView>(ViewIds.iv_crop).setShowGuideLine(showGuideLine);
            showGuideLine = !showGuideLine
        } else if (v === findViewById<QMUIAlphaImageButton>(ViewIds.btn_rotate)) {
            showLoading("")
            // 将当前图片顺时针旋转90度
            Thread(Runnable {
                val matrix = Matrix()
                matrix.setRotate(90F)
                val mInBitmap = findViewById<CropImageView>(ViewIds.iv_crop).getBitmap()
                // Rotates the whole current bitmap by 90 degrees with filtering, so width and
                // height swap: a 3000x4000 bitmap becomes 4000x3000.
                val rotatedBitmap = Bitmap.createBitmap(mInBitmap, 0, 0, mInBitmap.getWidth(), mInBitmap.getHeight(), matrix, true)
                runOnUiThread({
                    dismissLoading()
                    findViewById<CropImageView>(ViewIds.iv_crop).setImageToCrop(rotatedBitmap)
                })
            }).start()
        } else if (v === findViewById<QMUIAlphaImageButton>(ViewIds.btn_export)) {
            showLoading("")
            Thread(Runnable {
                var bitmap = findViewById<CropImageView>(ViewIds.iv_crop).crop()
                // Saves the cropped result under the app scan directory, and the returned path
                // becomes the File carried by the posted event.
                var path = BitmapUtils.saveBitmap(this@ScanNext1Activity, bitmap, App.getInstance().getScanPath())
                runOnUiThread({
                    dismissLoading()
                    Toast.makeText(this@ScanNext1Activity, "导出成功！", Toast.LENGTH_SHORT).show()
                    EventBus.getDefault().post(MessageEvent.addMain2DataEvent(File(path)))
                    finish()
                })
            }).start()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_next1
    }
}
