/*
 * Models one product review that Gson reads from JSON, with each snake_case key bound to its
 * camelCase property through @SerializedName.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and copy() cover all ten properties, so two reviews match only when
 * every field, including the img list, is equal.
 */
data class Comment(//评论
    @SerializedName("comment_id")
    val commentId: String,//评论id
    @SerializedName("user_id")
    val userId: String,//用户Id
    @SerializedName("content")
    val content: String,//评论内容
    @SerializedName("goods_rank")
    val goodsRank: Float,//评分
    @SerializedName("img")
    val img: List<String>,//图片
    @SerializedName("nickname")
    val nickname: String,//用户名
    @SerializedName("head_pic")
    val headPic: String,//用户头像
    @SerializedName("ctime")
    val ctime: Long,//评论时间
    @SerializedName("spec_key_name")
    val specKeyName: String,//规格
    @SerializedName("response")
    val response: String//商家回复
)
