/*
 * Binds navigation entries into item_home_nav_layout. The constructor passes no data, so the list
 * is supplied later.
 */
package com.selvitec.mall.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.R
import com.selvitec.mall.bean.NavBean
import com.selvitec.mall.util.setImageUrl

class HomeTopNavAdapter : BaseQuickAdapter<NavBean, BaseViewHolder>(R.layout.item_home_nav_layout) {
    override fun convert(helper: BaseViewHolder, item: NavBean) {
        // The entry whose id is the string "0" is a fixed all-categories tile, with a constant
        // label and a local res: URI icon. Any other id shows mobile_name and the remote image.
        if (item.id == "0") {
            helper.getView<TextView>(com.selvitec.mall.yunlefan.R.id.tv_name).text = "全部分类"
            helper.getView<SimpleDraweeView>(com.selvitec.mall.yunlefan.R.id.fiv_icon).setImageURI("res:///2131165285")
        } else {
            helper.getView<TextView>(com.selvitec.mall.yunlefan.R.id.tv_name).text = item.mobile_name
            helper.getView<SimpleDraweeView>(com.selvitec.mall.yunlefan.R.id.fiv_icon).setImageUrl(item.image)
        }
    }
}
