package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * UserInfoBean
 */
data class UserInfoBean(
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("mobile")
        val mobile: String,
        @SerializedName("real_name")
        val real_name : String,
        @SerializedName("intro")
        val intro : String,
        @SerializedName("company")
        val company : String,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("head_pic")
        val headPic: String,
        @SerializedName("user_money")
        val userMoney: Float,
        @SerializedName("integral")
        val integral: String,
        @SerializedName("identity_status")
        val identityStatus: Int,
        @SerializedName("unpay_count")
        val unpayCount: Int,
        @SerializedName("undelivery_count")
        val undeliveryCount: Int,
        @SerializedName("unreceived_count")
        val unreceivedCount: Int,
        @SerializedName("comment_count")
        val commentCount: Int,
        @SerializedName("bind_mobile_status")
        val bindMobileStatus: Int,
        @SerializedName("bind_sina_status")
        val bindSinaStatus: Int,
        @SerializedName("bind_weixin_status")
        val bindWeixinStatus: Int,
        @SerializedName("bind_qq_status")
        val bindQqStatus: Int,
        @SerializedName("cart_goods_num")
        val cartGoodsNum : Int,
        @SerializedName("invited")
        val invited: Int

)
