/*
 * Holds the wallet summary that Gson maps from the JSON keys, and makes it Parcelable so Android
 * components can pass it between each other. writeToParcel flattens the five fields in declaration
 * order, and CREATOR rebuilds the object through the Parcel constructor, which reads them back in
 * that same order.
 */
package com.selvitec.mall.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

/**
 * 我的钱包实体类
 */

data class WalletIndexBean(
        @SerializedName("user_money")//	余额
        val userMoney: String,
        @SerializedName("set_password_status")	//是否设置了支付密码
        val setPasswordStatus: Int,
        @SerializedName("bind_mobile_status")	//	是否绑定手机号
        val bindMobileStatus: Int,
        @SerializedName("identity_status")	//	是否填写了实名
        val identityStatus: Int,
        @SerializedName("mobile")	//	绑定的手机号
        val mobile: String
) : Parcelable {


    /**
     * Reads must mirror writeToParcel exactly: string, three ints, then string. Reordering either
     * side would shift every later field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userMoney)
        dest.writeInt(setPasswordStatus)
        dest.writeInt(bindMobileStatus)
        dest.writeInt(identityStatus)
        dest.writeString(mobile)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletIndexBean> = object : Parcelable.Creator<WalletIndexBean> {
            override fun createFromParcel(source: Parcel): WalletIndexBean = WalletIndexBean(source)
            override fun newArray(size: Int): Array<WalletIndexBean?> = arrayOfNulls(size)
        }
    }
}
