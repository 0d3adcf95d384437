/*
 * Pairs a mutable Comment list with the total count, kept as a String.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class CommentBean(
    @SerializedName("comment")
    val comment: MutableList<Comment>,
    @SerializedName("count")
    val count: String // 总评论数
)
