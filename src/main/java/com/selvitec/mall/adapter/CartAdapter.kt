/*
 * Binds cart rows in two states. Invalid items hide the checkbox and quantity and show a reason in
 * the price slot. Valid items show the checked state, the price and the quantity. The listener
 * passed in owns the checked and edit-mode state, and the adapter only queries it while binding. A
 * change in either state shows on screen only after the rows are rebound.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.R
import com.selvitec.mall.bean.Cart
import com.selvitec.mall.util.ifNotNull
import com.selvitec.mall.util.setImageUrl

class CartAdapter(layoutResId: Int, data: MutableList<Cart>?,private val onCartEditListener:OnCartEditListener) : BaseQuickAdapter<Cart, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Cart?) {
        ifNotNull(helper, item) { holder,data->
            holder.getView<SimpleDraweeView>(com.selvitec.mall.yunlefan.R.id.sdv_goods_preview)?.run { setImageUrl(this, data.originalImg) }
            holder.setText(com.selvitec.mall.yunlefan.R.id.tv_goods_name, data.goodsName)
            holder.setText(R.id.tv_spec, data.specKeyName)
            // For invalid items, storeCount above 0 shows the off-shelf text, and 0 or less shows
            // the sold-out text.
            if (data.isInvalid) {
                holder.setVisible(R.id.iv_is_checked, false)
                holder.setGone(R.id.tv_invalid, true)
                holder.setText(com.selvitec.mall.yunlefan.R.id.tv_price, if(data.storeCount>0) "商品已下架" else "商品已售罄")
                holder.setVisible(com.selvitec.mall.yunlefan.R.id.tv_amount, false)
                holder.setVisible(R.id.cl_goods_info, true)
                holder.setVisible(R.id.ll_editing, false)
            } else {
                holder.setVisible(R.id.iv_is_checked, true)
                holder.setGone(R.id.tv_invalid, false)
                holder.setVisible(com.selvitec.mall.yunlefan.R.id.tv_amount, true)
                // The checked icon comes from the listener's isChecked(data), not from the Cart
                // itself.
                holder.setImageResource(R.id.iv_is_checked, if (onCartEditListener.isChecked(data)) R.drawable.selected else R.drawable.not_selected)
                // With spec prices present, the price shown is the entry whose key matches
                // specKey. If none matches, the goods price is shown.
                if(data.specGoodsPrice.isNotEmpty()){
                    // The goods price is written first as a fallback. Any specGoodsPrice entry
                    // whose key equals specKey overwrites it, and if several entries match, the
                    // last one wins.
                    holder.setText(com.selvitec.mall.yunlefan.R.id.tv_price, "¥${data.shopPrice}")
                    data.specGoodsPrice.forEach {
                        if(it.key==data.specKey){
                            holder.setText(com.selvitec.mall.yunlefan.R.id.tv_price, "¥${it.price}")
                        }
                    }
                }else{
                    holder.setText(com.selvitec.mall.yunlefan.R.id.tv_price, "¥${data.shopPrice}")
                }
                // A goodsNum of 3 shows as x3 in the display row and as 3 in the editing row.
                holder.setText(com.selvitec.mall.yunlefan.R.id.tv_amount, "x${data.goodsNum}")
                holder.setText(com.selvitec.mall.yunlefan.R.id.tv_edit_amount,data.goodsNum.toString())
                holder.setText(R.id.tv_edit_spec,data.specKeyName)
                // In edit mode the goods info block is hidden and the editing controls are shown.
                // Outside edit mode it is the other way round.
                holder.setVisible(R.id.cl_goods_info, !onCartEditListener.isEdit())
                holder.setVisible(R.id.ll_editing, onCartEditListener.isEdit())
            }
            // These child clicks are registered in both branches, so the click handler must check
            // whether the item is invalid.
            holder.addOnClickListener(R.id.iv_is_checked)
            holder.addOnClickListener(com.selvitec.mall.yunlefan.R.id.iv_minus)
            holder.addOnClickListener(com.selvitec.mall.yunlefan.R.id.iv_add)
            holder.addOnClickListener(R.id.tv_edit_spec)
        }
    }

}
