/*
 * Gson builds one category node from JSON using the key in each SerializedName; tmenu and subMenu
 * hold nested nodes of this same type, so a whole menu tree parses recursively in one pass.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Category(
        @SerializedName("id")
        val id: String,
        @SerializedName("mobile_name")
        val mobileName: String,

        @SerializedName("parent_id")
        val parentId: String,
        @SerializedName("level")
        var level: String,
        @SerializedName("image")
        val image: String,
        //三级菜单
        @SerializedName("tmenu")
        val tmenu: List<Category>,
        //二级菜单
        @SerializedName("sub_menu")
        val subMenu: List<Category>
)
