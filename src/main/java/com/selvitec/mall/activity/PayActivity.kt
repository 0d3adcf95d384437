/*
 * Runs the payment step for one order. It shows the amount passed in the intent, and a throttled
 * confirm click picks Alipay, WeChat Pay or a wallet payment from the checked radio button. The
 * wallet payment is guarded by a pay password. Alipay and WeChat first fetch server-signed
 * parameters for the order id. Alipay runs its blocking PayTask on a worker thread and posts the
 * result back through a main-thread Handler. A successful Alipay or wallet payment fetches the
 * order's points, then opens ResultActivity and finishes; the WeChat branch only sends the
 * request. Every back route asks for confirmation before leaving.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.hn.library.basemvc.TitleActivity
import com.hn.library.dialog.PayPasswordDialog
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.EncryptUtils
import com.hn.library.util.HnAppManager
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.PayInfoBean
import com.selvitec.mall.http.HttpUtils
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

class PayActivity : TitleActivity() {


    override fun initTitle() {
        setTitleText("支付")
    }

    companion object {
        const val PAY_TYPE_ALIPAY = 0
        const val PAY_TYPE_WEIXIN = 1

        /**
         * Message.what tag that doAliPay sets and mHandler matches to recognise an Alipay result.
         */
        const val SDK_PAY_FLAG = 1

        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_ORDER_AMOUNT = "extra_order_amount"
        const val EXTRA_IS_FROM_ORDER = "is_from_order"
    }

    /**
     * Read lazily from the intent on first use; a missing extra yields null, so the amount label
     * would read "¥null".
     */
    private val mOrderId by lazy { intent.getStringExtra(EXTRA_ORDER_ID) }
    private val mPayAmount by lazy { intent.getStringExtra(EXTRA_ORDER_AMOUNT) }

    /**
     * Built at construction on the main thread's looper, so handleMessage runs on the UI thread
     * even though doAliPay sends from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // obj is the map returned by PayTask.payV2. Only resultStatus "9000" counts as
                    // success; any other status, or a missing key, goes to the failure result
                    // screen.
                    val payResult = msg.obj as Map<String, String>
                    when (payResult["resultStatus"]) {
                        "9000" -> getOrderIntegral()
                        else -> {
                            ToastUtils.showShort("支付失败")
                            stepToPayResult(false, "请在1小时内完成付款\n否则订单会被系统取消")
                        }
                    }
                }
            }
        }
    }


    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_pay_amount).text = "¥$mPayAmount"

        // Throttling stops rapid taps from starting several payments, and the subscription is
        // disposed at ON_DESTROY.
        setThrottleClickListener(findViewById<Button>(R.id.btn_ensure))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    doPay()
                }
    }


    override fun loadData() {

    }

    /**
     * Built once on first use and reused for every wallet payment; finishing the password input
     * calls doLocalPay with the entered value.
     */
    private val mPayDialog: PayPasswordDialog by lazy {
        val dialog = PayPasswordDialog()
        dialog.setInputFinishListener { payword ->
            doLocalPay(payword)
        }
        dialog
    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_pay
    }


    /**
     * 支付
     */
    private fun doPay() {

        // If no button is checked, checkedRadioButtonId is -1, matches no branch, and the click
        // does nothing.
        when (findViewById<RadioGroup>(R.id.rg_pay_type).checkedRadioButtonId) {
            R.id.rb_alipay -> {
                getPayInfo(PAY_TYPE_ALIPAY)
            }
            R.id.rb_weixin -> {
                getPayInfo(PAY_TYPE_WEIXIN)
            }
            R.id.rb_local -> {
                checkHasPayPW()
            }
        }
    }


    /**
     * payType picks both the endpoint and how the response is used; any value other than
     * PAY_TYPE_ALIPAY is treated as WeChat.
     */
    private fun getPayInfo(payType: Int) {
        HttpUtils.api
                .run {
                    if (payType == PAY_TYPE_ALIPAY) {
                        alipay(mOrderId)
                    } else {
                        weixinPay(mOrderId)
                    }
                }
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    if (payType == PAY_TYPE_ALIPAY) {
                        doAliPay(it.param)
                    } else {
                        doWeixinPay(it)
                    }
                }
    }

    /**
     * A null response does nothing. The timestamp is converted to a string because PayReq holds
     * string fields, and the API is registered with the app id returned by the server before
     * sending.
     */
    private fun doWeixinPay(payInfo: PayInfoBean?) {
        payInfo?.let {
            val req = PayReq()
            req.appId = payInfo.appid
            req.partnerId = payInfo.partnerid
            req.prepayId = payInfo.prepayid
            req.packageValue = payInfo.packageX
            req.nonceStr = payInfo.noncestr
            req.timeStamp = payInfo.timestamp.toString()
            req.sign = payInfo.sign
            val api = WXAPIFactory.createWXAPI(this, null)
            api.registerApp(payInfo.appid)
            api.sendReq(req)
        }
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map
     * travels to mHandler in a Message.
     */
    private fun doAliPay(param: String) {
        val runnable = Runnable {
            val result = PayTask(this).payV2(param, true)
            val message = Message()
            message.what = SDK_PAY_FLAG
            message.obj = result
            mHandler.sendMessage(message)
        }
        Thread(runnable).start()
    }


    /**
     * Shared success path for Alipay and wallet payments. It navigates only when the points
     * request succeeds; otherwise the user stays on this screen.
     */
    fun getOrderIntegral(){
        HttpUtils.api
                .getOrderIntegral(mOrderId)
                .compose(ApiTransformer(this@PayActivity))
                .subscribeSafe {
                    stepToPayResult(true, "感谢您的购买\n确认收货后可获得${it.integral}积分")
                }
    }


    /**
     * Forwards the incoming is_from_order flag, amount and order id to ResultActivity, then
     * finishes so back does not return to this payment page.
     */
    fun stepToPayResult(isSuccess: Boolean, des: String) {
        startActivity(Intent(this, ResultActivity::class.java)
                .putExtra(EXTRA_IS_FROM_ORDER, intent.getBooleanExtra(EXTRA_IS_FROM_ORDER, false))
                .putExtra("extra_is_success", isSuccess)
                .putExtra(EXTRA_ORDER_AMOUNT, mPayAmount)
                .putExtra("extra_des", des)
                .putExtra("extra_type", ResultActivity.TYPE_PAY)
                .putExtra("extra_order_id", mOrderId))
        finish()
    }


    internal fun doLocalPay(payPassword: String) {
        // Only the lowercase MD5 hex of a fixed prefix joined to the entered password is sent,
        // never the raw input.
        val passWord = EncryptUtils.encryptMD5ToString("selvitec_mall" + payPassword).toLowerCase()
        HttpUtils.api
                .localPay(mOrderId, passWord)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    getOrderIntegral()
                }
    }


    private fun showPayDialog() {
        mPayDialog.show(supportFragmentManager, "pay")
    }


    private fun checkHasPayPW() {

        HttpUtils.api
                .walletIndex()
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // A status of 0 sends the user to the first step of SetPayPWActivity instead
                    // of paying; any other value opens the password dialog.
                    if (it.setPasswordStatus == 0) {
                        startActivity(Intent(this@PayActivity, SetPayPWActivity::class.java)
                                .putExtra("type", SetPayPWActivity.SET_PAY_PASSWORD_STEP1))
                    } else {
                        showPayDialog()
                    }
                }
    }


    /**
     * Title-bar back and the system back button both show the same exit confirmation.
     */
    override fun onBackClick() {
        showExitAlert()
    }


    private fun showExitAlert() {
        showTitleDialog(
                "确认要放弃付款？",
                "订单会保留一段时间，请尽快支付",
                "继续支付",
                0,
                "确认离开",
                0, { alert ->
            alert.dismiss()
            // When opened from an order, leaving just finishes. Otherwise the order confirmation
            // and goods detail screens are closed and the order list is opened, so the unpaid
            // order stays reachable.
            if (intent.getBooleanExtra(EXTRA_IS_FROM_ORDER, false)) {
                finish()
            } else {
                HnAppManager.getInstance().finishActivity(OrderEnsureActivity::class.java)
                HnAppManager.getInstance().finishActivity(GoodsDetailActivity::class.java)
                startActivity(Intent(this@PayActivity, OrderListActivity::class.java))
                finish()
            }
        },
                { alert ->
                    alert.dismiss()
                })
    }

    override fun onBackPressed() {
        showExitAlert()
    }

}
