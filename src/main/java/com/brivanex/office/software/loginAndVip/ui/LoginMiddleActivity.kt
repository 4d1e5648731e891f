/*
 * Runs the entry screen for signing in, which offers three routes: a WeChat one-tap login, the
 * account login screen, and the registration screen. Every route depends on the agreement
 * checkbox, whose selected flag is the only record that the user accepted the terms. The WeChat
 * route is a chain of calls, each started from the previous one's success callback: the auth code
 * goes to requestAccessToken, which calls fetchUserInfo, which calls registerWechatUser, and that
 * falls back to loginWithPassword when the account already exists. A loading dialog is opened at
 * the start of the chain and is closed by whichever step ends it.
 */
package com.brivanex.office.software.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds.AGREEMENT_BOX_ID
import com.brivanex.office.software.ViewIds.AGREEMENT_BOX_LAYOUT_ID
import com.brivanex.office.software.ViewIds.LOGIN_BTN
import com.brivanex.office.software.ViewIds.REGISTER_BTN
import com.brivanex.office.software.ViewIds.TOP_BAR_ID
import com.brivanex.office.software.ViewIds.USER_PRIVATE_ID
import com.brivanex.office.software.ViewIds.WECHAT_LOGIN_BTN
import com.brivanex.office.software.ViewIds.WELCOME_TEXT_ID
import com.brivanex.office.software.ViewIds.XIEYI_ID
import com.brivanex.office.software.activity.PrivacyActivity
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.PasswordEncoder
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.util.WechatLoginHelper
import com.brivanex.office.software.loginAndVip.model.ApiModel
import com.brivanex.office.software.loginAndVip.wechatpay.WechatLoginModel
import com.brivanex.office.software.loginAndVip.wechatpay.WechatUserInfo
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LoginMiddleActivity : BaseActivity() {

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        private const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            // Passes isBuy under the key "isBuy", which initViews reads back with a default of
            // false.
            context?.startActivity<LoginMiddleActivity>("isBuy" to isBuy)
        }
    }

    /**
     * Set in initViews from the launching intent. When it is true and the signed-in user has isVip
     * 0, VipActivity is opened after this screen finishes.
     */
    private var isBuy = false

    /**
     * Finds the tapped control by comparing its reference with each view looked up by id. A view
     * that matches none of the branches does nothing.
     */
    fun onItemBtnClick(view: View) {
        when {
            view === findViewById<View>(WECHAT_LOGIN_BTN) -> {
                startWechatAuth()
            }
            view === findViewById<View>(REGISTER_BTN) -> {
                RegisterActivity.start(this, isBuy)
            }
            view === findViewById<View>(LOGIN_BTN) -> {
                LoginActivity.start(this, isBuy)
            }
            // Flips the checkbox's selected flag and swaps its image to match, so the picture
            // always shows the state that startWechatAuth checks.
            view === findViewById<View>(AGREEMENT_BOX_LAYOUT_ID) -> {
                val img = findViewById<ImageView>(AGREEMENT_BOX_ID)
                img.isSelected = !img.isSelected
                if (img.isSelected) {
                    img.setImageResource(R.mipmap.login_checkbox_sel)
                } else {
                    img.setImageResource(R.mipmap.login_checkbox_nor)
                }
            }
            // Opening either document also counts as accepting: the checkbox is forced on before
            // PrivacyActivity opens, with 0 here and 1 in the XIEYI_ID branch.
            view === findViewById<View>(USER_PRIVATE_ID) -> {
                val img = findViewById<ImageView>(AGREEMENT_BOX_ID)
                img.isSelected = true
                img.setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(this, 0)
            }
            view === findViewById<View>(XIEYI_ID) -> {
                val img = findViewById<ImageView>(AGREEMENT_BOX_ID)
                img.isSelected = true
                img.setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(this, 1)
            }
        }
    }

    /**
     * Stops with a tip while the agreement is unchecked. Otherwise it initializes the helper with
     * the app id before calling getInstance, so the login runs on a configured instance. A
     * returned code starts the token exchange, and a cancel or an error only shows a toast.
     */
    private fun startWechatAuth() {
        if (!findViewById<ImageView>(AGREEMENT_BOX_ID).isSelected) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "请阅读并勾选用户协议")
            return
        }
        WechatLoginHelper.initialize(this, WECHAT_APP_ID)
        WechatLoginHelper.getInstance().login(object : WechatLoginHelper.AuthCallback {
            override fun onSuccess(code: String) {
                requestAccessToken(code)
            }

            override fun onCancel() {
                Toast.makeText(context, "用户取消", Toast.LENGTH_LONG).show()
            }

            override fun onError() {
                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Exchanges the one-time authorization code for an openid and an access token. The loading
     * dialog opened here is left open on success, because the next steps in the chain close it.
     * RxLife ties the request to this activity's lifecycle.
     */
    private fun requestAccessToken(code: String) {
        showLoading("正在登录...")
        val url = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            WECHAT_APP_ID, WECHAT_APP_SECRET, code
        )
        RxHttp.get(url).asClass(WechatLoginModel::class.java)
            .to(RxLife.to(this))
            .subscribe(object : Consumer<WechatLoginModel> {
                override fun accept(data: WechatLoginModel) {
                    fetchUserInfo(data.openid!!, data.access_token!!)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    dismissLoading()
                    Toast.makeText(this@LoginMiddleActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Looks up the WeChat profile with the token and openid. The response can arrive normally and
     * still carry an errcode, so only an empty or null errcode counts as success.
     */
    private fun fetchUserInfo(openId: String, accessToken: String) {
        val url = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            accessToken, openId
        )
        RxHttp.get(url).asClass(WechatUserInfo::class.java)
            .to(RxLife.to(this))
            .subscribe(object : Consumer<WechatUserInfo> {
                override fun accept(userInfo: WechatUserInfo) {
                    if (userInfo.errcode.isNullOrEmpty()) {
                        registerWechatUser(userInfo)
                    } else {
                        Toast.makeText(this@LoginMiddleActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                        dismissLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    dismissLoading()
                    Toast.makeText(this@LoginMiddleActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Registers the WeChat user with the openid as username and its encoded form as password,
     * sending loginType "2" and the nickname.
     */
    private fun registerWechatUser(info: WechatUserInfo) {
        val encodedPwd = PasswordEncoder.encode(info.openid)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", info.openid)
            .add("pwd", encodedPwd)
            .add("loginType", "2")
            .add("nickName", info.nickname)
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    // On success, the encoded password is saved with the user and a refresh event
                    // is posted to listeners. The screen then finishes, and VipActivity opens only
                    // for a purchase flow when isVip is 0.
                    if (apiModel.code == 200) {
                        dismissLoading()
                        Toast.makeText(this@LoginMiddleActivity, "登录成功", Toast.LENGTH_LONG).show()
                        val user = apiModel.obj
                        user.password = encodedPwd
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                        finish()
                        if (isBuy && user.isVip == 0) {
                            startActivity<VipActivity>()
                        }
                    } else if (apiModel.code == 1) {
                        // The account is already registered, so log in with it instead
                        loginWithPassword(info.openid, info.openid)
                    } else {
                        // Any other code ends the chain here: the server's msg is shown, or a
                        // generic network message when msg is empty.
                        dismissLoading()
                        if (TextUtils.isEmpty(apiModel.msg)) {
                            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "网络异常，请重试！")
                        } else {
                            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), apiModel.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    dismissLoading()
                    showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "网络异常，请重试！")
                }
            })
    }

    /**
     * Encodes the password itself, so callers pass plain text; the code 1 branch passes the raw
     * openid as both account and password. It closes the loading dialog before checking the code,
     * which also ends the dialog opened in requestAccessToken.
     */
    private fun loginWithPassword(account: String, password: String) {
        val encodedPwd = PasswordEncoder.encode(password)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", account)
            .add("pwd", encodedPwd)
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    dismissLoading()
                    if (apiModel.code == 200) {
                        Toast.makeText(this@LoginMiddleActivity, "登录成功", Toast.LENGTH_LONG).show()
                        val user = apiModel.obj
                        user.password = encodedPwd
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                        finish()
                        if (isBuy && user.isVip == 0) {
                            startActivity<VipActivity>()
                        }
                    } else {
                        if (TextUtils.isEmpty(apiModel.msg)) {
                            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "网络异常，请重试！")
                        } else {
                            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), apiModel.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    dismissLoading()
                    showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "登录失败")
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the registration screen; close this screen once it succeeded
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            finish()
        }
    }

    /**
     * Reads isBuy here, so it is false until this runs. It also adds a back button that finishes
     * the screen, hides the top bar divider, and builds the welcome text with the app name.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(TOP_BAR_ID)
            .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
        findViewById<QMUITopBarLayout>(TOP_BAR_ID).setBottomDividerAlpha(0)
        isBuy = intent.getBooleanExtra("isBuy", false)
        val tvWelcome = findViewById<TextView>(WELCOME_TEXT_ID)
        tvWelcome.text = "欢迎来到" + getString(R.string.app_name)
    }

    /**
     * Layout inflated by BaseActivity; it must contain every id that this class looks up.
     */
    override fun getLayoutId(): Int = R.layout.login_middle_activity
}
