/*
 * Builds one goods row from an OrderGoods for either list or detail use. init fills in the image,
 * name, prices, quantity and spec, then chooses refund texts from returnStatus and status.
 * isDetail selects between detailed labels plus a button and a single short list label. The button
 * shows only in detail mode for order statuses 2 and 3. Its clicks go through onClick to
 * mRefundBtnClickListener, which the caller assigns after construction.
 */
package com.selvitec.mall.holder

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.OrderGoods
import com.selvitec.mall.util.setImageUrl

@SuppressLint("SetTextI18n")
class OrderListGoodsHolder(
        inflater: LayoutInflater,
        val data: OrderGoods,
        orderStatus: Int,
        isDetail: Boolean = false
) : View.OnClickListener {

    /**
     * It passes the goods item, not the view, so the listener knows which row was tapped. The
     * listener is read at click time, so a later assignment still takes effect.
     */
    override fun onClick(v: View?) {
        this.mRefundBtnClickListener(data)
    }

    val mHolderView: View = inflater.inflate(R.layout.item_order_goods, null, false)
    /**
     * The default is a no-op, so a click before the caller sets a listener does nothing.
     */
    var mRefundBtnClickListener: (OrderGoods) -> Unit = {}

    init {
        val ivGoodsPreview = mHolderView.findViewById<SimpleDraweeView>(R.id.iv_goods_preview)
        val tvGoodsName = mHolderView.findViewById<TextView>(R.id.tv_goods_name)
        val tvShopPrice = mHolderView.findViewById<TextView>(R.id.tv_shop_price)
        val tvMarketPrice = mHolderView.findViewById<TextView>(R.id.tv_market_price)
        val tvGoodsNum = mHolderView.findViewById<TextView>(R.id.tv_goods_num)
        val tvGoodsSpec = mHolderView.findViewById<TextView>(R.id.tv_goods_spec)
        val tvRefundState = mHolderView.findViewById<TextView>(R.id.tv_refund_state)
        val tvRefundBtn = mHolderView.findViewById<TextView>(R.id.tv_refund_btn)

        //商品图片
        ivGoodsPreview.setImageUrl(data.originalImg)
        //商品名称
        tvGoodsName.text = data.goodsName
        //商品合计现价
        tvShopPrice.text = "¥${data.goodsPrice}"
        tvMarketPrice.text = "¥${data.marketPrice}"
        // Assigning flags replaces all existing ones, so anti-alias is set again alongside the
        // strike-through.
        tvMarketPrice.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        //商品数量
        tvGoodsNum.text = "x${data.goodsNum}"
        //商品规格
        tvGoodsSpec.text = data.specKeyName


        if (isDetail) {
            // returnStatus 1 marks goods with a refund request, and status gives its stage from 0
            // to 5. Any other status falls back to the same text as 5.
            if (data.returnStatus == 1) {
                tvRefundState.text = when (data.status) {
                    0 -> "等待卖家处理"
                    1 -> "卖家同意、请退款"
                    2 -> "等待卖家退款"
                    3 -> "退款成功"
                    4 -> "卖家拒绝"
                    5 -> "退款关闭"
                    else -> "退款关闭"
                }

                // The button text merges statuses 0 to 2 into one in-progress label, while the
                // state text above keeps them apart.
                tvRefundBtn.text = when (data.status) {
                    0 -> "退款中"
                    1 -> "退款中"
                    2 -> "退款中"
                    3 -> "退款成功"
                    4 -> "退款失败"
                    5 -> "退款关闭"
                    else -> "退款关闭"
                }
            } else {
                // Without a refund, the button offers an after-sale request instead.
                tvRefundBtn.text = "申请售后"
            }
        } else {
            //退货状态
            if (data.returnStatus == 1)
                // In list mode only the state text is set, and statuses 4 and 5 share one label,
                // unlike in detail mode.
                tvRefundState.text = when (data.status) {
                    0 -> "退款中" //用户申请
                    1 -> "退款中"  //卖家同意
                    2 -> "退款中"  //卖家退款 待收货
                    3 -> "退款成功"  //卖家确认收货
                    4 -> "退款关闭"  //卖家拒绝退货
                    5 -> "退款关闭"  //平台关闭退货
                    else -> "退款关闭"
                }
        }

        // The state text shows only for goods with returnStatus 1, in both modes, so rows whose
        // text was never set stay hidden.
        tvRefundState.visibility = if (data.returnStatus == 1) View.VISIBLE else View.GONE
        // For example, isDetail with orderStatus 2 or 3 shows the button, while orderStatus 1 or
        // 4, or list mode, hides it.
        tvRefundBtn.visibility = if (isDetail && orderStatus in 2..3) View.VISIBLE else View.GONE
        //价格颜色
        tvShopPrice.setTextColor(Utils.getColor(if (isDetail) R.color.colorPrimary else R.color.c_333))
        //退货事件
        tvRefundBtn.setOnClickListener(this)
    }
}
