/*
 * Wraps the top-level Category list that Gson reads from the "category" key.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class CategoryBean(
        @SerializedName("category")
        val category: List<Category>)
