/*
 * Pairs goods fields read by Gson with the evaluate, rating and uploadPics slots, which are
 * mutable and nullable.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * The last three properties have no SerializedName, so Gson matches them by their property names.
 */
data class EvaluateOrder(
    @SerializedName("goods_id")
    val goodsId: String,
    @SerializedName("rec_id")
    val rec_id: String,
    @SerializedName("goods_name")
    val goodsName: String,
    @SerializedName("original_img")
    val originalImg: String,

    var evaluate: String?,
    var rating: Float?,
    var uploadPics: MutableList<UploadImgBean>?

)
