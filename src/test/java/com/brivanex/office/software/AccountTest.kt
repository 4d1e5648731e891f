/*
 * Drives the login hub, password login, registration, password change, user centre and VIP screens
 * through their real views. Each test checks every refusal tip in order, then the state left in
 * UserManager and on the StubServer. Screens are reached by clicking and then opening the next
 * started intent, so each step follows the app's own navigation. signedIn seeds a server account
 * and saves the same user locally, so tests that start at the user centre skip the login screens.
 */
package com.brivanex.office.software

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brivanex.office.software.entity.AdConfig
import com.brivanex.office.software.loginAndVip.model.User
import com.brivanex.office.software.loginAndVip.ui.LoginActivity
import com.brivanex.office.software.loginAndVip.ui.LoginMiddleActivity
import com.brivanex.office.software.loginAndVip.ui.RegisterActivity
import com.brivanex.office.software.loginAndVip.ui.UserActivity
import com.brivanex.office.software.loginAndVip.ui.VipActivity
import com.brivanex.office.software.util.PasswordEncoder
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account and VIP screens, opened as the app opens them, against the server stand-in. */
class AccountTest : AppTestSupport() {
    private val users get() = UserManager.getInstance()

    /**
     * Depth-first search for the first TextView whose whole text equals text; it returns null when
     * nothing matches, and a non-matching view that is not a ViewGroup ends its branch.
     */
    private fun View.byText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).byText(text) } }

    /**
     * performClick returns false when the view has no click listener, so a dead button fails the
     * test right here.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    /**
     * Each pair is an EditText id and its new text. Fields that are not named keep what they hold,
     * and the refusal loops below rely on that.
     */
    private fun Activity.type(vararg idText: Pair<Int, String>) = idText.forEach { findViewById<EditText>(it.first).setText(it.second) }

    /** Waits until the latest tip (or dialog) shows the text. */
    private fun tip(text: String) = waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains(text) } == true }

    /**
     * Waits for from to start an activity and builds that screen. T is only an unchecked cast, so
     * naming the wrong type fails only where the result is used as T.
     */
    private fun <T : Activity> next(from: Activity): T = open(nextStarted(from))

    /** An account user on the server, signed in on this device as a login leaves it. */
    private fun signedIn(name: String): Activity {
        val main = launch()
        server().addUser(name, PasswordEncoder.encode("secret1"))
        // The server's JSON for the user becomes the local User, so the device holds the same
        // record a login would save.
        users.saveUser(Gson().fromJson(server().user(name), User::class.java))
        return main
    }

    @Test
    fun hubGatesWechatLoginAndLoginChecksThenSignsIn() {
        val main = launch()
        server().addUser("loginuser", PasswordEncoder.encode("secret1"))
        LoginMiddleActivity.start(main, true)
        val hub = next<LoginMiddleActivity>(main)
        hub.click(R.id.wechat_login_btn)
        // Until the agreement box is ticked, the WeChat button only shows the agreement tip.
        tip("请阅读并勾选用户协议")
        hub.click(R.id.agreement_box_layout)
        hub.click(R.id.wechat_login_btn)
        // With the box ticked, the WeChat attempt goes further and ends in a failure toast instead
        // of a tip.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())

        hub.click(R.id.login_btn)
        val login = next<LoginActivity>(hub)
        // Each step types one more field and expects the next refusal. Typed fields persist, so
        // the third step has account loginuser and password wrong12, yet it is still refused
        // because the agreement is unticked.
        for ((idText, refusal) in listOf(R.id.etAccount to "" to "请输入账号", R.id.etAccount to "loginuser" to "请输入密码",
                R.id.etPassword to "wrong12" to "请阅读并勾选用户协议")) {
            login.type(idText)
            login.click(R.id.loginButton)
            tip(refusal)
        }
        login.click(R.id.agreementRow)
        // The password is compared only once the agreement is ticked, and wrong12 then gets the
        // wrong-password tip.
        login.click(R.id.loginButton)
        tip("密码错误")
        login.type(R.id.etPassword to "secret1")
        login.click(R.id.loginButton)
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("loginuser", users.curUser.username)
        // A successful login also starts VipActivity, which is checked by the class name of the
        // next started intent.
        assertEquals(VipActivity::class.java.name, nextStarted(login).component!!.className)
    }

    @Test
    fun registerChecksEachFieldThenSavesTheUser() {
        val main = launch()
        server().addUser("takenname", PasswordEncoder.encode("secret1"))
        LoginMiddleActivity.start(main, false)
        val hub = next<LoginMiddleActivity>(main)
        hub.click(R.id.register_btn)
        val reg = next<RegisterActivity>(hub)
        // The fields run account, password, confirm. The refusals show the order of the checks:
        // empty account, account under 6 characters (short has 5), empty password, password under
        // 6 (12345), mismatch, and then the agreement, which comes before the taken-name check.
        for ((fields, refusal) in listOf(listOf("", "", "") to "请输入账号", listOf("short", "", "") to "账号的长度不能少于6个字符",
                listOf("newuser", "", "") to "请输入密码", listOf("newuser", "12345", "") to "密码的长度不能少于6个字符",
                listOf("newuser", "secret1", "secret2") to "密码不一致", listOf("takenname", "secret1", "secret1") to "请阅读并勾选用户协议")) {
            reg.type(R.id.account_edit to fields[0], R.id.password_edit to fields[1], R.id.password_confirm_edit to fields[2])
            reg.click(R.id.register_btn)
            tip(refusal)
        }
        reg.click(R.id.agreement_box_layout)
        reg.click(R.id.register_btn)
        // With every field valid and the agreement ticked, the server refuses takenname as an
        // existing account.
        tip("账号已存在")
        reg.type(R.id.account_edit to "newuser")
        reg.click(R.id.register_btn)
        waitFor { reg.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(reg).resultCode)
        assertEquals("newuser", users.curUser.username)
        assertEquals(PasswordEncoder.encode("secret1"), server().user("newuser")["password"].asString)
    }

    @Test
    fun changePasswordChecksThenSavesTheNewEncodedPassword() {
        val centre = open<UserActivity>(Intent(signedIn("pwduser"), UserActivity::class.java))
        centre.click(R.id.changePassword)
        val change = next<Activity>(centre)
        val confirm = change.window.decorView.byText("确认修改")!!
        // The fields are old, new and repeat. The last case passes every form check and is refused
        // only when wrong12 is compared with the stored password.
        for ((fields, refusal) in listOf(listOf("", "", "") to "请输入旧密码", listOf("secret1", "", "") to "请输入新密码",
                listOf("secret1", "12345", "") to "新密码的长度不能少于6个字符", listOf("secret1", "secret2", "secret3") to "密码不一致",
                listOf("wrong12", "secret2", "secret2") to "原密码错误")) {
            change.type(R.id.etPassword to fields[0], R.id.etPassword1 to fields[1], R.id.etPassword2 to fields[2])
            confirm.performClick()
            tip(refusal)
        }
        change.type(R.id.etPassword to "secret1")
        confirm.performClick()
        waitFor { change.isFinishing }
        // Afterwards both the local user and the server account hold the encoded secret2.
        assertEquals(PasswordEncoder.encode("secret2"), users.curUser.password)
        assertEquals(PasswordEncoder.encode("secret2"), server().user("pwduser")["password"].asString)
    }

    @Test
    fun userCentreShowsAccountActionsLogsOutAndDeletesAfterAsking() {
        val main = signedIn("centreuser")
        var centre = open<UserActivity>(Intent(main, UserActivity::class.java))
        assertTrue(texts(centre.window.decorView).containsAll(listOf("centreuser", "未开通会员", "修改密码", "注销账号")))
        val user = users.curUser
        centre.click(R.id.logout)
        assertNull(users.curUser)
        assertTrue(centre.isFinishing)

        users.saveUser(user)
        centre = open(Intent(main, UserActivity::class.java))
        centre.click(R.id.delAccount)
        val ask = ShadowDialog.getLatestDialog()
        // Asserted before confirming, which shows that the deletion waits for the dialog's answer.
        assertNotNull(server().user("centreuser"))
        ask.window!!.decorView.byText("注销")!!.performClick()
        // Deletion goes through the server, so the test waits here, whereas logout cleared the
        // user before click returned.
        waitFor { users.curUser == null }
        assertNull(server().user("centreuser"))
        assertTrue(centre.isFinishing)
    }

    @Test
    fun vipPlansLoadUnpaidStaysFreeAndOnlyAPaidAnswerMakesVip() {
        val centre = open<UserActivity>(Intent(signedIn("vipuser"), UserActivity::class.java))
        AdConfig.isShowAd = true
        // The first open meets a failing price query and must show the load-failure tip;
        // clearFailures lets the second open load the plans.
        server().failPath("api/queryVipPriceByKey")
        centre.click(R.id.continueVip)
        open<VipActivity>(nextStarted(centre))
        tip("会员数据加载失败")
        server().clearFailures()
        centre.click(R.id.continueVip)
        val request = nextStarted(centre)
        val vip = open<VipActivity>(request)
        waitFor { vip.findViewById<TextView>(R.id.payPrice).text.isNotEmpty() }
        vip.click(R.id.top_bar_right_text)
        assertEquals(2, nextStarted(vip).getIntExtra("type", -1))

        vip.click(R.id.payBtn)
        // Paying first fails because WeChat is missing, and the user stays free both locally and
        // on the server.
        tip("未安装微信，支付失败")
        assertFalse(users.isVip)
        assertEquals(0, server().user("vipuser")["isVip"].asInt)
        // A PayResp with errCode 0 is fed straight into WXPayEntryActivity.onResp, the path
        // WeChat's answer takes. Only this makes the user VIP and switches isShowAd off.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().apply { errCode = 0 })
        waitFor { vip.isFinishing }
        assertTrue(users.isVip)
        assertEquals(1, server().user("vipuser")["isVip"].asInt)
        assertFalse(AdConfig.isShowAd)
        assertEquals(Activity.RESULT_OK, shadowOf(vip).resultCode)
        // The result is delivered to the centre by hand, and the centre then shows the VIP state.
        shadowOf(centre).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(texts(centre.window.decorView).contains("已开通会员"))
    }
}
