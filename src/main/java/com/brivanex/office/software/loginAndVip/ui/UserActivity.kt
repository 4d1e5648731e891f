/*
 * Shows the signed-in user's account details and VIP status, and handles the account actions on
 * that screen. initViews fills both sections from UserManager's current user, and btnClick routes
 * taps to password change, VIP purchase, logout or account deletion. Logout and a successful
 * deletion both call UserManager logout, post a refresh event on EventBus and close the screen.
 * Deletion goes through a confirmation dialog, then a form POST whose result code decides the
 * outcome. A VIP purchase that returns RESULT_OK redraws only the VIP section.
 */
package com.brivanex.office.software.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MessageEvent
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.util.VipTypeConverter
import com.brivanex.office.software.entity.AdConfigModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UserActivity : BaseActivity() {

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires. Any result other than RESULT_OK leaves the VIP section as
     * it was.
     */
    private val vipLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        //处理开通会员结果
        if (result.resultCode == RESULT_OK) {
            showVipInfo()
        }
    }

    override fun getLayoutId() = R.layout.login_userinfo_activity

    /**
     * Both sections read UserManager's current user at call time, so they show whoever is logged
     * in when the screen opens.
     */
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("个人中心")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }

        showUserInfo()
        showVipInfo()
    }

    /**
     * Finds the tapped view by comparing it with each button looked up by id; a view that matches
     * none of them does nothing.
     */
    fun btnClick(view: View) {
        if (view == findViewById<RelativeLayout>(ViewIds.changePassword)) {
            startActivity<ChangePasswordActivity>()
        } else if (view == findViewById<TextView>(ViewIds.continueVip)) {
            val intent = Intent(this, VipActivity::class.java)
            vipLauncher.launch(intent)

        } else if (view == findViewById<TextView>(ViewIds.logout)) {
            //退出登录
            UserManager.getInstance().logout()
            // Posted after logout so that subscribers reloading user state see the logged-out
            // user.
            EventBus.getDefault().post(MessageEvent.refreshUserEvent())
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()
        } else if (view == findViewById<TextView>(ViewIds.delAccount)) {
            showDeleteConfirm()
        }
    }

    private fun showDeleteConfirm() {
        val builder = QMUIDialog.MessageDialogBuilder(context)
        builder.setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
                .addAction("取消", DismissClickListener)
                .addAction("注销", QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    // The dialog is closed before the request starts, so the loading indicator is
                    // not shown beneath it.
                    deleteAccount()
                })
                .show()
    }


    private fun deleteAccount() {
        showLoading("")
        val request = RxHttp.postForm("api/delAccount")
        // The credentials are read from the current user here, before any logout, because logout
        // happens only after the server reports success.
        request.add("username", UserManager.getInstance().curUser.username)
        request.add("appid", "YOUR_APP_ID")
        request.add("password", UserManager.getInstance().curUser.password)
        // RxLife ties the subscription to this activity's lifecycle, so the callbacks are not
        // delivered after it is destroyed. The response is parsed as AdConfigModel, and only its
        // code field is checked.
        request.asClass(AdConfigModel::class.java).to(RxLife.to(this)).subscribe({
            dismissLoading()
            if (it.code == AdConfigModel.SUCCESSCODE) {
                UserManager.getInstance().logout()
                EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(activity, "注销失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }, {
            // A request or parse error ends the same way as a rejected code: the loading indicator
            // is hidden, the same failure toast is shown and the user stays logged in.
            dismissLoading()
            Toast.makeText(activity, "注销失败，请重试", Toast.LENGTH_SHORT).show()
        })
    }

    private fun showUserInfo() {

        val curUser = UserManager.getInstance().curUser
        // Only loginType "1" shows the username and offers password change and account deletion.
        // Any other value, for example "2", puts nickName in both fields and hides both options.
        if ("1" == curUser.loginType) {
            //账号密码登录
            findViewById<TextView>(ViewIds.username).text = curUser.username
            findViewById<TextView>(ViewIds.nick).text = curUser.username
            findViewById<RelativeLayout>(ViewIds.changePassword).visibility = View.VISIBLE

            findViewById<TextView>(ViewIds.delAccount).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.username).text = curUser.nickName
            findViewById<TextView>(ViewIds.nick).text = curUser.nickName
            findViewById<RelativeLayout>(ViewIds.changePassword).visibility = View.GONE

            findViewById<TextView>(ViewIds.delAccount).visibility = View.GONE
        }
    }

    private fun showVipInfo() {
        val curUser = UserManager.getInstance().curUser
        if (UserManager.getInstance().isVip) {
            //vip
            findViewById<TextView>(ViewIds.continueVip).visibility = View.GONE
            findViewById<TextView>(ViewIds.vipState).text = "已开通会员"
            findViewById<TextView>(ViewIds.vipType).text = VipTypeConverter.convert(curUser.vipType)
            // For vipType "0" a fixed long-term label is shown, and the visibility of
            // limitDayLayout is left unchanged.
            if ("0" == curUser.vipType) {
                //永久
                findViewById<TextView>(ViewIds.vipAvailableDays).text = "长期"
            } else {
                // When vipDay is empty, the whole days row is hidden and its text is not updated.
                if (TextUtils.isEmpty(curUser.vipDay)) {
                    findViewById<RelativeLayout>(ViewIds.limitDayLayout).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(ViewIds.limitDayLayout).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.vipAvailableDays).text = curUser.vipDay
                }

            }

        } else {
            // Non-VIP users get the purchase button back and fixed status texts, with available
            // days shown as 0.
            findViewById<TextView>(ViewIds.continueVip).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.vipState).text = "未开通会员"
            findViewById<TextView>(ViewIds.vipType).text = "普通用户"
            findViewById<TextView>(ViewIds.vipAvailableDays).text = "0"
        }

    }
}
