/*
 * Lets a signed-in user change their password. editAction checks the three fields in turn and
 * stops at the first failure with a centred tip. It then posts a form to api/updatePsw with the
 * stored username and both passwords run through PasswordEncoder. The reply arrives on a
 * subscription tied to this activity through RxLife. On code 200 the returned user is saved
 * through UserManager with the encoded new password set on it, and the screen closes.
 */
package com.brivanex.office.software.loginAndVip.ui

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.util.PasswordEncoder
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.loginAndVip.model.ApiModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

import java.util.HashMap

class ChangePasswordActivity : BaseActivity() {
    override fun initViews() {
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).setBottomDividerAlpha(0)
    }

    /**
     * The view passed in serves only as the anchor for the validation tips and the failure tip.
     */
    fun editAction(view: View) {
        val oldPassWord = (getCachedView(ViewIds.etPassword) as EditText).text.toString()
        val newPsw = (getCachedView(ViewIds.etPassword1) as EditText).text.toString()
        val newCfmPsw = (getCachedView(ViewIds.etPassword2) as EditText).text.toString()
        if (oldPassWord.isEmpty()) {
            showCenterTip(view, "请输入旧密码")
            return
        }
        if (newPsw.isEmpty()) {
            showCenterTip(view, "请输入新密码")
            return
        }
        // Only the new password has a minimum length, and it counts characters: "12345" is
        // rejected and "123456" passes. The old password is only checked for being non-empty.
        if (newPsw.length < 6) {
            showCenterTip(view, "新密码的长度不能少于6个字符")
            return
        }
        // This check runs after the length check, so a short password that also mismatches its
        // confirmation reports the length problem first.
        if (newCfmPsw != newPsw) {
            showCenterTip(view, "密码不一致")
            return
        }
        // Both callbacks below dismiss this loading indicator, so it closes on a reply and on an
        // error alike.
        showLoading("请稍后...")
        // This value is encoded once and kept, so the same string is sent as newPsw and later
        // stored on the saved user.
        val newPasswordEncode = PasswordEncoder.encode(newPsw)
        val post: RxHttpFormParam = RxHttp.postForm("api/updatePsw")
        post.add("appid", "YOUR_APP_ID")
        // The username comes from the user stored in UserManager, not from a field on screen.
        val user = UserManager.getInstance().curUser
        post.add("username", user.username)
        post.add("oldPsw", PasswordEncoder.encode(oldPassWord))
        post.add("newPsw", newPasswordEncode)

        post.asClass(ApiModel::class.java)

                .to(RxLife.to(this))
                .subscribe(object : Consumer<ApiModel> {
                    override fun accept(t: ApiModel) {
                        dismissLoading()
                        if (t.code == 200) {
                            Toast.makeText(this@ChangePasswordActivity, "密码修改成功", Toast.LENGTH_LONG).show()
                            val newUser = t.obj
                            // The user object from the server gets the encoded new password before
                            // it is saved, so the stored copy matches what was sent.
                            newUser.password = newPasswordEncode
                            UserManager.getInstance().saveUser(newUser)
                            finish()
                        } else {
                            // A non-200 reply with an empty msg falls back to a generic
                            // network-error tip anchored to the top bar.
                            if (TextUtils.isEmpty(t.msg))
                                showCenterTip(getCachedView(ViewIds.topBar), "网络异常，请重试！")
                            else
                                showCenterTip(getCachedView(ViewIds.topBar), t.msg)
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        dismissLoading()
                        // Runs on a transport or parsing error, as opposed to a server reply with
                        // a non-200 code.
                        showCenterTip(view, "密码修改失败")
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.login_change_password_activity
    }

    /**
     * Null until the first getCachedView call creates it.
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
