/*
 * Binds an exchange record row: goods image, goods name, and the integral count followed by 积分.
 * Every value is read through null-safe calls, so a null holder sets nothing.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.bean.ExchangeRecord
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.yunlefan.R

class ExchangeRecordAdapter(layoutResId: Int, data: MutableList<ExchangeRecord>?) : BaseQuickAdapter<ExchangeRecord, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ExchangeRecord?) {
        helper?.getView<SimpleDraweeView>(R.id.iv_goods_preview)?.setImageUrl(item?.originalImg)
        helper?.setText(R.id.tv_goods_name, item?.goodsName)
        helper?.setText(R.id.tv_integral_price, "${item?.integral}积分")
    }
}
