/*
 * Shows an order confirmation screen for exchanging points for one item. loadData fetches the
 * exchange1 result for the goods id taken from the intent, keeps it in mData, fills the goods and
 * address views, and only then marks the load as successful. Tapping the address row opens
 * MyAddressActivity for a pick. A returned Address replaces mData.defaultAddress and redraws the
 * address views. Commit sends exchange2 with the goods id and address id; on success a dialog
 * shows for two seconds before IntegralOrderDetailActivity opens. Every handler that reads mData
 * needs loadData to have succeeded first.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.basemvc.LoadActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Address
import com.selvitec.mall.bean.Exchange1Bean
import com.selvitec.mall.bean.Exchange2Bean
import com.selvitec.mall.dialog.ExchangeSuccessDialog
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.setImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class IntegralOrderEnsureActivity : LoadActivity() {
    companion object {
        const val EXTRA_INTEGRAL_GOODS_ID = "integral_goods_id"
    }

    /**
     * Lazy, so the intent is read on first use rather than during construction; it is null if the
     * extra was not supplied.
     */
    private val mIntegralGoodsId by lazy { intent.getStringExtra(EXTRA_INTEGRAL_GOODS_ID) }

    /**
     * One dialog instance is reused for every successful exchange on this screen.
     */
    private val mExchangeSuccessDialog: ExchangeSuccessDialog by lazy { ExchangeSuccessDialog() }

    /**
     * Assigned only in loadData's callback; ensureExchange, refreshAddress and onActivityResult
     * read it and throw UninitializedPropertyAccessException if run before that.
     */
    private lateinit var mData: Exchange1Bean

    override fun initTitle() {
        setTitleText("订单确认")
    }

    override fun initListener() {
        super.initListener()

        // One throttled click stream covers both views and is bound to the lifecycle, so it ends
        // with the activity.
        setThrottleClickListener(findViewById<ConstraintLayout>(R.id.cl_address),
                findViewById<TextView>(R.id.tv_commit))
                .bindToLifecycle(this)
                .subscribeSafe() {
                    // The emitted view is matched by comparing it with a fresh findViewById lookup
                    // of each id.
                    when (it) {
                        findViewById<ConstraintLayout>(R.id.cl_address) -> {
                            // Flag 1 asks the address list to return a pick; the result is handled
                            // in onActivityResult, which looks only at resultCode.
                            startActivityForResult(Intent(this, MyAddressActivity::class.java)
                                    .putExtra("extra_choose_flag", 1), 1)
                        }

                        findViewById<TextView>(R.id.tv_commit) -> {
                            ensureExchange()
                        }

                    }
                }
    }

    private fun ensureExchange() {
        // Uses the same test as refreshAddress: a null address or an empty id stops the request
        // and shows a toast instead.
        if (mData.defaultAddress == null || mData.defaultAddress.addressId.isNullOrEmpty()) {
            ToastUtils.showShort("请选择收货地址")
        } else {
            HttpUtils.api
                    .exchange2(mIntegralGoodsId, mData.defaultAddress.addressId)
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        showExchangeSuccessDialog(it)
                    }
        }
    }

    private fun showExchangeSuccessDialog(exchange2Bean: Exchange2Bean) {
        mExchangeSuccessDialog.show(supportFragmentManager, "exchange_success")
        // The timer is delivered on the main thread, where the dialog and activity calls must run;
        // the lifecycle binding drops it if the screen is destroyed first.
        Observable
                .timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribeSafe {
                    mExchangeSuccessDialog.dismiss()
                    // The new exchange's id goes to the detail screen under "exchange_id"; this
                    // activity stays on the back stack.
                    startActivity(Intent(this, IntegralOrderDetailActivity::class.java)
                            .putExtra("exchange_id", exchange2Bean.exchangeId))
                }
    }

    override fun loadData() {
        HttpUtils.api
                .exchange1(mIntegralGoodsId)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // A null result leaves mData unset and the load status unchanged.
                    if (it != null) {
                        mData = it
                        setData()
                        setLoadStatus(LoadingLayout.Success)
                    }
                }
    }

    private fun setData() {
        refreshAddress()

        val goodsPreview = findViewById<SimpleDraweeView>(R.id.iv_goods_preview)
        setImageUrl(goodsPreview, mData.goodsInfo.originalImg)

        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = mData.goodsInfo.goodsName

        val tvPrice = findViewById<TextView>(R.id.tv_price)
        tvPrice.text = "${mData.goodsInfo.integral}积分"

        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        // Quantity is fixed at one, so the total equals the unit price; for example, integral 500
        // shows "500积分" on both lines.
        tvAmount.text = "x1"

        val tvTotalPrice = findViewById<TextView>(R.id.tv_total_price)
        tvTotalPrice.text = "${mData.goodsInfo.integral}积分"
    }

    // 刷新地址信息
    private fun refreshAddress() {
        // Only addressId decides whether an address is shown; no address (the server may send
        // none), or one with an empty or null id, is treated the same as none.
        val hasAddress: Boolean = !mData.defaultAddress?.addressId.isNullOrEmpty()
        if (hasAddress) {
            val tvConsigneeInfo = findViewById<TextView>(R.id.tv_consignee_info)
            tvConsigneeInfo.text = "${mData.defaultAddress.consignee}   ${mData.defaultAddress.mobile}"

            val tvAddress = findViewById<TextView>(R.id.tv_address)
            tvAddress.text = "${mData.defaultAddress.province}${mData.defaultAddress.city}${mData.defaultAddress.district}${mData.defaultAddress.address}"
        }

        val tvConsigneeInfo = findViewById<TextView>(R.id.tv_consignee_info)
        // INVISIBLE rather than GONE keeps each view's space in the layout while it is hidden.
        tvConsigneeInfo.visibility = if (hasAddress) View.VISIBLE else View.INVISIBLE

        val tvAddress = findViewById<TextView>(R.id.tv_address)
        tvAddress.visibility = if (hasAddress) View.VISIBLE else View.INVISIBLE

        val ivArrow = findViewById<ImageView>(R.id.iv_address_arrow)
        ivArrow.visibility = if (hasAddress) View.VISIBLE else View.INVISIBLE

        val tvAddAddress = findViewById<TextView>(R.id.tv_add_address)
        // The add-address prompt is the inverse of the three views above, so only one of the two
        // states shows at a time.
        tvAddAddress.visibility = if (hasAddress) View.INVISIBLE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick keeps the current address. A result without "extra_address" sets
        // defaultAddress to null, which refreshAddress shows as no address.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val address = data.getParcelableExtra<Address>("extra_address")
            mData.defaultAddress = address
            refreshAddress()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_integral_order_ensure
    }
}
