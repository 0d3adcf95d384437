/*
 * Binds PromoteGoods into a row with an image, the name, a two-size price span, and a promotion
 * badge whose wording depends on type.
 */
package com.selvitec.mall.adapter

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.SpanUtils
import com.selvitec.mall.bean.PromoteGoods
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

@SuppressLint("SetTextI18n")
class PromoteGoodsAdapter(layoutResId: Int, data: List<PromoteGoods>?)
    : BaseQuickAdapter<PromoteGoods, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: PromoteGoods?) {
        val goodsPreview = helper?.getView<SimpleDraweeView>(R.id.iv_goods_preview)
        goodsPreview?.setImageUrl(item?.originalImg)
        helper?.setText(R.id.tv_goods_name, item?.goodsName)

        // The sign is drawn at 10 dp and shopPrice at 15 dp; shopPrice must be non-null or !!
        // throws.
        val builder: SpannableStringBuilder = SpanUtils()
                .append("¥")
                .setFontSize(10, true)
                .append(item?.shopPrice!!)
                .setFontSize(15, true)
                .create()
        helper?.setText(R.id.tv_shop_price, builder)

        // type 0 shows a discount rate, anything else an amount saved
        when (item?.type) {
            0 -> {
                // expression is shown as a rate; for example, 8 gives 促销 on one line and 8折 below
                // it.
                helper?.setText(com.selvitec.mall.R.id.tv_discount, "促销\n${item?.expression}折")
            }
            else -> {
                // expression is shown as an amount saved; for example, 5 gives 立省 on one line and
                // ￥5 below it.
                helper?.setText(com.selvitec.mall.R.id.tv_discount, "立省\n￥${item?.expression}")
            }
        }
    }

}
