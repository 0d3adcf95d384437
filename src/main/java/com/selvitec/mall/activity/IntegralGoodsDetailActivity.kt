/*
 * Shows one points-exchange item for the id passed in the intent. loadData fetches the detail, and
 * setData fills the image, name, price, market price and an HTML description in a WebView. setData
 * also decides whether the confirm button can be used, by comparing the user's stored points with
 * the item's cost. The loading layout switches to Success only after the views are filled. The
 * confirm button forwards the same id to the order-confirmation screen.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.graphics.Color
import com.hn.library.basemvc.LoadActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.SpanUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.IntegralGoodsDetailBean
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.setImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_integral_goods_detail.*

/**
 * 积分兑换的商品详情界面
 * 这里的商品详情界面包含商品的新信息，商品的图文详情，和商品的确定兑换按钮
 */
class IntegralGoodsDetailActivity : LoadActivity() {
    companion object {
        /** 需要进一步获取详情的商品 id*/
        const val EXTRA_INTEGRAL_GOODS_ID: String = "integral_goods_id"
    }

    /** 积分兑换商品的 id*/
    private val mIntegralGoodsId by lazy { intent.getStringExtra(EXTRA_INTEGRAL_GOODS_ID) }

    override fun initTitle() {
        setTitleText("商品详情")
    }

    override fun initListener() {
        super.initListener()
        // Clicks are throttled, and the subscription ends with the activity lifecycle; the id is
        // passed on under the same extra key that this screen reads.
        setThrottleClickListener(tv_ensure).bindToLifecycle(this).subscribeSafe {
            startActivity(Intent(this, IntegralOrderEnsureActivity::class.java)
                    .putExtra(EXTRA_INTEGRAL_GOODS_ID, mIntegralGoodsId))
        }
    }

    override fun loadData() {
        // The request uses the id read lazily from the intent.
        HttpUtils.api.integralGoodsDetail(ig_id = mIntegralGoodsId)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    setData(it)
                    setLoadStatus(LoadingLayout.Success)
                }
    }

    private fun setData(bean: IntegralGoodsDetailBean?) {
        iv_goods_preview.setImageUrl(bean?.originalImg)
        tv_goods_name.text = bean?.goodsName
        // The number comes first, then "积分"; setFontSize follows the "积分" append, so it styles
        // only that suffix.
        tv_integral_price.text = SpanUtils()
                .append(bean?.integral.toString())
                .append("积分")
                .setFontSize(12, true)
                .create()

        tv_market_price.text = bean?.marketPrice

        // Adds height auto and width 100% to every img tag so pictures scale to the WebView width;
        // null content stays null.
        val replace = bean?.goodsContent?.replace("<img", "<img height=\"auto\"; width=\"100%\"")
        wv_browser.loadData(replace, "text/html; charset=UTF-8", null)

        // All three button settings use the same strict less-than test, e.g. 80 points against a
        // cost of 100 gives "积分不足", grey and disabled, while 100 against 100 gives an enabled
        // button in the primary colour.
        tv_ensure.text = if (UserConfig.integral < bean!!.integral) "积分不足" else "确认兑现"
        tv_ensure.setBackgroundColor(if (UserConfig.integral < bean.integral) Color.parseColor("#d2d2d2") else Utils.getColor(R.color.colorPrimary))
        tv_ensure.isEnabled = if (UserConfig.integral < bean.integral) false else true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_integral_goods_detail
    }
}
