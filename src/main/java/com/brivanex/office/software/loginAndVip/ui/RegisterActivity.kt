/*
 * Registers a new account with a username and password, after local checks on the input and on the
 * agreement checkbox. It is launched for a result with request code 100. On success it saves the
 * returned user, posts a refresh event and returns RESULT_OK, which lets LoginMiddleActivity close
 * as well. The isBuy extra decides whether VipActivity opens afterward for non-VIP users.
 */
package com.brivanex.office.software.loginAndVip.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds.ACCOUNT_EDIT
import com.brivanex.office.software.ViewIds.AGREEMENT_BOX_ID
import com.brivanex.office.software.ViewIds.AGREEMENT_BOX_LAYOUT_ID
import com.brivanex.office.software.ViewIds.PASSWORD_CONFIRM_EDIT
import com.brivanex.office.software.ViewIds.PASSWORD_EDIT
import com.brivanex.office.software.ViewIds.REGISTER_BTN
import com.brivanex.office.software.ViewIds.TOP_BAR_ID
import com.brivanex.office.software.ViewIds.USER_PRIVATE_ID
import com.brivanex.office.software.ViewIds.XIEYI_ID
import com.brivanex.office.software.activity.PrivacyActivity
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.PasswordEncoder
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.loginAndVip.model.ApiModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RegisterActivity : BaseActivity() {

    companion object {
        /**
         * Request code 100 is the value LoginMiddleActivity.onActivityResult checks. Launching
         * from any other activity still works, but no caller closes on the result.
         */
        fun start(activity: Activity?, isBuy: Boolean) {
            activity?.startActivityForResult<RegisterActivity>(100, "isBuy" to isBuy)
        }
    }

    private var isBuy = false

    /**
     * Dispatches by view identity, like LoginMiddleActivity.onItemBtnClick. Both document links
     * also tick the agreement box, passing 0 or 1 to PrivacyActivity.
     */
    fun registerAction(v: View) {
        when {
            v === findViewById<View>(REGISTER_BTN) -> {
                attemptRegister()
            }
            v === findViewById<View>(AGREEMENT_BOX_LAYOUT_ID) -> {
                val img = findViewById<ImageView>(AGREEMENT_BOX_ID)
                img.isSelected = !img.isSelected
                if (img.isSelected) {
                    img.setImageResource(R.mipmap.login_checkbox_sel)
                } else {
                    img.setImageResource(R.mipmap.login_checkbox_nor)
                }
            }
            v === findViewById<View>(USER_PRIVATE_ID) -> {
                val img = findViewById<ImageView>(AGREEMENT_BOX_ID)
                img.isSelected = true
                img.setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(this, 0)
            }
            v === findViewById<View>(XIEYI_ID) -> {
                val img = findViewById<ImageView>(AGREEMENT_BOX_ID)
                img.isSelected = true
                img.setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(this, 1)
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its tip and returns. For example,
     * account "abc12" (5 characters) stops at the length check before the password is read. Length
     * is counted in characters, and the agreement is checked last.
     */
    private fun attemptRegister() {
        val account = findViewById<EditText>(ACCOUNT_EDIT).text.toString()
        val password = findViewById<EditText>(PASSWORD_EDIT).text.toString()
        val confirmPassword = findViewById<EditText>(PASSWORD_CONFIRM_EDIT).text.toString()

        if (account.isEmpty()) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "请输入账号")
            return
        }
        if (account.length < 6) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "账号的长度不能少于6个字符")
            return
        }
        if (password.isEmpty()) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "请输入密码")
            return
        }
        if (password.length < 6) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "密码的长度不能少于6个字符")
            return
        }
        if (password != confirmPassword) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "密码不一致")
            return
        }
        if (!findViewById<ImageView>(AGREEMENT_BOX_ID).isSelected) {
            showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "请阅读并勾选用户协议")
            return
        }

        // Only the encoded password is sent, with loginType "1" marking an account registration,
        // unlike the "2" sent for WeChat.
        showLoading("请稍后...")
        val encodedPwd = PasswordEncoder.encode(password)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", account)
            .add("pwd", encodedPwd)
            .add("loginType", "1")
            .asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    dismissLoading()
                    // setResult must run before finish so that the caller gets RESULT_OK and
                    // closes too. VipActivity is opened after that, so going back from it skips
                    // both screens.
                    if (apiModel.code == 200) {
                        Toast.makeText(this@RegisterActivity, "注册成功", Toast.LENGTH_LONG).show()
                        val user = apiModel.obj
                        user.password = encodedPwd
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                        setResult(Activity.RESULT_OK)
                        finish()
                        if (isBuy && user.isVip == 0) {
                            startActivity<VipActivity>()
                        }
                    } else if (apiModel.code == 1) {
                        // Code 1 means the account already exists. Unlike the WeChat route, there
                        // is no fallback login here; only a tip is shown.
                        showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "账号已存在")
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
                    showCenterTip(findViewById<QMUITopBarLayout>(TOP_BAR_ID), "网络异常，请重试！")
                }
            })
    }

    /**
     * Reads isBuy from the intent with a default of false, and adds a back button that finishes
     * the screen without setting a result.
     */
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
    }

    override fun getLayoutId(): Int = R.layout.login_register_activity
}
