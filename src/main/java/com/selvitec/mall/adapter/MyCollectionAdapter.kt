/*
 * Binds a CollectionTrackBean into a goods row. The row shows a preview image from originalImg,
 * the name, the current price as a two-size span, and the market price struck through.
 */
package com.selvitec.mall.adapter

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.SpanUtils
import com.selvitec.mall.bean.CollectionTrackBean
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

class MyCollectionAdapter(layoutResId: Int, data: List<CollectionTrackBean>?) :
        BaseQuickAdapter<CollectionTrackBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CollectionTrackBean?) {
        val goodsPreview = helper?.getView<SimpleDraweeView>(R.id.sdv_goods_preview)
        goodsPreview?.setImageUrl(item?.originalImg)
        helper?.setText(R.id.tv_goods_name, item?.goodsName)
        // The "¥" sign is drawn at 14 and the price at 17, with true giving the sizes in dp.
        // shopPrice must be non-null, or !! throws before the rest of the row is bound.
        val spanBuilder: SpannableStringBuilder = SpanUtils()
                .append("¥")
                .setFontSize(14, true)
                .append(item?.shopPrice!!)
                .setFontSize(17, true)
                .create()
        helper?.setText(R.id.tv_shop_price, spanBuilder)
        val marketPrice = helper?.getView<TextView>(R.id.tv_market_price)

        marketPrice?.text = ("¥" + item?.marketPrice)
        // Assigning the flags replaces any earlier ones with strike-through plus anti-aliasing.
        // Setting them on every bind keeps recycled rows consistent.
        marketPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }


}
