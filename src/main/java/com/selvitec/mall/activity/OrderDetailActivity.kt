/*
 * Shows one order, fetched by the id passed in the intent, and sets its two bottom buttons
 * according to the order status. loadData stores the result in mOrderDetail and then calls
 * setData. The click handlers read that stored status to pick an action, so the buttons do nothing
 * until a load has succeeded. Each action that changes the order first asks for confirmation, then
 * calls the API, flags list screens for refresh in the shared refresh map, and finally either
 * reloads or finishes. For status 1, mTimer counts down each second to one hour after the add time
 * and reloads when it ends.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hn.library.basemvc.LoadActivity
import com.hn.library.extension.getRefreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.SpanUtils
import com.hn.library.util.TimeUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.OrderDetailBean
import com.selvitec.mall.fragment.MineFragment
import com.selvitec.mall.fragment.OrderListFragment
import com.selvitec.mall.holder.OrderListGoodsHolder
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class OrderDetailActivity : LoadActivity() {

    companion object {
        /**
         * Intent key the caller uses to pass the order id; mOrderId reads it.
         */
        const val EXTRA_ORDER_ID = "extra_order_id"
    }

    /**
     * Null until loadData succeeds, so before that neither click handler's when matches any
     * branch.
     */
    private var mOrderDetail: OrderDetailBean? = null
    /**
     * Disposed at the start of each setData, so at most one countdown updates tv_timer.
     */
    private var mTimer: Disposable? = null
    /**
     * Lazy so the intent is read on first use; every API call and extra below uses this same id.
     */
    private val mOrderId by lazy { intent.getStringExtra(EXTRA_ORDER_ID) }

    override fun initTitle() {
        setTitleText("订单详情")
    }

    override fun initListener() {
        super.initListener()
        // Both buttons feed one throttled stream, and the emitted view is compared against each
        // button to tell which side was tapped.
        setThrottleClickListener(findViewById<TextView>(R.id.tv_left),
                findViewById<TextView>(R.id.tv_right))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    when (it) {
                        findViewById<TextView>(R.id.tv_left) -> handleLeftClick()
                        findViewById<TextView>(R.id.tv_right) -> handleRightClick()
                    }
                    // Runs after every click, even one whose status matched no branch.
                    getRefreshMap()[MineFragment::class.java.simpleName] = true
                }
    }

    /**
     * 处理左边按钮点击
     */
    private fun handleLeftClick() {
        // This mapping must match the labels setData gives tv_left: 1 cancel, 3 logistics, 4
        // delete; any other status does nothing.
        when (mOrderDetail?.orderStatus) {
            1 -> cancelOrder()
            3 -> {
                startActivity(Intent(this, DeliveryDetailActivity::class.java)
                        .putExtra("order_id", mOrderId)
                        .putExtra("order_type", 1))
            }
            4 -> deleteOrder()
        }
    }

    /**
     * 处理右边按钮点击
     */
    private fun handleRightClick() {
        // Matches tv_right's labels: 1 pay, 3 confirm receipt, 4 evaluate, 5 or 6 delete; status 2
        // hides the menu, so no click arrives.
        when (mOrderDetail?.orderStatus) {
            1 -> stepToPay()
            3 -> ensureReceive()
            4 -> {
                startActivity(Intent(this, EvaluateActivity::class.java)
                        .putExtra("order_id", mOrderId))
            }
            5,
            6 -> deleteOrder()
        }
    }

    /**
     * 跳转支付
     */
    private fun stepToPay() {
        // CLEAR_TOP removes activities above an existing PayActivity in the task instead of
        // stacking another one.
        startActivity(Intent(this, PayActivity::class.java)
                .putExtra("is_from_order", true)
                .putExtra("extra_order_amount", mOrderDetail?.orderAmount)
                .putExtra("order_id", mOrderId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * 确认收货
     */
    private fun ensureReceive() {
        // Example: an item with returnStatus 1 and status 2 triggers the refund warning; with
        // status 3, or returnStatus 0, the plain confirmation shows.
        val needCancelRefund = mOrderDetail?.orderGoods?.any { it.returnStatus == 1 && it.status < 3 } == true
        val hint = if (needCancelRefund) "该订单中存在退款中的商品，确认收货会关闭退款"
        else "订单" + mOrderDetail?.orderSn + "确认收货"

        showTitleDialog("警告", hint) {
            it.dismiss()
            HttpUtils.api.ensureReceived(mOrderId).compose(ApiTransformer(this)).subscribeSafe {
                // Refresh keys are the fragment's simple name plus a tab suffix; here tabs 0, 3
                // and 4 are flagged, then reload re-renders the new status.
                getRefreshMap()[OrderListFragment::class.java.simpleName + "0"] = true
                getRefreshMap()[OrderListFragment::class.java.simpleName + "3"] = true
                getRefreshMap()[OrderListFragment::class.java.simpleName + "4"] = true
                reload()
            }
        }
    }

    /**
     * 删除订单
     */
    private fun deleteOrder() {
        showTitleDialog("警告", "确认删除订单吗？") {
            it.dismiss()
            HttpUtils.api.deleteOrder(mOrderId).compose(ApiTransformer(this)).subscribeSafe {
                getRefreshMap()[OrderListFragment::class.java.simpleName + "0"] = true
                // The order no longer exists, so the screen closes instead of reloading.
                finish()
            }
        }
    }

    /**
     * 取消订单
     */
    private fun cancelOrder() {
        showTitleDialog("警告", "确认取消订单吗？") {
            it.dismiss()
            HttpUtils.api.cancelOrder(mOrderId).compose(ApiTransformer(this)).subscribeSafe {
                // Flags tabs 0 and 1 before reloading.
                getRefreshMap()[OrderListFragment::class.java.simpleName + "0"] = true
                getRefreshMap()[OrderListFragment::class.java.simpleName + "1"] = true
                reload()
            }
        }
    }

    override fun loadData() {
        HttpUtils.api.orderDetail(mOrderId).compose(ApiTransformer(this)).subscribeSafe {
            // Assigned before setData, which reads mOrderDetail's status for the goods rows.
            mOrderDetail = it
            setData(it)
            setLoadStatus(LoadingLayout.Success)
        }
    }

    private fun setData(bean: OrderDetailBean?) {
        // Null fields print as "null" through Kotlin string templates.
        findViewById<TextView>(R.id.tv_consignee_info).text = "${bean?.consignee}   ${bean?.mobile}"
        findViewById<TextView>(R.id.tv_address).text = "${bean?.province}${bean?.city}${bean?.district}${bean?.address}"
        // Cleared first so a reload does not duplicate goods rows.
        findViewById<LinearLayout>(R.id.ll_goods_info).removeAllViews()
        bean?.orderGoods?.forEach {
            OrderListGoodsHolder(layoutInflater, it, mOrderDetail?.orderStatus!!, true).apply {
                // Refund tap: returnStatus 1 opens the existing refund by returnId; otherwise it
                // opens a new request with the order, goods and spec key.
                mRefundBtnClickListener = {
                    if (it.returnStatus == 1) startActivity(Intent(this@OrderDetailActivity, RefundDetailActivity::class.java).putExtra("extra_refund_id", it.returnId))
                    else startActivity(Intent(this@OrderDetailActivity, RequestRefundActivity::class.java)
                            .putExtra("order_id", mOrderId)
                            .putExtra("goods_id", it.goodsId)
                            .putExtra("spec_key", it.specKey))
                }
            }.let { findViewById<LinearLayout>(R.id.ll_goods_info).addView(it.mHolderView) }
        }
        findViewById<TextView>(R.id.tv_goods_price).text = "¥" + bean?.goodsPrice
        findViewById<TextView>(R.id.tv_postage).text = "¥" + bean?.shippingPrice
        findViewById<TextView>(R.id.tv_coupon_price).text = "-¥" + bean?.couponPrice
        // A couponPrice such as "0.00" parses to 0f and hides both coupon views; a null
        // couponPrice compares unequal and leaves them shown.
        val noCoupon = bean?.couponPrice?.toFloat() == 0f
        findViewById<TextView>(R.id.tv_coupon_price_title).visibility = if (noCoupon) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_coupon_price).visibility = if (noCoupon) View.GONE else View.VISIBLE
        val priceSS = SpanUtils().append("总计：").append("¥${bean?.orderAmount}")
                .setForegroundColor(Utils.getColor(R.color.colorPrimary)).create()
        findViewById<TextView>(R.id.tv_total_price).text = priceSS
        findViewById<TextView>(R.id.tv_order_sn).text = "订单编号：${bean?.orderSn}"
        // addTime is in seconds, so it is scaled to milliseconds; the !! throws if bean or addTime
        // is null, which lets bean be used as non-null below.
        findViewById<TextView>(R.id.tv_add_time).text = "下单时间：${TimeUtils.millis2String(bean?.addTime!! * 1000)}"
        // A reload ends the last countdown; an unpaid order starts a new one below.
        mTimer?.dispose()
        // Cleared so statuses other than 1, or an expired deadline, show no leftover countdown
        // text.
        findViewById<TextView>(R.id.tv_timer).text = ""
        // Statuses outside 1–6 leave the buttons as the previous render set them.
        when (bean.orderStatus) {
            1 -> {
                // 启动倒计时
                startCountDownTimer(bean.addTime)
                findViewById<TextView>(R.id.tv_left).apply {
                    text = "取消订单"
                }
                findViewById<TextView>(R.id.tv_right).apply {
                    text = "去支付"
                }
                findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_bottom_menu).visibility = View.VISIBLE
            }
            // Hides the whole menu, so neither handler can fire in this state.
            2 -> {
                findViewById<ConstraintLayout>(R.id.cl_bottom_menu).visibility = View.GONE
            }
            3 -> {
                findViewById<TextView>(R.id.tv_left).apply {
                    text = "查看物流"
                }
                findViewById<TextView>(R.id.tv_right).apply {
                    text = "确认收货"
                }
                findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_bottom_menu).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.tv_right).apply {
                    text = "去评价"
                }
                findViewById<TextView>(R.id.tv_left).apply {
                    text = "删除订单"
                }
                findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_bottom_menu).visibility = View.VISIBLE
            }
            5,
            6 -> {
                findViewById<TextView>(R.id.tv_right).apply {
                    text = "删除订单"
                }
                // Only the right button stays, which is why handleRightClick, not the left, maps 5
                // and 6 to deletion.
                findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_bottom_menu).visibility = View.VISIBLE
            }
        }
    }

    private fun startCountDownTimer(addTime: Long) {
        // Seconds, to match addTime.
        val currentTime = System.currentTimeMillis() / 1000
        // Example: addTime 1000 and now 4000 give deadline 4600 and duration 600.
        val deadline = addTime + 60 * 60
        if (currentTime >= deadline) {
            // Past the deadline, no timer starts and tv_timer stays empty.
            return
        }
        val duration = deadline - currentTime

        // intervalRange emits 0 to duration-1 once per second, the first at once; for duration 600
        // it shows 10:00 down to 00:01, then completes and reloads unless destroyed. observeOn
        // moves the ticks to the main thread so they can update the view.
        mTimer = Observable
                .intervalRange(0L, duration, 0, 1, TimeUnit.SECONDS)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe(onComplete = {
                    if (!isDestroyed) reload()
                }, onNext = {
                    val minutes = (duration - it) / 60
                    val seconds = (duration - it) % 60
                    findViewById<TextView>(R.id.tv_timer).text =
                            "剩余时间：${showTimeStr(minutes)}:${showTimeStr(seconds)}"
                })
    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12".
     */
    private fun showTimeStr(number: Long) = if (number > 9) "$number" else "0$number"

    override fun getContentLayoutId() = R.layout.activity_order_detail
}
