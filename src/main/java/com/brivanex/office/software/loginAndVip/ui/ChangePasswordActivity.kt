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
import com.rxjava.rxlife.h_2

import h.a.a.e.c

import l.f.i.u
import l.f.i.w

import java.util.HashMap

class ChangePasswordActivity : BaseActivity() {
    override fun initView() {
        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).o(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        (getCachedView(ViewIds.topBar) as QMUITopBarLayout).h(0)
    }

    /**
     * Checks run in order and stop at the first failure, so only one tip is shown and no request
     * is sent until all of them pass.
     */
    fun editAction(view: View) {
        val oldPassWord = (getCachedView(ViewIds.etPassword) as EditText).text.toString()
        val newPsw = (getCachedView(ViewIds.etPassword1) as EditText).text.toString()
        val newCfmPsw = (getCachedView(ViewIds.etPassword2) as EditText).text.toString()
        if (oldPassWord.isEmpty()) {
            showTip(view, "请输入旧密码")
            return
        }
        if (newPsw.isEmpty()) {
            showTip(view, "请输入新密码")
            return
        }
        // Counts characters: "12345" is rejected and "123456" passes.
        if (newPsw.length < 6) {
            showTip(view, "新密码的长度不能少于6个字符")
            return
        }
        if (newCfmPsw != newPsw) {
            showTip(view, "密码不一致")
            return
        }
        showLoading("请稍后...")
        // Kept in a local so the same encoded value can be written onto the saved user after
        // success.
        val newPasswordEncode = PasswordEncoder.encode(newPsw)
        val post: w = u.t("api/updatePsw")
        post.x("appid", "YOUR_APP_ID")
        // Expects a signed-in user, since username is read with no null check.
        val user = UserManager.getInstance().curUser
        post.x("username", user.username)
        post.x("oldPsw", PasswordEncoder.encode(oldPassWord))
        post.x("newPsw", newPasswordEncode)

        post.b(ApiModel::class.java)

                .g(h_2.c(this))
                .a(object : c<ApiModel> {
                    override fun a(t: ApiModel) {
                        hideLoading()
                        // Only code 200 counts as success. Any other code shows the server's msg,
                        // or a generic network tip when msg is empty.
                        if (t.code == 200) {
                            Toast.makeText(this@ChangePasswordActivity, "密码修改成功", Toast.LENGTH_LONG).show()
                            val newUser = t.obj
                            // The user returned by the server gets the encoded new password before
                            // it is saved.
                            newUser.password = newPasswordEncode
                            UserManager.getInstance().saveUser(newUser)
                            finish()
                        } else {
                            if (TextUtils.isEmpty(t.msg))
                                showErrorTip(getCachedView(ViewIds.topBar) as QMUITopBarLayout, "网络异常，请重试！")
                            else
                                showErrorTip(getCachedView(ViewIds.topBar) as QMUITopBarLayout, t.msg)
                        }
                    }

                }, object : c<Throwable> {
                    // Hides the loading indicator on failure as well as on success.
                    override fun a(t: Throwable) {
                        hideLoading()
                        showErrorTip(view, "密码修改失败")
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.login_change_password_activity
    }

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
