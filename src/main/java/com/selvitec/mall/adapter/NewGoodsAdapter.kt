/*
 * Binds NewGoods into a row the same way the collection rows are bound: image, name, a sized price
 * span and a struck-through market price.
 */
package com.selvitec.mall.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.SpanUtils
import com.selvitec.mall.bean.NewGoods
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

@SuppressLint("SetTextI18n")
class NewGoodsAdapter(layoutResId: Int, data: List<NewGoods>?)
    : BaseQuickAdapter<NewGoods, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: NewGoods?) {
        val goodsPreview = helper?.getView<SimpleDraweeView>(R.id.iv_goods_preview)
        goodsPreview?.setImageUrl(item?.originalImg)
        helper?.setText(R.id.tv_goods_name, item?.goodsName)

        // The sign is drawn at 10 dp and shopPrice at 15 dp. A null shopPrice throws at !!, so the
        // rest of the row is not bound.
        val builder = SpanUtils()
                .append("¥")
                .setFontSize(10, true)
                .append(item?.shopPrice!!)
                .setFontSize(15, true)
                .create()
        helper?.setText(R.id.tv_shop_price, builder)
        val marketPrice = helper?.getView<TextView>(R.id.tv_market_price)
        marketPrice?.text = "¥" + item?.marketPrice
        // Replacing the paint flags sets strike-through and anti-aliasing together.
        marketPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

}
