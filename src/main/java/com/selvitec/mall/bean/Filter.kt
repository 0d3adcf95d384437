/*
 * Holds one filter group that Gson parses from JSON. The group is either a goods spec with its
 * values or an attribute with plain string values.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("spec_id")
    val specId: String,//商品规格id
    @SerializedName("name")
    val name: String,//商品规格名称
    @SerializedName("item")
    val item: List<FilterItem>,//商品规格值
    @SerializedName("attr_id")
    val attrId: String,//商品属性id
    @SerializedName("attr_name")
    val attrName: String,//商品属性名称
    @SerializedName("attr_value")
    val attrValue: List<String>//商品属性值
) {
    /**
     * True only when attrId is non-empty; isNullOrEmpty also covers a null that Gson can write
     * despite the non-null type.
     */
    val isAttrs: Boolean get() = !attrId.isNullOrEmpty()
}
