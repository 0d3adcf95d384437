/*
 * Holds the order-submission data Gson maps from JSON: the goods lines, the delivery address, the
 * available coupons and the price breakdown.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class SubmitOrderBean(
        // 订单商品
        @SerializedName("order_goods")
        val orderGoods: List<SubmitOrderGoods>,
        // 地址
        @SerializedName("address")
        var address: Address,
        // 优惠券
        @SerializedName("couponList")
        val couponList: List<Coupon>,
        // 商品总额
        @SerializedName("goods_price")
        val goodsPrice: Float,
        // 运费总额
        @SerializedName("shipping_price")
        val shippingPrice: Float,
        // 优惠券
        @SerializedName("coupon_price")
        val couponPrice: Float,
        // 订单金额
        @SerializedName("order_amount")
        val orderAmount: Float
)
