/*
 * Binds a filtered goods row: image, name, place of origin, formatted price, a shipping label and
 * the gift-integral percentage.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.bean.FilterGoods
import com.selvitec.mall.util.priceFormat
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

class FilterGoodsListAdapter(layoutResId: Int, data: MutableList<FilterGoods>?) : BaseQuickAdapter<FilterGoods, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FilterGoods) {
        helper.getView<SimpleDraweeView>(R.id.iv_goods_preview)?.setImageUrl(item.originalImg)
        helper.setText(R.id.tv_goods_name, item.goodsName)
        helper.setText(com.selvitec.mall.R.id.tv_product_address, "产地：${item.place}")
        helper.setText(R.id.tv_price, "¥${item.shopPrice.priceFormat()}")
        // The branches are checked in order, and a positive freeShippingCount wins. For example, a
        // count of 3 shows "3 件包邮" even when postage is 0. Otherwise a postage of exactly 0f shows
        // 包邮, and any other value shows 不包邮.
        when {
            item.freeShippingCount > 0 -> helper.setText(R.id.tv_postage, "${item.freeShippingCount} 件包邮")
            item.postage == 0f -> helper.setText(R.id.tv_postage, "包邮")
            else -> helper.setText(R.id.tv_postage, "不包邮")
        }
        helper.setText(com.selvitec.mall.R.id.tv_send_integral, "赠送${item.giveIntegral}%积分")
    }
}
