/*
 * Holds an image's local path and the url it gets after upload.
 */
package com.selvitec.mall.bean

/**
 * UploadImgBean
 *
 * 上传图片使用的实体类
 */

data class UploadImgBean(var path : String , var url : String) : UploadPic {

    override fun getPicUrl(): String {
        // An empty url means not yet uploaded, so the local path is returned.
        return if (url.length > 0) url else path
    }


    fun hasUpload() : Boolean {
        return url.length > 0
    }

}
