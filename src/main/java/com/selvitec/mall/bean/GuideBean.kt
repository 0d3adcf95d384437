/*
 * Gson-parsed guide and flash data, each with its own update-time string.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Guide images come as a list, but flash has one image string.
 */
data class GuideBean(
        @SerializedName("guide_update_time")
        val guideUpdateTime: String,
        @SerializedName("flash_update_time")
        val flashUpdateTime: String,
        @SerializedName("guide_img")
        val guideImg: List<String>,
        @SerializedName("flash_img")
        val flashImg: String
)
