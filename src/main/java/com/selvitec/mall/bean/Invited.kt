package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * 分享（推广）相关
 */

data class Invited(@SerializedName("nickname") val nickname:String, @SerializedName("reg_time") val regTime:Long)
