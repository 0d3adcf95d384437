/*
 * Gson-parsed home response holding banner, goods, category and notice lists.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Only first_category keeps a snake_case property name; Gson reads it by annotation.
 */
data class HomeBean(
        @SerializedName("banner")
        val banner: List<Banner>,
        @SerializedName("goodslist")
        val goodsList: List<HomeGoods>,
        @SerializedName("first_category")
        val first_category: List<NavBean>,
        @SerializedName("notice")
        val notice: List<HomeNoticeBean>)
