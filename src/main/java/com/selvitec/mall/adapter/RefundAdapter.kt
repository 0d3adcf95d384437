/*
 * Binds one refund record per list row: time, product image, name, paid price, quantity, spec and
 * refund amount go straight into the row's views, and the numeric status picks a fixed label.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.RefundGoods
import com.selvitec.mall.util.setImageUrl

/**
 * 描述	      退款列表
 */
class RefundAdapter(layoutResId: Int, data: MutableList<RefundGoods>?) : BaseQuickAdapter<RefundGoods, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: RefundGoods?) {
        // addtime is multiplied by 1000, so a seconds value becomes the milliseconds millis2String
        // formats; e.g. 1500000000 becomes 1500000000000.
        helper?.setText(R.id.tv_time, TimeUtils.millis2String(item?.addtime!! * 1000))
        helper?.getView<SimpleDraweeView>(R.id.iv_goods_preview)?.let { setImageUrl(it, item?.originalImg) }
        helper?.setText(R.id.tv_goods_name, item?.goodsName)
        helper?.setText(R.id.tv_shop_price, '¥' + item?.payPrice.toString())
        helper?.setText(R.id.tv_goods_num, 'x' + item?.goodsNum.toString())
        helper?.setText(R.id.tv_goods_spec, item?.specKeyName)
        helper?.setText(R.id.tv_refund_amount, "退款金额：¥" + item?.money)
        // Statuses 0 to 4 each have their own label; any other value falls through to the
        // refund-closed text.
        helper?.setText(R.id.tv_status, when (item?.status) {
            0 -> "等待卖家处理"
            1 -> "卖家同意，请退货"
            2 -> "等待卖家退款"
            3 -> "退款成功"
            4 -> "卖家拒绝"
            else -> "退款关闭"
        })

    }

}
