package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

//{
//    "order_id": "7",
//    "order_sn": "20180402093933990",
//    "consignee": "测试",
//    "order_amount": "0.01",
//    "shipping_price": "0.00",
//    "order_status": 0,
//    "add_time": 1522633087,
//    "order_goods": [
//    {
//        "goods_id": 49,
//        "spec_key": "27_29_42",
//        "spec_key_name": "4G+64G 天魔红 移动版",
//        "goods_num": 1
//    }
//    ]
//}
data class Order(
        @SerializedName("order_id") val orderId: String,
        //单号
        @SerializedName("order_sn") val orderSn: String,
        //价格
        @SerializedName("order_amount") val orderAmount: String,
        //邮费
        @SerializedName("shipping_price") val shippingPrice: String,
        //订单状态
        @SerializedName("order_status") val orderStatus: Int,
        //时间戳
        @SerializedName("add_time") val addTime: Long,
        //商品
        @SerializedName("order_goods") val orderGoods: List<OrderGoods>
)
