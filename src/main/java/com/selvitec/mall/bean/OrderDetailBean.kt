package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * 文件描述 订单详情实体类
 *
 */

data class OrderDetailBean(
        @SerializedName("order_id") val orderId: String, // 订单id
        @SerializedName("order_sn") val orderSn: String, // 订单编号
        @SerializedName("goods_price") val goodsPrice: String, // 商品总价
        @SerializedName("total_amount") val totalAmount: String, // 商品+物流价格
        @SerializedName("shipping_price") val shippingPrice: String, // 物流价格
        @SerializedName("coupon_price") val couponPrice: String, // 优惠券
        @SerializedName("order_amount") val orderAmount: String, // 应付款金额
        @SerializedName("order_status") val orderStatus: Int, // 订单状态
        @SerializedName("add_time") val addTime: Long, // 下单时间
        @SerializedName("consignee") val consignee: String, // 收货人
        @SerializedName("mobile") val mobile: String, // 收货人电话
        @SerializedName("province") val province: String, // 省
        @SerializedName("city") val city: String, // 市
        @SerializedName("district") val district: String, // 区
        @SerializedName("address") val address: String, // 详细地址
        @SerializedName("order_goods") val orderGoods: List<OrderGoods>


)
