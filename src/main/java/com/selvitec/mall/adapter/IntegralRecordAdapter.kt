/*
 * Binds IntegralRecord rows, where type 2 marks a deduction and any other type marks an addition.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.hn.library.util.Utils
import com.selvitec.mall.bean.IntegralRecord
import com.selvitec.mall.yunlefan.R

class IntegralRecordAdapter(layoutResId: Int, data: MutableList<IntegralRecord>?) :
        BaseQuickAdapter<IntegralRecord, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: IntegralRecord?) {
        // A null item also fails the type 2 test, so it takes the addition branch for the label,
        // the sign and the colour.
        helper?.setText(R.id.tv_des, if (item?.type == 2) "兑现商品" else "购买商品")
        helper?.setText(R.id.tv_amount, "${if (item?.type == 2) "-" else "+"}${item?.amount}")
        helper?.setTextColor(R.id.tv_amount, Utils.getColor(if (item?.type == 2) com.selvitec.mall.R.color.c00aaff else com.selvitec.mall.R.color.colorPrimary))
        // ctime is seconds multiplied by 1000. The !! makes a null item or ctime throw, so every
        // record needs ctime set.
        helper?.setText(com.selvitec.mall.R.id.tv_time, TimeUtils.millis2String(item?.ctime!! * 1000))
        helper?.setGone(com.selvitec.mall.R.id.tv_state, false)
    }
}
