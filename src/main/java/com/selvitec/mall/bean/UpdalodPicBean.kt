package com.selvitec.mall.bean

/**
 * UpdalodPicBean
 *
 * 图片上传bean
 */
data class UpdalodPicBean(val originalName : String ,
                          val name : String ,
                          val url : String ,
                          val size : Int ,
                          val type : String ,
                          val state : String)
