/*
 * Gson model of promotion stats, where invitedMoney is read from the invited_integral key and
 * invitedList from invited_list.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class MyPromoteBean(
        @SerializedName("invited_count") val invitedCount:String,
        @SerializedName("invited_integral") val invitedMoney:String,
        @SerializedName("invited_list") val invitedList:List<Invited>)
