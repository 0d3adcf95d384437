/*
 * Carries the price and stock count for one spec key. It is parsed from JSON and made Parcelable
 * so it can travel inside Android Intents or Bundles.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class SpecGoodsPrice(
        @SerializedName("key")
        val key: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("store_count")
        val storeCount: Int
) : Parcelable {
    /**
     * Reads key, price and storeCount in the same order writeToParcel writes them. If only one of
     * the two orders changes, the values get mixed up.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(key)
            writeString(price)
            writeInt(storeCount)

        }
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecGoodsPrice> = object : Parcelable.Creator<SpecGoodsPrice> {
            override fun createFromParcel(source: Parcel): SpecGoodsPrice {
                return SpecGoodsPrice(source)
            }

            override fun newArray(size: Int): Array<SpecGoodsPrice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
