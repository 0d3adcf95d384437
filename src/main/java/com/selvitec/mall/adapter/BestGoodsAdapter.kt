/*
 * Fills a goods card with its image, name, a price styled with two font sizes and a buy-count
 * line.
 */
package com.selvitec.mall.adapter

import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.SpanUtils
import com.selvitec.mall.bean.BestGoods
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

class BestGoodsAdapter(layoutResId: Int, data: MutableList<BestGoods>?) : BaseQuickAdapter<BestGoods, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: BestGoods?) {
        helper?.getView<SimpleDraweeView>(R.id.iv_goods_preview)?.run { setImageUrl(this, item?.originalImg) }
        helper?.setText(R.id.tv_goods_name, item?.goodsName)
        // The yen sign is sized 10 and the price 15, each with the flag passed as true. shopPrice
        // is forced non-null, so a null item or price throws here.
        val builder: SpannableStringBuilder = SpanUtils().append("¥").setFontSize(10, true).append(item?.shopPrice!!).setFontSize(15, true).create()
        helper?.setText(R.id.tv_shop_price, builder)
        // The count is followed by a fixed suffix meaning that many people have bought it. A null
        // count prints as null.
        helper?.setText(R.id.tv_buy_count, "" + item?.buyCount + "人已经购买")
    }
}
