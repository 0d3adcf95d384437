/*
 * Wraps a single image_url value so Gson can read it from JSON.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Image(
        @SerializedName("image_url") val imageUrl: String
)
