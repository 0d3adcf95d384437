/*
 * Binds a home goods card: image, name, place of origin, formatted price, shipping label,
 * gift-integral percentage and a buy button.
 */
package com.selvitec.mall.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.bean.HomeGoods
import com.selvitec.mall.util.priceFormat
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

class HomeAdapter(@LayoutRes layoutResId: Int, data: MutableList<HomeGoods>?) : BaseQuickAdapter<HomeGoods, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HomeGoods) {
        helper.getView<SimpleDraweeView>(R.id.sdv_goods_preview).setImageUrl(item.originalImg)
        helper.setText(R.id.tv_goods_name, item.goodsName)
        helper.setText(com.selvitec.mall.R.id.tv_product_address, "产地：${item.place}")
        helper.setText(R.id.tv_price, "¥${item.shopPrice.priceFormat()}")
        // A positive freeShippingCount takes precedence over postage. Only when there is no such
        // count does a postage of exactly 0f show 包邮.
        when{
            item.freeShippingCount>0->helper.setText(R.id.tv_postage, "${item.freeShippingCount} 件包邮")
            item.postage==0f->helper.setText(R.id.tv_postage, "包邮")
            else->helper.setText(R.id.tv_postage, "不包邮")
        }
        helper.setText(com.selvitec.mall.R.id.tv_send_integral, "赠送${item.giveIntegral}%积分")
        // Registering tv_buy sends its taps, with the row position, to the adapter's child-click
        // listener rather than to the row click.
        helper.addOnClickListener(com.selvitec.mall.R.id.tv_buy)
    }
}
