/*
 * Shows the outcome of an exchange started in ExchangeActivity. It reads the fee percentage from
 * the "RADIO" extra, with 0 when absent, and puts it in the deduction text. Two throttled,
 * lifecycle-bound links lead to the wallet screen or to the exchange detail list.
 */
package com.selvitec.mall.activity

import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_exchange_result.*

class ExchangeResultActivity : TitleActivity() {
    /**
     * 扣税率
     */
    private val ratio by lazy {
        // The lazy read runs on first access in initListener, after the intent is available.
        intent.getIntExtra("RADIO", 0)
    }
    private val money by lazy {
        intent.getStringExtra("DATA")
    }
    override fun loadData() {

    }

    override fun getContentLayoutId(): Int = R.layout.activity_exchange_result
    override fun initTitle() {
        setTitleText(getString(R.string.exacharge_result))
    }

    override fun initListener() {
        super.initListener()
        tv_deduct_taxes.text = String.format(getString(R.string.deduct_taxes), ratio)
        setThrottleClickListener(tv_exacharge_record, btn_to_alipay).bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        btn_to_alipay -> startAppActivity(WalletActivity::class.java)
                        // Opens the detail list with mode 3, the value this screen passes for its
                        // exchange record link.
                        tv_exacharge_record -> IntegralOrExchangeDetailsActivity.launcher(3, this)
                    }
                }
    }
}
