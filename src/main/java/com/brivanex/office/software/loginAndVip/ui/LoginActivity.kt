/*
 * Signs a user in with an account and password, and can go on to the VIP screen. start opens this
 * screen for a result with an "isBuy" flag. initViews sets up the top bar, creates and registers
 * the WeChat API object, and reads the flag. loginAction routes clicks by comparing the clicked
 * view with cached views. login validates the input and posts to api/dologin with the encoded
 * password. On success it saves the user, posts a refresh event, sets RESULT_OK and closes. If the
 * flag was set and the user is not VIP, it then opens VipActivity.
 */
package com.brivanex.office.software.loginAndVip.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.activity.PrivacyActivity
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.PasswordEncoder
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.loginAndVip.model.ApiModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.rxjava3.functions.Consumer

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import java.util.HashMap

class LoginActivity : BaseActivity() {
    /**
     * When true, a successful login by a user whose isVip is 0 goes on to VipActivity.
     */
    private var buyFlag: Boolean = false

    companion object {
        /**
         * A null activity launches nothing. "isBuy" is read back in initViews, with false as the
         * default.
         */
        fun start(activity: Activity?, isBuy: Boolean) {
            activity?.apply {
                // The caller receives request code 100 in its result callback. RESULT_OK is set
                // only after a successful login.
                startActivityForResult<LoginActivity>(100, "isBuy" to isBuy)
            }
        }
    }

    /**
     * Set in initViews. Because it is lateinit, reading it before then throws.
     */
    private lateinit var wxApi: IWXAPI

    override fun initViews() {
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).setBottomDividerAlpha(0)

        // The same app id string is used both to create the API object and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")

        buyFlag = intent.getBooleanExtra("isBuy", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_login_activity
    }


    fun loginAction(view: View) {
        // The clicked view is compared by identity with the cached view instances. A view that
        // matches none of the four branches does nothing.
        if (view == getCachedView(ViewIds.loginButton)) {
            login()
        } else if (view == getCachedView(ViewIds.agreementRow)) {
            (getCachedView(ViewIds.agree) as ImageView).isSelected = !(getCachedView(ViewIds.agree) as ImageView).isSelected
            if ((getCachedView(ViewIds.agree) as ImageView).isSelected) {
                (getCachedView(ViewIds.agree) as ImageView).setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                (getCachedView(ViewIds.agree) as ImageView).setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (view == getCachedView(ViewIds.privacyPolicy)) {
            (getCachedView(ViewIds.agree) as ImageView).isSelected=true
            (getCachedView(ViewIds.agree) as ImageView).setImageResource(R.mipmap.login_checkbox_sel)
            // Opening either document counts as agreeing, because the box is ticked before launch.
            // The privacy link passes 0 and the user-agreement link passes 1.
            PrivacyActivity.start(this, 0)
        } else if (view == getCachedView(ViewIds.userAgreement)) {
            (getCachedView(ViewIds.agree) as ImageView).isSelected=true
            (getCachedView(ViewIds.agree) as ImageView).setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.start(this, 1)
        }
    }

    private fun login() {

        val account = (getCachedView(ViewIds.etAccount) as EditText).text.toString()
        val password = (getCachedView(ViewIds.etPassword) as EditText).text.toString()

        // The checks run in order: account, password, then consent. The first failure shows a tip
        // anchored to the top bar and stops.
        if (account.isEmpty()) {
            showCenterTip(getCachedView(ViewIds.topBar), "请输入账号")
            return
        }
        if (password.isEmpty()) {
            showCenterTip(getCachedView(ViewIds.topBar), "请输入密码")
            return
        }
        if (!(getCachedView(ViewIds.agree) as ImageView).isSelected) {
            showCenterTip(getCachedView(ViewIds.topBar), "请阅读并勾选用户协议")
            return
        }
        showLoading("正在登录...")
        // The password is encoded once, so the same value is sent as pwd and stored on the saved
        // user.
        val newPasswordEncode = PasswordEncoder.encode(password)

        val post: RxHttpFormParam = RxHttp.postForm("api/dologin")
        post.add("appid", "YOUR_APP_ID")
        post.add("username", account)
        post.add("pwd", newPasswordEncode)

        post.asClass(ApiModel::class.java)

                .to(RxLife.to(this))
                .subscribe(object : Consumer<ApiModel> {
                    override fun accept(t: ApiModel) {
                        dismissLoading()
                        if (t.code == 200) {
                            Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_LONG).show()
                            val newUser = t.obj
                            // The reply's user object gets the encoded password written onto it
                            // before UserManager saves it.
                            newUser.password = newPasswordEncode
                            UserManager.getInstance().saveUser(newUser)
                            // Other screens subscribed to EventBus can use this event to reload
                            // the user's state.
                            EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                            // finish() only schedules the close, so the startActivity call below
                            // still runs from this activity's context.
                            setResult(RESULT_OK)
                            finish()

                            if (buyFlag) {
                                // Only an isVip value of 0 opens VipActivity. Any other value, or
                                // a false buyFlag, just returns to the caller.
                                if (newUser.isVip == 0) {
                                    startActivity<VipActivity>()
                                }
                            }
                        } else {
                            // A non-200 reply with an empty msg shows a generic network-error tip.
                            // Otherwise the server's message is shown.
                            if (TextUtils.isEmpty(t.msg))
                                showCenterTip(getCachedView(ViewIds.topBar), "网络异常，请重试！")
                            else
                                showCenterTip(getCachedView(ViewIds.topBar), t.msg)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        dismissLoading()
                        // Runs on a transport or parsing error, and shows a generic login-failed
                        // tip.
                        showCenterTip(getCachedView(ViewIds.topBar), "登录失败")
                    }

                })
    }


    /**
     * Null until the first getCachedView call creates it. It holds one entry per looked-up id.
     */
    private var viewCache: HashMap<Int,View>? = null

    // Looks up a view by id once and keeps it for later calls.
    fun getCachedView(resId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap<Int,View>()
        if (viewCache!![resId] == null)
            viewCache!!.put(resId, findViewById(resId))
        return viewCache!![resId]
    }

}
