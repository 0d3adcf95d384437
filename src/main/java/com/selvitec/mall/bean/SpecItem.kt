/*
 * Carries one spec option that Gson fills from the item_id, item and src keys, and lets it pass
 * between Android components as a Parcel.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SpecItem(
        // item_id
        @SerializedName("item_id")
        val itemId: String,
        // item
        @SerializedName("item")
        val item: String,
        // src
        @SerializedName("src")
        val src: String
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them, so changing one order
     * without the other shifts values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemId)
        writeString(item)
        writeString(src)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecItem> = object : Parcelable.Creator<SpecItem> {
            override fun createFromParcel(source: Parcel): SpecItem = SpecItem(source)
            override fun newArray(size: Int): Array<SpecItem?> = arrayOfNulls(size)
        }
    }
}
