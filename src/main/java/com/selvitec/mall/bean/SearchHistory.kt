/*
 * One past search, made of an id and its keyword, read from JSON.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class SearchHistory(
        @SerializedName("id")
        val id: String,
        @SerializedName("keyword")
        val keyword: String
)
