/*
 * A receiving address mapped from JSON by Gson field names and passed between screens as a
 * Parcelable. The parcel constructor reads seven strings and then the int flag in exactly the
 * order writeToParcel writes them, and CREATOR is the static entry the platform uses to rebuild
 * it.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A receiving address; a blank addressId means "no address". province, city and district are names.
 */
data class Address(@SerializedName("address_id")
                   val addressId: String,
                   @SerializedName("consignee")
                   val consignee: String,
                   @SerializedName("mobile")
                   val mobile: String,
                   @SerializedName("province")
                   val province: String,
                   @SerializedName("city")
                   val city: String,
                   @SerializedName("district")
                   val district: String,
                   @SerializedName("address")
                   val address: String,
                   @SerializedName("is_default")
                   val isDefault: Int) : Parcelable {

    /**
     * Reads must match the write order one to one; swapping two lines would silently move values
     * into the wrong fields. Each !! throws if a null string was written.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt()
    )

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * with(dest) yields Unit, matching writeToParcel's return type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(addressId)
        writeString(consignee)
        writeString(mobile)
        writeString(province)
        writeString(city)
        writeString(district)
        writeString(address)
        writeInt(isDefault)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(source: Parcel): Address = Address(source)
            // Supplies the typed array for parcel array reads; entries start null.
            override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
        }
    }
}
