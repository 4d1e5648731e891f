/*
 * Camera screen where the user picks one of three scan modes and then takes a photo through
 * CameraPreview or chooses one gallery image. The resulting file path goes to the next screen.
 * scanType holds the mode: it starts from the "type" extra, the three mode tabs rewrite it, and
 * openNextActivity reads it to choose the target. initViews reads the extra before setupListeners
 * so the right tab is selected at start. onPause and onResume forward the lifecycle to the
 * preview.
 */
package com.brivanex.office.software.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.util.BitmapUtils
import com.brivanex.office.software.util.FileUtils
import com.brivanex.office.software.util.ImageConfig
import com.brivanex.office.software.view.CameraPreview
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import org.jetbrains.anko.startActivity
import java.io.File

class ScanActivity : BaseActivity() {

    /**
     * Holds mode 1, 2 or 3 and follows whichever tab was last applied.
     */
    private var scanType = 1

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initViews() {
        // Read before setupListeners so that its closing when block can select the matching tab.
        scanType = intent.getIntExtra("type", 1)
        setupListeners()
        // 图库按钮上显示最近的一张图片
        BitmapUtils.fetchLatestImage(this, object : BitmapUtils.ResultCallback {
            override fun onResult(path: String) {
                Glide.with(this@ScanActivity)
                    .load(path)
                    .into(findViewById<QMUIAlphaImageButton>(ViewIds.btn_gallery))
            }
        })
    }

    /**
     * 设置统一的监听器
     */
    private fun setupListeners() {
        val darkblue = Color.parseColor("#007AFF")
        val gray = Color.parseColor("#959595")
        // Each of the three tab listeners shows only its own check mark, highlights only its own
        // label and stores its number in scanType, so the tabs behave as a single choice.
        findViewById<TextView>(ViewIds.tv_scan1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(ViewIds.iv_scan_check1).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.iv_scan_check2).visibility = View.INVISIBLE
                findViewById<ImageView>(ViewIds.iv_scan_check3).visibility = View.INVISIBLE
                findViewById<TextView>(ViewIds.tv_scan1).setTextColor(darkblue)
                findViewById<TextView>(ViewIds.tv_scan2).setTextColor(gray)
                findViewById<TextView>(ViewIds.tv_scan3).setTextColor(gray)
                scanType = 1
            }
        })
        findViewById<TextView>(ViewIds.tv_scan2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(ViewIds.iv_scan_check1).visibility = View.INVISIBLE
                findViewById<ImageView>(ViewIds.iv_scan_check2).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.iv_scan_check3).visibility = View.INVISIBLE

                findViewById<TextView>(ViewIds.tv_scan1).setTextColor(gray)
                findViewById<TextView>(ViewIds.tv_scan2).setTextColor(darkblue)
                findViewById<TextView>(ViewIds.tv_scan3).setTextColor(gray)
                scanType = 2
            }
        })
        findViewById<TextView>(ViewIds.tv_scan3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(ViewIds.iv_scan_check1).visibility = View.INVISIBLE
                findViewById<ImageView>(ViewIds.iv_scan_check2).visibility = View.INVISIBLE
                findViewById<ImageView>(ViewIds.iv_scan_check3).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_scan1).setTextColor(gray)
                findViewById<TextView>(ViewIds.tv_scan2).setTextColor(gray)
                findViewById<TextView>(ViewIds.tv_scan3).setTextColor(darkblue)
                scanType = 3
            }
        })
        // Clicking a tab in code applies the same state as a user tap. Any value other than 2 or
        // 3, such as the default 1 or a stray 5, selects tab 1 and so sets scanType back to 1.
        when (scanType) {
            2 -> findViewById<TextView>(ViewIds.tv_scan2).callOnClick()
            3 -> findViewById<TextView>(ViewIds.tv_scan3).callOnClick()
            else -> findViewById<TextView>(ViewIds.tv_scan1).callOnClick()
        }
        //关闭本页面
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        //打开图库
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_gallery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Single-image picker with the picker's own camera option turned off.
                val selectionModel = PictureSelector.create(this@ScanActivity).openGallery(PictureMimeType.ofImage())
                selectionModel.theme(R.style.pictureSelectStyle)
                selectionModel.isCamera(false)
                selectionModel.imageEngine(ImageConfig.getConfig())
                selectionModel.maxSelectNum(1)
                selectionModel.forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>) {
                        // Only the first item is used, which matches maxSelectNum(1). The !!
                        // throws if FileUtils returns null.
                        val path: String = FileUtils.getGalleryMediaPath(result[0])!!
                        openNextActivity(path)
                    }

                    // Cancelling leaves this screen open and unchanged.
                    override fun onCancel() {

                    }
                })
            }
        })
        //拍照
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_take_picture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each shot gets a new file name under the app picture directory, and it is set
                // before takePicture so the preview has its output target.
                findViewById<CameraPreview>(ViewIds.camera_preview).setOutPutDir(File(App.getInstance().getPicturePath() + "/" + BitmapUtils.createFileName()))
                findViewById<CameraPreview>(ViewIds.camera_preview).takePicture()
            }
        })
        //监听拍摄完成
        findViewById<CameraPreview>(ViewIds.camera_preview).setSaveListener(object : CameraPreview.SaveListener {
            // Only camera shots are passed to saveToGallery; gallery picks go straight to
            // openNextActivity.
            override fun onSave(path: String) {
                BitmapUtils.saveToGallery(this@ScanActivity, path)
                openNextActivity(path)
            }
        })
    }

    /**
     * Mode 2 opens ScanNext2Activity with just the path. Modes 1 and 3 share ScanNext1Activity,
     * which also receives the mode as "type". This screen then finishes, so going back from the
     * next screen does not return here.
     */
    private fun openNextActivity(path: String) {
        if (scanType == 2) {
            this@ScanActivity.startActivity<ScanNext2Activity>("path" to path)
        } else {
            this@ScanActivity.startActivity<ScanNext1Activity>("path" to path, "type" to scanType)
        }
        finish()
    }

    /**
     * Keeps the preview's pause and resume in step with the activity's.
     */
    override fun onPause() {
        super.onPause()
        findViewById<CameraPreview>(ViewIds.camera_preview).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<CameraPreview>(ViewIds.camera_preview).onResume(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }
}
