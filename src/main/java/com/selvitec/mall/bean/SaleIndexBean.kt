/*
 * Wraps the sale index response, turning its sales array into Sale objects.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class SaleIndexBean(
        @SerializedName("sales")
        val sales: List<Sale>
)
