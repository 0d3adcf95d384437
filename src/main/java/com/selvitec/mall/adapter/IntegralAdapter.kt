/*
 * Binds an integral goods row: image, goods name, and a price line made of the integral value
 * followed by 积分.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.bean.IntegralGoods
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

class IntegralAdapter(layoutResId: Int, data: MutableList<IntegralGoods>?) : BaseQuickAdapter<IntegralGoods, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder?, item: IntegralGoods?) {
        helper?.getView<SimpleDraweeView>(R.id.iv_goods_preview)?.setImageUrl(item?.originalImg)
        helper?.setText(R.id.tv_goods_name,item?.goodsName)
        // Concatenating onto "" turns the value into a string, e.g. an integral of 200 becomes
        // "200积分".
        helper?.setText(R.id.tv_price,""+item?.integral+"积分")
    }

}
