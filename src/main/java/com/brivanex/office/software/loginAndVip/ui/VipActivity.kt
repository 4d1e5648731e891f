/*
 * Shows the membership purchase screen, loads the price list, takes WeChat payment and then
 * records the membership with the server. initViews sets up the bars and the default selection and
 * calls loadVipPrices, which fills vipList and, if exactly three plans come back, binds them to
 * the views through bindPriceViews. viewClick changes curVipType, and the pay button reads
 * selectedPrice and calls startWechatPay. A successful payment leads to updateVip, whose callbacks
 * retry on failure using the shared retryCount. Every path that reaches onVipOpenSuccess saves the
 * user, turns ads off and closes the screen with RESULT_OK.
 */
package com.brivanex.office.software.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.ViewIds
import com.brivanex.office.software.activity.PrivacyActivity
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.AdConfig
import com.brivanex.office.software.util.UserManager
import com.brivanex.office.software.util.VipTypeConverter
import com.brivanex.office.software.util.NumberUtils
import com.brivanex.office.software.loginAndVip.model.ApiModel
import com.brivanex.office.software.loginAndVip.model.User
import com.brivanex.office.software.loginAndVip.model.VipConfigModel
import com.brivanex.office.software.loginAndVip.model.VipGoodsModel
import com.brivanex.office.software.loginAndVip.wechatpay.OnRequestListener
import com.brivanex.office.software.loginAndVip.wechatpay.WechatModel
import com.brivanex.office.software.loginAndVip.wechatpay.WechatPayTools
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class VipActivity : BaseActivity() {
    /**
     * Product name of the selected plan. It is compared with VipGoodsModel.productName in
     * selectedPrice and mapped to a vipType for the server. It is lateinit and first set in
     * initViews, so reading it before initViews runs throws.
     */
    private lateinit var curVipType: String
    /**
     * Plans returned by loadVipPrices. addAll appends to this list and nothing clears it.
     */
    private val vipList = ArrayList<VipGoodsModel>()
    /**
     * Retries left for updateVip. startWechatPay resets it to 3 before each payment, and each
     * failed update takes one. The count goes 3→2→1→0, and the fourth failure goes to the local
     * fallback, so the update is tried at most four times.
     */
    private var retryCount = 3

    /**
     * 生成订单号
     */
    private fun generateOrderNo(): String {
        // Math.random() is in [0,1), so (r*9+1)*1000 is in [1000,10000) and toInt gives a
        // four-digit number. For example, r=0.5 gives 5.5*1000=5500.
        val randomNum =
            ((Math.random() * 9 + 1) * 1000).toInt()
        // The order number is the current epoch millis, then the random number, then the channel
        // string resource, joined with underscores, such as "<millis>_5500_<channel>".
        return System.currentTimeMillis().toString() + "_" + randomNum + "_" + getString(
            R.string.channel
        )
    }

    /**
     * 读取包名
     */
    private fun readPackageName(): String? {
        // Asks the PackageManager for this app's own package info and returns its packageName. Any
        // exception is printed and the method returns null, which is then passed on into
        // WechatModel.
        try {
            val pManager = App.getInstance().packageManager
            return pManager.getPackageInfo(App.getInstance().packageName, 0)
                .packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 当前选中会员类型的价格
     */
    private val selectedPrice: String?
        get() {
            // Linear search that returns the price of the first plan whose productName equals
            // curVipType. It returns null if vipList is empty or nothing matches, and the pay
            // button treats null as a load failure.
            for (i in vipList.indices) {
                var model: VipGoodsModel = vipList[i]
                if (curVipType == model.productName) {
                    return model.productPrice
                }
            }
            return null
        }

    /**
     * 获取会员价格
     */
    private fun loadVipPrices() {
        // The loading indicator shown here is dismissed on the success path only when code is 200,
        // and always on the error path.
        showLoading("")

        val request = RxHttp.postForm("api/queryVipPriceByKey")
        request.add("key", "")
        request.asClass(VipConfigModel::class.java)
            .to(RxLife.to(this))
            .subscribe(object : Consumer<VipConfigModel> {
                override fun accept(rsp: VipConfigModel) {
                    val data: VipConfigModel = rsp as VipConfigModel
                    // Non-200 responses fall through with no dialog and no dismissLoading call.
                    if (data.code == 200) {
                        val tmpList = data.obj
                        if (!tmpList.isEmpty()) {
                            vipList.addAll(tmpList)
                            // bindPriceViews is only reached when the list holds exactly three
                            // plans. Any other count, or an empty obj, shows the retry dialog.
                            if (vipList.size == 3) {
                                bindPriceViews()
                            } else {
                                showLoadFailedDialog()
                            }
                        } else {
                            showLoadFailedDialog()
                        }
                        dismissLoading()
                    }
                }
            }, object : Consumer<Throwable> {
                // Network or parse failures hide the loading indicator and offer the same
                // retry-or-leave dialog.
                override fun accept(throwable: Throwable) {
                    dismissLoading()
                    showLoadFailedDialog()
                }
            })
    }

    /**
     * 更新会员信息
     */
    private fun updateVip(orderNo: String?) {
        // Posts the paid order to the server so the account gets its membership. The username and
        // password come from UserManager's current user, and vipType comes from converting
        // curVipType. RxLife ties the subscription to this activity. Both callbacks take orderNo
        // along, so retries and the fallback reuse the same order number.
        val request = RxHttp.postForm("api/updateVip")
        request.add("appid", "")
        request.add("username", UserManager.getInstance().curUser.username)
        request.add(
            "",
            UserManager.getInstance().curUser.password
        )
        request.add("vipType", VipTypeConverter.toVipType(curVipType))
        request.add("orderNo", orderNo)
        request.asClass(ApiModel::class.java)
            .to(RxLife.to(this))
            .subscribe(
                UpdateVipSuccessCallback(orderNo),
                UpdateVipErrorCallback(orderNo)
            )
    }

    /**
     * Error path of updateVip. It retries after a delay while retryCount lasts, then falls back to
     * marking the local user as a member.
     */
    private inner class UpdateVipErrorCallback(val orderNo: String?) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            dismissLoading()
            // The retry is posted 1000 ms later on the top bar view, so the next updateVip runs on
            // the main thread after that delay.
            if (retryCount > 0) {
                retryCount = retryCount - 1
                findViewById<QMUITopBarLayout>(ViewIds.topBar)
                    .postDelayed(UpdateVipErrorRetryTask(), 1000)
            } else {
                // Once retries run out, the payment has already gone through, so the current user
                // is marked isVip=1 with the selected vipType and orderNo. setOpenVipFaild(true)
                // records that the server update did not succeed, and the user is then passed to
                // the normal success path.
                dismissLoading()
                val user: User = UserManager.getInstance().curUser
                user.isVip = 1
                user.vipType = VipTypeConverter.toVipType(curVipType)
                user.orderNo = orderNo
                user.setOpenVipFaild(true)
                onVipOpenSuccess(user)
            }
        }

        /**
         * Runs updateVip again with the same orderNo that the enclosing callback holds.
         */
        private inner class UpdateVipErrorRetryTask : Runnable {
            override fun run() {
                updateVip(orderNo)
            }
        }
    }

    /**
     * 更新会员信息请求的响应回调
     */
    private inner class UpdateVipSuccessCallback(val orderNo: String?) :
        Consumer<ApiModel> {
        /**
         * A code of 200 means the server returned the updated user in obj.
         */
        override fun accept(rsp: ApiModel) {
            dismissLoading()
            if (rsp.code == 200) {
                val user: User = rsp.obj
                // The saved user keeps the locally held password, which is taken from the current
                // user before saveUser replaces it.
                user.password = UserManager.getInstance().curUser.password
                onVipOpenSuccess(user)
            } else {
                // A non-200 reply uses the same retry counter and the same local fallback as a
                // network error.
                if (retryCount > 0) {
                    retryCount = retryCount - 1
                    findViewById<QMUITopBarLayout>(ViewIds.topBar)
                        .postDelayed(UpdateVipRetryTask(), 1000)
                } else {
                    dismissLoading()
                    val user: User = UserManager.getInstance().curUser
                    user.isVip = 1
                    user.vipType = VipTypeConverter.toVipType(curVipType)
                    user.orderNo = orderNo
                    user.setOpenVipFaild(true)
                    onVipOpenSuccess(user)
                }
            }
        }

        /**
         * Retry task for a non-200 reply. It resends updateVip with the captured orderNo.
         */
        private inner class UpdateVipRetryTask : Runnable {
            override fun run() {
                updateVip(orderNo)
            }
        }
    }

    /**
     * Non-cancelable dialog shown when plans cannot be loaded. The first action closes the
     * activity, and the second calls loadVipPrices again.
     */
    private fun showLoadFailedDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(this@VipActivity)
        builder.setTitle("")
        builder.setMessage("\u4f1a\u5458\u6570\u636e\u52a0\u8f7d\u5931\u8d25")
        builder.setCancelable(false)
        builder.addAction("", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                finish()
            }
        })
        // This overload takes an icon resource, text and a prop argument along with the listener,
        // with 0 passed for both ints.
        builder.addAction(0, "", 0,
            object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    loadVipPrices()
                }
            })
        builder.create(R.style.QMUI_Dialog).show()
    }

    /**
     * price is the amount passed straight into WechatModel as text. The pay button sends the
     * selected price times 100. The method builds the order model for the selected plan, shows a
     * loading message and starts the unified order through WechatPayTools.
     */
    private fun startWechatPay(price: Int) {
        val orderNo = generateOrderNo()
        if (TextUtils.isEmpty(orderNo)) {
            finish()
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }
        // mdl stays null if curVipType matches none of the branches. The check below then closes
        // the screen with a toast.
        var mdl: WechatModel? = null
        when (curVipType) {
            "" -> mdl = WechatModel(
                orderNo,
                price.toString(),
                (findViewById<TextView>(ViewIds.name2).text.toString() + "-"
                        + getString(R.string.app_name)),
                readPackageName(),
                "https://www.baidu.com/"
            )

            "" -> mdl = WechatModel(
                orderNo,
                price.toString(),
                (findViewById<TextView>(ViewIds.name3).text.toString() + "-"
                        + getString(R.string.app_name)),
                readPackageName(),
                "https://www.baidu.com/"
            )

            "" -> mdl = WechatModel(
                orderNo,
                price.toString(),
                (findViewById<TextView>(ViewIds.name1).text.toString() + "-"
                        + getString(R.string.app_name)),
                readPackageName(),
                "https://www.baidu.com/"
            )
        }
        if (mdl == null) {
            finish()
            Toast.makeText(this, "\u4f1a\u5458\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e...")
        // Each new payment gets a fresh set of three update retries.
        retryCount = 3
        WechatPayTools.wechatPayUnifyOrder(
            this, "", "",
            "", mdl, object: OnRequestListener {
                override fun onCallback(code: Int, msg: String?) {
                    // The listener's calling thread is not known here, so the result is handed to
                    // runOnUiThread before any view is touched.
                    runOnUiThread(WechatPayResultTask(code, msg, orderNo))
                }
            }
        )
    }

    /**
     * 微信支付结果任务
     */
    private inner class WechatPayResultTask(
        val code: Int,
        val msg: String?,
        val orderNo: String
    ) : Runnable {
        /**
         * Code 0 is treated as a successful payment and moves on to the server update. Any other
         * code hides the loading indicator and shows msg as a centered tip.
         */
        override fun run() {
            if (code == 0) {
                // 支付成功，更新会员信息
                updateVip(orderNo)
            } else {
                // 支付失败
                dismissLoading()
                showCenterTip(
                    findViewById<QMUITopBarLayout>(ViewIds.topBar),
                    msg
                )
            }
        }
    }

    /**
     * 开通会员成功
     *
     * @param user 用户信息
     */
    private fun onVipOpenSuccess(user: User) {
        // Shared end point for a server-confirmed update and for the local fallback.
        Toast.makeText(
            this@VipActivity,
            "\u4f1a\u5458\u5f00\u901a\u6210\u529f",
            Toast.LENGTH_SHORT
        ).show()
        UserManager.getInstance().saveUser(user)
        // The static flag turns ads off for the rest of the process without any other check.
        AdConfig.isShowAd = false
        // RESULT_OK tells the calling activity that membership was opened before this screen
        // closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 绑定价格视图
     */
    @SuppressLint("")
    private fun bindPriceViews() {
        // Writes each plan's name, price and original price into the card chosen by matching
        // productName. Plans whose names match no branch are skipped.
        for (i in vipList.indices) {
            val model: VipGoodsModel = vipList[i]
            when (model.productName) {
                "" -> {
                    findViewById<TextView>(ViewIds.name2)
                        .setText(model.productName)
                    findViewById<TextView>(ViewIds.price2)
                        .setText("" + model.productPrice)
                    findViewById<TextView>(ViewIds.originalPrice2)
                        .setText("" + model.productOriginalPrice)
                    // The price is passed as a Double to NumberUtils.divide with 365.0 and 2, and
                    // the result fills the per-price description line of card 2.
                    findViewById<TextView>(ViewIds.priceDesc2)
                        .setText(
                            "" + NumberUtils.divide(
                                model.productPrice.toDouble(),
                                365.0,
                                2
                            )
                        )
                }

                "" -> {
                    findViewById<TextView>(ViewIds.name3)
                        .setText(model.productName)
                    findViewById<TextView>(ViewIds.price3)
                        .setText("" + model.productPrice)
                    findViewById<TextView>(ViewIds.originalPrice3)
                        .setText("" + model.productOriginalPrice)
                    // Card 3 uses the same call with 30.0, and card 1 has no such line.
                    findViewById<TextView>(ViewIds.priceDesc3)
                        .setText("" + NumberUtils.divide(model.productPrice.toDouble(), 30.0, 2))
                }

                "" -> {
                    findViewById<TextView>(ViewIds.name1)
                        .setText(model.productName)
                    findViewById<TextView>(ViewIds.price1)
                        .setText("" + model.productPrice)
                    findViewById<TextView>(ViewIds.originalPrice1)
                        .setText("" + model.productOriginalPrice)
                }
            }
        }
        // Refreshes the pay-button label from the price text just bound, so the label matches the
        // default selection made in initViews.
        when (curVipType) {
            "" -> findViewById<TextView>(ViewIds.payPrice)
                .setText("" + findViewById<TextView>(ViewIds.price2).text + "\u5f00\u901a\u5e74\u5ea6\u4f1a\u5458")

            "" -> findViewById<TextView>(ViewIds.payPrice)
                .setText("" + findViewById<TextView>(ViewIds.price3).text + "\u5f00\u901a\u6708\u5ea6\u4f1a\u5458")

            "" -> findViewById<TextView>(ViewIds.payPrice)
                .setText("" + findViewById<TextView>(ViewIds.price1).text + "\u5f00\u901a\u6c38\u4e45\u4f1a\u5458")
        }
    }

    /**
     * 初始化视图
     */
    @SuppressLint("")
    override fun initViews() {
        // Builds the top bar with a white title and a white back button that finishes the
        // activity.
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .setTitle("")
            .setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setBottomDividerAlpha(0)
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftImageButton(
                R.mipmap.login_back,
                R.id.top_bar_left_image
            ).apply {
                setColorFilter(Color.WHITE)
                setOnClickListener {
                    finish()
                }
            }
        // Small white text button on the right that opens PrivacyActivity with argument 2.
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightTextButton("", R.id.top_bar_right_text).apply {
                setTextColor(
                    Color.WHITE
                )
                textSize = 10f
                setOnClickListener {
                    PrivacyActivity.start(
                        this@VipActivity,
                        2
                    )
                }
            }
        findViewById<TextView>(ViewIds.vipDes).text =
            getString(R.string.app_name) + ""
        // Shows the nickname if one is set, otherwise the username.
        if (TextUtils.isEmpty(UserManager.getInstance().curUser.nickName)) {
            findViewById<TextView>(ViewIds.username).text =
                UserManager.getInstance().curUser.username
        } else {
            findViewById<TextView>(ViewIds.username).text =
                UserManager.getInstance().curUser.nickName
        }
        // Default selection before prices arrive: curVipType is set and vipLayout1 is marked
        // selected.
        curVipType = ""
        findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = true
        // Adds strike-through to the three original-price labels so they read as crossed-out
        // prices.
        findViewById<TextView>(ViewIds.originalPrice1).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(ViewIds.originalPrice2).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(ViewIds.originalPrice3).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Loading starts last, after curVipType is set, because bindPriceViews reads curVipType.
        loadVipPrices()
    }

    /**
     * 布局文件id
     */
    override fun getLayoutId(): Int = R.layout.login_vip_activity

    /**
     * 透明状态栏
     */
    override fun isFullScreen(): Boolean = false

    /**
     * 按钮点击事件
     *
     * @param view 被点击的视图
     */
    @SuppressLint("")
    fun viewClick(view: View) {
        // Views are told apart by reference identity against findViewById results. Each plan card
        // sets curVipType and copies its price text into the pay label. It also marks only itself
        // as selected and gives only itself the checked background.
        if (view === findViewById<LinearLayout>(ViewIds.vipLayout1)) {
            curVipType = ""
            val priceText: String =
                findViewById<TextView>(ViewIds.price1).text.toString()
            findViewById<TextView>(ViewIds.payPrice).text =
                "" + priceText + "\u5f00\u901a\u6c38\u4e45\u4f1a\u5458"
            findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = true
            findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = false
            findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = false
            findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(
                R.mipmap.login_vip_price_check
            )
            findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(
                R.mipmap.login_vip_price_normal
            )
            findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(
                R.mipmap.login_vip_price_normal
            )
        } else if (view === findViewById<LinearLayout>(ViewIds.vipLayout2)) {
            curVipType = ""
            val priceText: String =
                findViewById<TextView>(ViewIds.price2).text.toString()
            findViewById<TextView>(ViewIds.payPrice).text =
                "" + priceText + "\u5f00\u901a\u5e74\u5ea6\u4f1a\u5458"
            findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = false
            findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = true
            findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = false
            findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(
                R.mipmap.login_vip_price_normal
            )
            findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(
                R.mipmap.login_vip_price_check1
            )
            findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(
                R.mipmap.login_vip_price_normal
            )
        } else if (view === findViewById<LinearLayout>(ViewIds.vipLayout3)) {
            curVipType = ""
            val priceText = findViewById<TextView>(ViewIds.price3)
                .text.toString()
            findViewById<TextView>(ViewIds.payPrice).text =
                "" + priceText + "\u5f00\u901a\u6708\u5ea6\u4f1a\u5458"
            findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = false
            findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = false
            findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = true
            findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(
                R.mipmap.login_vip_price_normal
            )
            findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(
                R.mipmap.login_vip_price_normal
            )
            findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(
                R.mipmap.login_vip_price_check1
            )
        } else if (view === findViewById<QMUIAlphaImageButton>(
                ViewIds.payBtn
            )
        ) {
            // Members are stopped here with a bottom tip, so no payment starts.
            if (UserManager.getInstance().isVip) {
                showBottomTip(
                    findViewById<QMUITopBarLayout>(ViewIds.topBar),
                    "\u60a8\u5df2\u7ecf\u662f\u4f1a\u5458\u4e86"
                )
                return
            }
            // A null or empty price means the plans did not load, or the selection matches no
            // plan.
            val price = selectedPrice
            if (price.isNullOrEmpty()) {
                showCenterTip(
                    findViewById<QMUITopBarLayout>(ViewIds.topBar),
                    "\u4f1a\u5458\u6570\u636e\u52a0\u8f7d\u5931\u8d25"
                )
                return
            }
            // The price text is parsed as an Int and multiplied by 100, so a price of "68" becomes
            // 6800.
            startWechatPay(price.toInt() * 100)
        }
    }
}
