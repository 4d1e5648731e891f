/*
 * Builds the feedback screen. The back button closes it. Submit shows a thank-you toast and then
 * closes the screen, so both buttons end in finish().
 */
package com.brivanex.office.software.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 功能：给点意见
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("给点意见")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
        val submitView = findViewById<TextView>(ViewIds.tv_submit)
        submitView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast is created with the activity context before finish(). It stays on
                // screen after the activity closes, because a toast is shown by the system.
                Toast.makeText(this@FeedbackActivity, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }
}
