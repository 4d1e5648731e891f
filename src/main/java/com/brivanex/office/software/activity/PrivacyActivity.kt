/*
 * Shows one of three bundled HTML pages in a WebView, picked by the integer "type" extra, and sets
 * a matching top bar title. The static start helper launches it with that extra. initViews turns
 * on JavaScript and installs a client before any page loads, so its onPageFinished can fill the
 * company and app names into whichever asset finished loading.
 */
package com.brivanex.office.software.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // With a null context nothing is started and the call just returns.
            if (context == null) return
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        // Type 0 (also a missing extra) shows the privacy policy, 2 the purchase notice, and any
        // other value the user agreement.
        val type = intent.getIntExtra("type", 0)
        // The setCompany and textModify calls made in onPageFinished depend on JavaScript being
        // enabled.
        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Both scripts run after every finished page load, and their results go to
                // callbacks that discard them.
                findViewById<WebView>(ViewIds.webView).evaluateJavascript("setCompany('${getString(R.string.companyname)}')", SetCompanyCallback)
                findViewById<WebView>(ViewIds.webView).evaluateJavascript("textModify('${getString(R.string.app_name)}')", SetAppNameCallback)
            }
        }
        // For example, type 1 reaches the else branch and shows the user agreement.
        when (type) {
            0 -> {
                findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("隐私政策")
                findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/privacy_policy.html")
            }
            2 -> {
                findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("购买须知")
                findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("用户协议")
                findViewById<WebView>(ViewIds.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
        // Back only finishes this screen and sets no result.
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }
}
