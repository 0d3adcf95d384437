/*
 * Binds an Order into a row: a minute-format time, a summary of goods count, total and shipping, a
 * status label with its action buttons, and one inflated child view per ordered goods. Status
 * decides which of tv_left and tv_right show and what they say. Taps on both buttons reach the
 * adapter's child-click listener by view id only, so a handler must read the order's status to
 * know which action the text showed.
 */
package com.selvitec.mall.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Order
import com.selvitec.mall.holder.OrderListGoodsHolder

class OrderListAdapter(layoutResId: Int, data: List<Order>?) :
        BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: Order?) {
        // addTime is seconds turned into milliseconds; a null item or addTime throws here before
        // anything else is bound.
        helper?.setText(R.id.tv_time, TimeUtils.millis2String(item?.addTime!! * 1000, TimeUtils.MINUTE_FORMAT))
        // The summary holds the number of orderGoods, orderAmount and shippingPrice. For example,
        // 2 goods, 99 and 10 give 共2件商品  合计：¥99(含运费：¥10).
        helper?.setText(R.id.tv_order_des, "共" + (item?.orderGoods?.size).toString() + "件商品  合计：¥" + item?.orderAmount + "(含运费：¥" + item?.shippingPrice + ')')
        // setGone with true shows a view and with false hides it. Status 2 hides the whole menu,
        // statuses 1 and 3 show both buttons, and statuses 4 to 6 keep only tv_right.
        when (item?.orderStatus) {
            1 -> {
                helper?.setText(R.id.tv_status, "待付款")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_left, "取消订单")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_right, "去支付")
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_left, true)
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_right, true)
                helper?.setGone(R.id.cl_order_menu, true)
            }
            2 -> {
                helper?.setText(R.id.tv_status, "待发货")
                helper?.setGone(R.id.cl_order_menu, false)
            }
            3 -> {
                helper?.setText(R.id.tv_status, "待收货")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_left, "查看物流")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_right, "确认收货")
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_left, true)
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_right, true)
                helper?.setGone(R.id.cl_order_menu, true)
            }
            4 -> {
                helper?.setText(R.id.tv_status, "已完成")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_right, "去评价")
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_left, false)
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_right, true)
                helper?.setGone(R.id.cl_order_menu, true)
            }
            5 -> {
                helper?.setText(R.id.tv_status, "已完成")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_right, "删除订单")
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_left, false)
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_right, true)
                helper?.setGone(R.id.cl_order_menu, true)
            }
            6 -> {
                helper?.setText(R.id.tv_status, "已关闭")
                helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_right, "删除订单")
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_left, false)
                helper?.setGone(com.selvitec.mall.yunlefan.R.id.tv_right, true)
                helper?.setGone(R.id.cl_order_menu, true)
            }
        }

        val llGoods = helper?.getView<LinearLayout>(com.selvitec.mall.yunlefan.R.id.ll_order_goods)
        // Clearing first stops a recycled row from keeping the previous order's goods views.
        llGoods?.removeAllViews()
        item?.orderGoods?.forEach {
            // Each goods line gets its own holder, inflated with the adapter's inflater and given
            // the order status.
            val goodsHolder = OrderListGoodsHolder(mLayoutInflater, it, item.orderStatus!!)
            llGoods?.addView(goodsHolder.mHolderView)
        }
        // Both buttons are registered even when hidden; a view set to gone receives no taps.
        helper?.addOnClickListener(com.selvitec.mall.yunlefan.R.id.tv_left)
        helper?.addOnClickListener(com.selvitec.mall.yunlefan.R.id.tv_right)
    }

}
