/*
 * Shows the user's points. loadData fetches integralIndex(1), keeps the result and fills in the
 * present and usable point texts. A single click stream dispatches the header and menu views to
 * going back, a web page with the points rules, two detail modes or the exchange screen. The
 * exchange path reads the stored result, so it works only after a successful load. The top
 * container is padded by the status bar height, which is measured before the content view is set.
 */
package com.selvitec.mall.activity

import android.os.Bundle
import com.hn.library.basemvc.BaseActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.BarUtils
import com.hn.library.util.HnAppManager
import com.hn.library.util.ToastUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.bean.IntegralIndexBean
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_my_points_layout.*

/**
 * 描述: 我的积分
 */
class MyPointsActivity : BaseActivity() {
    // Measured in initBeforeSetContentView and applied as top padding in afterSetContentView.
    private var mStatusBarHeight: Int = 0
    // Set only by a successful loadData, and read by stepToExchange.
    private var mIntegralIndexBean: IntegralIndexBean?=null
    override fun initBeforeSetContentView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(this)
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        cl_wallet_top.setPadding(0, mStatusBarHeight, 0, 0)
    }

    override fun loadData() {
        HttpUtils.api.integralIndex(1)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    mIntegralIndexBean = it
                    // The present-points line is the label plus userIntegral; the large sum shows
                    // usable_integral unchanged.
                    tv_present_integral.text = "${getString(R.string.present_integral)} ${it.userIntegral}"
                    tv_wallet_sum.text = "${it.usable_integral}"
                }
    }


    override fun initListener() {
        // All five views feed one subscription, the when below dispatches on the emitted view, and
        // bindToLifecycle ends the subscription with the activity.
        setThrottleClickListener(iv_back, iv_subTitle, tv_integral_subsidiary, tv_want_to_change, tv_for_the_detail).bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        iv_back -> HnAppManager.getInstance().finishActivity()
                        iv_subTitle -> startAppActivity(this, WebActivity::class.java, Bundle().apply {
                            putString("title", getString(R.string.integral_description))
                            putString("url", "https://mall.example/Api/Index/getH5?key=integral")
                        })
                        // 0 and 3 are the modes passed on to
                        // IntegralOrExchangeDetailsActivity.launcher.
                        tv_integral_subsidiary -> IntegralOrExchangeDetailsActivity.launcher(0, this)
                        tv_want_to_change -> stepToExchange()
                        tv_for_the_detail -> IntegralOrExchangeDetailsActivity.launcher(3, this)
                    }
                }
    }

    // Tapping before loadData has returned, or after it failed, does nothing: mIntegralIndexBean is
    // still null.
    private fun stepToExchange() {
        try {
            val integralIndexBean = mIntegralIndexBean ?: return
            // usable_integral is a string parsed here. For example, "0" or "-2" shows the shortage
            // toast, while "12.5" opens ExchangeActivity with the unparsed string under "DATA".
            // Text that is not a number throws NumberFormatException.
            if (integralIndexBean.usable_integral.toFloat() <= 0) {
                ToastUtils.showShort(getString(R.string.lack_of_integral))//余额不足
            } else {
                startAppActivity(this, ExchangeActivity::class.java, Bundle().apply {
                    putString("DATA", integralIndexBean.usable_integral)
                })
            }
        } catch (t: NumberFormatException) {
            // A usable_integral that is not a number shows the unable-to-show toast instead of
            // crashing the screen.
            ToastUtils.showShort(getString(R.string.unable_to_show))
        }
    }

    override fun getRootLayoutId(): Int = R.layout.activity_my_points_layout
}
