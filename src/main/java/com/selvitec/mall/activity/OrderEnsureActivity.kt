/*
 * Shows an order confirmation screen for the cart items whose IDs come in the launching intent.
 * loadData asks submitOrder for a preview, stores it in submitOrderBean, and setData fills the
 * address block, goods rows and price lines from it. Tapping the address area opens
 * MyAddressActivity to pick an address, and the returned Address replaces the preview's before
 * refreshAddress redraws that block. Tapping commit sends the cart IDs, address ID and an optional
 * note to createOrder, then opens PayActivity. submitOrderBean is lateinit, so reading it before
 * loadData's response arrives throws.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import com.hn.library.basemvc.LoadActivity
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Address
import com.selvitec.mall.bean.SubmitOrderBean
import com.selvitec.mall.holder.OrderEnsureGoodsHolder
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.priceFormat
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_order_ensure.*

/**
 * 确认订单
 */
@SuppressLint("SetTextI18n")
class OrderEnsureActivity: LoadActivity() {

    companion object {
        //购物车ID
        const val EXTRA_CART_IDS = "extra_cart_ids"
    }

    // Read once from the intent, then passed unchanged both to submitOrder and as cart_ids in
    // createOrder.
    private val cartIds by lazy { intent.getStringExtra(EXTRA_CART_IDS) }
    override fun getContentLayoutId(): Int = R.layout.activity_order_ensure
    private lateinit var submitOrderBean: SubmitOrderBean

    override fun initTitle() {
        setTitleText("确认订单")
    }

    override fun initListener() {
        super.initListener()
        setThrottleClickListener(cl_address, tv_commit)
                .bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        // onActivityResult checks only resultCode and data, not this request code
                        // of 1.
                        cl_address -> startActivityForResult(Intent(this, MyAddressActivity::class.java).putExtra("extra_choose_flag", 1), 1)
                        tv_commit -> createOrder()
                    }
                }
    }

    private fun createOrder() {
        // With no address chosen, a toast is shown and no request is sent.
        if (submitOrderBean.address.addressId.isNullOrEmpty()) {
            ToastUtils.showShort("请选择地址")
            return
        }

        val map = hashMapOf<String, String>("cart_ids" to cartIds, "address_id" to submitOrderBean.address.addressId)

        // The note key is left out entirely when the trimmed note is empty, rather than sent as an
        // empty string.
        if (et_user_note.trimText().isNotEmpty()) {
            map.put("user_note", et_user_note.trimText())
        }

        HttpUtils.api.createOrder(map)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // Only orderId comes from the createOrder response; the amount passed on is
                    // the preview's orderAmount.
                    startActivity(Intent(this, PayActivity::class.java)
                            .putExtra("order_id", it.orderId)
                            .putExtra("extra_order_amount", priceFormat(submitOrderBean.orderAmount)))
                }
    }

    override fun loadData() {
        HttpUtils.api.submitOrder(cartIds)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // The bean is stored before setData, because setData and refreshAddress read
                    // it; the success state is set only after the views are filled.
                    submitOrderBean = it
                    setData()
                    setLoadStatus(LoadingLayout.Success)
                }
    }

    private fun setData() {
        refreshAddress()

        // Old rows are cleared first, so a repeated load does not duplicate goods; each goods item
        // gets its own holder view.
        ll_order_goods.removeAllViews()
        submitOrderBean.orderGoods.forEach {
            val holder = OrderEnsureGoodsHolder(layoutInflater, it)
            ll_order_goods.addView(holder.mHolderView)
        }

        // The exact compare with 0f picks the free-shipping label; any other price, for example
        // 8f, shows the courier label with the formatted price.
        tv_shipping_type.text = if (submitOrderBean.shippingPrice == 0f) "包邮" else "快递 ${priceFormat(submitOrderBean.shippingPrice)}元"
        tv_coupon.text = "省${priceFormat(submitOrderBean.couponPrice)}元"

        tv_goods_price.text = "¥${priceFormat(submitOrderBean.goodsPrice)}"
        tv_postage.text = "¥${priceFormat(submitOrderBean.shippingPrice)}"
        tv_coupon_price.text = "-¥${priceFormat(submitOrderBean.couponPrice)}"
        // Both total fields show orderAmount as given by the server; it is not summed here from
        // goods, postage and coupon.
        tv_total.text = "¥${priceFormat(submitOrderBean.orderAmount)}"

        tv_total_price.text = "¥${priceFormat(submitOrderBean.orderAmount)}"
    }

    private fun refreshAddress() {
        // Text is only rewritten when an address exists; otherwise the old text stays but is
        // hidden.
        if (!submitOrderBean.address.addressId.isNullOrEmpty()) {
            tv_consignee_info.text = "${submitOrderBean.address.consignee}   ${submitOrderBean.address.mobile}"
            tv_address.text = "${submitOrderBean.address.province}${submitOrderBean.address.city}${submitOrderBean.address.district}${submitOrderBean.address.address}"
        }
        // INVISIBLE keeps the layout space, and the add-address prompt is shown exactly when the
        // address fields are hidden.
        tv_consignee_info.visibility = if (submitOrderBean.address.addressId.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        tv_address.visibility = if (submitOrderBean.address.addressId.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        iv_address_arrow.visibility = if (submitOrderBean.address.addressId.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        tv_add_address.visibility = if (submitOrderBean.address.addressId.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getParcelableExtra<Address>("extra_address")
            // The picked address replaces the one from submitOrder, so createOrder sends the
            // user's choice rather than the server default; the reload the list asked for on an
            // earlier close is dropped, as it would bring that default back.
            submitOrderBean.address = result
            refreshMap[javaClass.simpleName] = false
            refreshAddress()
        }
    }
}
