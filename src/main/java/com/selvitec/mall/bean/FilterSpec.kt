/*
 * Carries one spec name with its items, filled by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor must read fields in the same order that writeToParcel writes
 * them.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class FilterSpec(
    @SerializedName("spec_name")
    val specName: String,//商品规格名称
    @SerializedName("spec_item")
    val specItem: List<SpecItem>//商品规格项
) : Parcelable {
    /**
     * Rebuilds an instance from a parcel; a null specName makes the !! throw.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        ArrayList<SpecItem>().apply { source.readList(this as MutableList<Any?>, SpecItem::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(specName)
        writeList(specItem)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android needs in order to recreate
         * instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FilterSpec> = object : Parcelable.Creator<FilterSpec> {
            override fun createFromParcel(source: Parcel): FilterSpec = FilterSpec(source)
            override fun newArray(size: Int): Array<FilterSpec?> = arrayOfNulls(size)
        }
    }
}
