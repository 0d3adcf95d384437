package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

//{
//    "goods_id": 50,
//    "is_on_sale": 1,
//    "goods_name": "荣耀9青春版 4GB+64GB 幻影蓝 移动联通电信4G全网通 双卡双待手机",
//    "market_price": "799.00",
//    "shop_price": "799.00",
//    "click_count": 54
//}
data class NewGoods(
        @SerializedName("goods_id") val goodsId: String,
        //标题
        @SerializedName("goods_name") val goodsName: String,
        //图片
        @SerializedName("original_img") val originalImg: String,
        //优惠价
        @SerializedName("shop_price") val shopPrice: String,
        //原价
        @SerializedName("market_price") val marketPrice: String
)
