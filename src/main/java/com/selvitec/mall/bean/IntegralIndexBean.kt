/*
 * Holds the response that Gson maps from JSON, with userIntegral, usable_integral, user_level and
 * transfer_fee as strings plus a mutable list of IntegralGoods. As a Parcelable, writeToParcel
 * writes the four strings in a fixed order, and the CREATOR companion rebuilds an instance through
 * the parcel constructor, which reads them back in that same order.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IntegralIndexBean(
        @SerializedName("user_integral")
        val userIntegral: String,
        @SerializedName("usable_integral")
        val usable_integral: String,
        @SerializedName("user_level")
        val user_level: String,
        @SerializedName("transfer_fee")
        val transfer_fee: String,
        @SerializedName("integral_goods_list")
        val integralGoodsList: MutableList<IntegralGoods>
)  : Parcelable {
    // The goods list is not parcelled, so restoring from a parcel is not supported
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            TODO("integralGoodsList")) {
    }

    /**
     * The write order must match the read order in the parcel constructor, because all four values
     * are strings and swapping two lines would silently swap their values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userIntegral)
        parcel.writeString(usable_integral)
        parcel.writeString(user_level)
        parcel.writeString(transfer_fee)
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegralIndexBean> {
        override fun createFromParcel(parcel: Parcel): IntegralIndexBean {
            return IntegralIndexBean(parcel)
        }

        override fun newArray(size: Int): Array<IntegralIndexBean?> {
            return arrayOfNulls(size)
        }
    }
}
