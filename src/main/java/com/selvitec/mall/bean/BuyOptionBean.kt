/*
 * Holds a goods image, price, stock count, serial, selected spec key, filter specs, spec prices
 * and a buy count so they can be passed between Android components as a Parcelable. The Parcel
 * constructor reads fields back in the same order writeToParcel writes them, and CREATOR lets the
 * framework rebuild instances and arrays.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable

data class BuyOptionBean(val goodsImg: String,
                         val goodsPrice: String,
                         val goodsStoreCount: Int,
                         val goodsSn: String,
                         var mSelectSpecKey: String,
                         val filterSpec: List<FilterSpec>,
                         val specGoodsPrice: List<SpecGoodsPrice>,
                         val buyCount: Int = 1) : Parcelable {

    /**
     * Reads must follow the write order in writeToParcel exactly; a mismatch shifts every later
     * field, and the !! throws if a string or list comes back null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.createTypedArrayList(FilterSpec.CREATOR)!!,
            source.createTypedArrayList(SpecGoodsPrice.CREATOR)!!,
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * The body runs inside with(dest), so each write call targets the Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(goodsImg)
        writeString(goodsPrice)
        writeInt(goodsStoreCount)
        writeString(goodsSn)
        writeString(mSelectSpecKey)
        writeTypedList(filterSpec)
        writeTypedList(specGoodsPrice)
        writeInt(buyCount)
        // The with block returns its last expression, so ending on Unit makes the body match the
        // Unit return type of the override.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuyOptionBean> = object : Parcelable.Creator<BuyOptionBean> {
            override fun createFromParcel(source: Parcel): BuyOptionBean = BuyOptionBean(source)
            override fun newArray(size: Int): Array<BuyOptionBean?> = arrayOfNulls(size)
        }
    }
}
