/*
 * Binds one filtered sale product per row with its image, name, origin, formatted price, shipping
 * text and gift points, following the same rules as goods rows in SaleAdapter.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.bean.SaleFilterGoods
import com.selvitec.mall.util.priceFormat
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

/**
 * 描述	      特卖商品筛选商品列表
 */
class SaleFilterGoodsListAdapter(layoutResId: Int, data: MutableList<SaleFilterGoods>?) : BaseQuickAdapter<SaleFilterGoods, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SaleFilterGoods) {
        setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_goods_preview), item.originalImg)
        helper.setText(R.id.tv_goods_name, item.goodsName)
        helper.setText(R.id.tv_product_address, "产地：" + item.place)
        helper.setText(R.id.tv_price, "¥" + priceFormat(item.shopPrice))
        // A positive free-shipping count is checked first, so postage matters only when the count
        // is 0 or below. Postage of exactly 0f shows free shipping, and any other value shows not
        // free.
        if (item.freeShippingCount > 0) {
            helper.setText(R.id.tv_postage, item.freeShippingCount.toString() + " 件包邮")
        } else if (item.postage == 0f) {
            helper.setText(R.id.tv_postage, "包邮")
        } else {
            helper.setText(R.id.tv_postage, "不包邮")
        }
        helper.setText(R.id.tv_send_integral, "赠送" + item.giveIntegral + "%积分")
    }


}
