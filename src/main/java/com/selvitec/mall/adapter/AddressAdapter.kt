/*
 * Binds each Address to a list row with the consignee, mobile, a joined address line and a default
 * badge shown only when isDefault is 1. Taps on the edit icon reach the adapter's child-click
 * listener.
 */
package com.selvitec.mall.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvitec.mall.bean.Address
import com.selvitec.mall.yunlefan.R

class AddressAdapter(layoutResId: Int, data: MutableList<Address>?) : BaseQuickAdapter<Address, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Address?) {
        helper?.setText(R.id.tv_name, item?.consignee)
        helper?.setText(R.id.tv_phone, item?.mobile)
        // The four parts are joined with no separator, and a null part is printed as the text
        // null.
        helper?.setText(R.id.tv_address, "" + item?.province + "" + item?.city + "" + item?.district + "" + item?.address)
        helper?.getView<TextView>(com.selvitec.mall.R.id.tv_default)?.visibility = if (item?.isDefault == 1) View.VISIBLE else View.GONE
        helper?.addOnClickListener(com.selvitec.mall.R.id.iv_edit)
    }
}
