/*
 * Turns a points balance into a cash payout after a fee. On load it fetches the fee percentage
 * into ratio. As the user types, it previews the payout and caps the input at the balance passed
 * in the intent's "DATA" extra. Submitting sends the typed amount, lowers the shown balance
 * locally and opens the result screen with the last preview and the fee. Until the fee response
 * arrives, ratio stays 0, so any earlier preview shows no deduction.
 */
package com.selvitec.mall.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.hn.library.basemvc.BaseActivity
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.BarUtils
import com.hn.library.util.HnAppManager
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_exchange.*

class ExchangeActivity : BaseActivity() {


    // Read once before setContentView in initBeforeSetContentView, then used as top padding in
    // afterSetContentView.
    private var mStatusBarHeight: Int = 0
    // Last previewed payout, kept so the submit callback can pass it to the result screen without
    // recomputing it.
    private var money = 0.0
    // Fee percentage from getExchargeInfo, for example 5 for a 5% deduction; it is 0 until that
    // request succeeds.
    private var ratio = 0.0
    private var usable_integral = "0"

    override fun initBeforeSetContentView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(this)
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        // Pads the top bar by the status bar height so its content starts below the status bar.
        cl_wallet_top.setPadding(0, mStatusBarHeight, 0, 0)
    }

    override fun loadData() {
        requestToGetExcharge()
    }

    override fun initListener() {
        super.initListener()
        // The balance comes as a string and is parsed again on every keystroke for the cap check.
        usable_integral = intent.getStringExtra("DATA")

        tv_wallet_sum.text = usable_integral
        et_input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL//强制输入数字

        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val string = s.toString()
                // A lone decimal point, as the decimal field allows first, counts as no input yet.
                if (string.toFloatOrNull() == null) {
                    money = 0.0
                    tv_moeny.text = "¥$money"
                    tv_moeny.visibility = View.GONE
                    tv_tax.visibility = View.GONE
                } else {
                    // The warning only informs the user; the payout below is still computed for
                    // amounts that are not multiples of ten.
                    if (string.toFloat() % 10 != 0f) {
                        ToastUtils.showShort(getString(R.string.input_integal_hint))
                    }
                    //不能超出用户现在的可用积分
                    if (string.toFloat() <= usable_integral.toFloat()) {
                        // Takes off the fee percentage and then divides by 100: 500 points at
                        // ratio 5 gives 500 * 95 / 100 = 475, then 4.75.
                        money = (string.toFloat().toDouble() * (100 - ratio) / 100 *1f) /100f
                    } else {

                        // Input above the balance is priced as the full balance instead.
                        money = (usable_integral.toFloat().toDouble() * (100 - ratio) / 100 *1f)/100f
                        // Replacing the text fires this watcher again with the balance, which then
                        // takes the first branch and recomputes the same value.
                        et_input.setText(usable_integral)
                        // Keeps the cursor at the end after the programmatic replace.
                        et_input.setSelection(usable_integral.length)
                    }

                    tv_moeny.text = "¥" + Utils.doubleToString(money)
                    tv_moeny.visibility = View.VISIBLE
                    tv_tax.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }
        })

        // Clicks are throttled and the subscription ends with the lifecycle, so a quick double tap
        // on confirm does not send two exchanges.
        setThrottleClickListener(btn_sure, iv_back).bindToLifecycle(this).subscribeSafe {
            when (it) {
                btn_sure -> {
                    requestToExcharge()
                }
                iv_back -> {
                    onBackPressed()
                }
            }
        }

    }

    private fun requestToGetExcharge() {

        HttpUtils.api.getExchargeInfo()
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    ratio = it.fee.toDouble()

                    // The fee label shows a whole-number percent, so a fractional fee is truncated
                    // here, while the preview math uses the full double.
                    tv_tax.text = String.format(getString(R.string.tax), ratio.toInt())

                }

    }

    private fun requestToExcharge() {
        // Only emptiness is checked here; the amount was already capped at the balance by the text
        // watcher.
        val data = et_input.text.toString()
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showShort(getString(R.string.please_input_integral))
            return
        }
        HttpUtils.api.excharge(data)
                .compose(ApiTransformer(this))
                .subscribeSafe {

                    // Deducts locally after a successful exchange instead of refetching; data is
                    // parsed as a double, as the field accepts decimals.
                    usable_integral = (usable_integral.toDouble() - data.toDouble()).toString()

                    tv_wallet_sum.text = usable_integral
                    val bundle = Bundle()
                    // Passes the watcher's last preview, so the result screen shows the amount
                    // computed for the final text in the field.
                    bundle.putString("DATA", money.toString())
                    // The key "RADIO" must match the one ExchangeResultActivity reads.
                    bundle.putInt("RADIO", ratio.toInt())
                    startAppActivity(ExchangeResultActivity::class.java, bundle)
                }

    }

    //我的积分界面可能会刷新 通知
    override fun onBackPressed() {
        super.onBackPressed()
        // Flags MyPointsActivity in the shared refreshMap, keyed by its simple class name, because
        // the balance may have changed here.
        refreshMap.put(MyPointsActivity::class.java.simpleName, true)
        HnAppManager.getInstance().finishActivity()
    }


    override fun getRootLayoutId(): Int {
        return R.layout.activity_exchange
    }
}
