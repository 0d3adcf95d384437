/*
 * Builds one standalone row view for a single SubmitOrderGoods. The layout is inflated once into
 * mHolderView, then init fills in the image, name, spec, formatted price, bonus points and
 * quantity, and hides the points line when the amount is negligible.
 */
package com.selvitec.mall.holder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.R
import com.selvitec.mall.bean.SubmitOrderGoods
import com.selvitec.mall.util.priceFormat
import com.selvitec.mall.util.setImageUrl

@SuppressLint("SetTextI18n")
class OrderEnsureGoodsHolder(inflater: LayoutInflater, data: SubmitOrderGoods) {
    /**
     * It is inflated with no parent, so the caller must add mHolderView to a container, and the
     * root layout params from the XML are not applied.
     */
    val mHolderView: View = inflater.inflate(R.layout.item_order_ensure_goods, null, false)

    init {
        val ivGoodsPreview = mHolderView.findViewById<SimpleDraweeView>(R.id.iv_goods_preview)
        ivGoodsPreview.setImageUrl(data.originalImg)

        val tvName = mHolderView.findViewById<TextView>(R.id.tv_name)
        tvName.text = data.goodsName
        val tvSpecName = mHolderView.findViewById<TextView>(R.id.tv_spec_name)
        tvSpecName.text = data.specKeyName
        val tvPrice = mHolderView.findViewById<TextView>(R.id.tv_price)
        tvPrice.text = "¥${data.shopPrice.priceFormat()}"
        val tvGiveIntegral = mHolderView.findViewById<TextView>(R.id.tv_give_integral)
        tvGiveIntegral.text = "赠送${data.giveIntegral.priceFormat()}积分"
        // It uses a threshold rather than zero so tiny float amounts such as 0.001 are hidden too,
        // while 0.01 stays visible.
        tvGiveIntegral.visibility = if (data.giveIntegral < 0.01f) View.GONE else View.VISIBLE
        val tvAmount = mHolderView.findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = "x${data.goodsNum}"
    }
}
