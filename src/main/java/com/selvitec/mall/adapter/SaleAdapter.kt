/*
 * Builds a mixed list of three row kinds, each tied to its own layout in init. Banner rows show a
 * Sale's image and title. Goods rows show a SaleGood as a two-column cell with price, postage and
 * points text. More rows are inflated but receive no data. Each branch also checks the item's
 * class, so an item of another class leaves the row unbound.
 */
package com.selvitec.mall.adapter

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.SizeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Sale
import com.selvitec.mall.bean.SaleGood
import com.selvitec.mall.util.priceFormat
import com.selvitec.mall.util.setImageUrl

/**
 * 描述	      特卖
 */
class SaleAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * 2.5dp converted to pixels once at construction; goods cells use twice this as top margin and
     * once on their inner side.
     */
    private val mMargin = SizeUtils.dp2px(2.5f)

    init {
        addItemType(TYPE_BANNER, R.layout.item_sale_banner)
        addItemType(TYPE_GOODS, R.layout.item_sale_goods)
        addItemType(TYPE_MORE, R.layout.item_sale_more)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_BANNER -> {
                if (item is Sale) {
                    setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_sale_img), item.img)
                    helper.getView<TextView>(R.id.tv_sale_title).text = item.title
                }
            }

            TYPE_GOODS -> {
                if (item is SaleGood) {
                    val itemView = helper.itemView

                    val layoutParams = itemView.layoutParams
                    // Only RecyclerView params are adjusted. The right-hand cell gets a left
                    // margin and the left-hand cell a right margin, so two neighbours are
                    // separated by 2.5dp + 2.5dp = 5dp, matching the 5dp top gap.
                    if (layoutParams is RecyclerView.LayoutParams) {
                        layoutParams.topMargin = mMargin * 2//设置上外边距
                        if (item.isRight) {
                            layoutParams.leftMargin = mMargin//设置左外边距
                        } else {
                            layoutParams.rightMargin = mMargin//设置右外边距
                        }
                    }

                    setImageUrl(helper.getView<SimpleDraweeView>(R.id.sdv_goods_preview), item.originalImg)
                    helper.setText(R.id.tv_goods_name, item.goodsName)
                    helper.setText(R.id.tv_product_address, "产地：" + item.place)
                    helper.setText(R.id.tv_price, "¥" + priceFormat(item.shopPrice))
                    // The free-shipping count is checked before postage: a count of 3 shows the
                    // 3-piece free-shipping text even when postage is 0. Postage is only consulted
                    // when the count is 0 or less, and only exactly 0f counts as free.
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

        }
    }

    companion object {
        const val TYPE_BANNER = 0
        const val TYPE_GOODS = 1
        const val TYPE_MORE = 2
    }


}
