/*
 * Gson fills this immutable holder from a spec's spec_key, spec_key_name and price JSON keys.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class DefaultSpec(
    @SerializedName("spec_key")
    val specKey: String,
    @SerializedName("spec_key_name")
    val specKeyName: String,
    @SerializedName("price")
    val price: String
)
