package com.selvitec.mall.bean

/**
 * VersionInfoBean
 */
data class VersionInfoBean(val versioncode : String , val versionname : String , val url : String , val desc : String )
