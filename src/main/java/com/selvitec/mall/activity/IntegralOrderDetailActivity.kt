/*
 * Shows a points-exchange order after it has been confirmed. loadData fetches the order for the
 * exchange id in the intent, and setData fills the consignee, address, item, prices, order number
 * and order time. Both the title-bar back button and the system back key open IntegralActivity
 * with FLAG_ACTIVITY_CLEAR_TOP, which clears the screens stacked above it, instead of just closing
 * this screen.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.content.Intent
import com.hn.library.basemvc.LoadActivity
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.IntegralOrderDetailBean
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.setImageUrl
import kotlinx.android.synthetic.main.activity_integral_order_detail.*

/**
 * 积分兑换物品，确认订单之后的详情界面
 */
@SuppressLint("SetTextI18n")
class IntegralOrderDetailActivity : LoadActivity() {
    companion object {
        /** 订单的 id*/
        const val EXTRA_EXCHANGE_ID = "exchange_id"
    }

    override fun initTitle() {
        setTitleText("订单详情")
    }

    /** 覆盖默认的返回按钮效果，点击返回到积分主页界面*/
    override fun onBackClick() {
        stepToIntegralIndex()
    }

    /** 返回按钮按下返回积分主页*/
    override fun onBackPressed() {
        // The system back key does not call super, so this activity is not finished directly;
        // leaving depends on the clear-top navigation.
        stepToIntegralIndex()
    }

    /**跳转到积分主界面*/
    private fun stepToIntegralIndex() {
        //跳转到主界面，并且清除其上的 Activity
        startActivity(Intent(this, IntegralActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    override fun loadData() {
        // The id is read from the intent each time data loads.
        HttpUtils.api.integralOrderDetail(exchange_id = this.intent.getStringExtra(EXTRA_EXCHANGE_ID))
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    setData(it)
                    setLoadStatus(LoadingLayout.Success)
                }
    }

    private fun setData(bean: IntegralOrderDetailBean?) {
        // Null fields are printed as the text "null", because string templates do not skip them.
        tv_consignee_info.text = "${bean?.consignee}   ${bean?.mobile}"
        tv_address.text = "${bean?.province}${bean?.city}${bean?.district}${bean?.address}"
        iv_goods_preview.setImageUrl(bean?.originalImg)
        tv_goods_name.text = bean?.goodsName
        tv_integral_price.text = "${bean?.integral}积分"
        // The total shows the same integral value as the unit price.
        tv_total_price.text = "${bean?.integral}积分"
        tv_order_sn.text = "订单编号：${bean?.orderSn}"
        // ctime is in seconds and is multiplied by 1000 to get milliseconds, e.g. 1500000000
        // becomes 1500000000000; the !! throws if the bean or ctime is null.
        tv_add_time.text = "下单时间：${TimeUtils.millis2String(bean?.ctime!! * 1000)}"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_integral_order_detail
    }
}
