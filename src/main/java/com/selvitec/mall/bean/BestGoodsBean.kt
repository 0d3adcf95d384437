package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * One best-goods response: the banner list and the goods rows, each mapped by Gson names.
 */
data class BestGoodsBean(@SerializedName("banner")
                         val banner: List<Banner>,
                         @SerializedName("goods_list")
                         val goodsList: List<BestGoods>)
