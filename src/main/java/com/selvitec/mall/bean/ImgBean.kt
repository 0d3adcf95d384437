/*
 * Wraps a plain url so it can stand wherever an UploadPic is expected.
 */
package com.selvitec.mall.bean

data class ImgBean(
    val url: String
) : UploadPic {
    override fun getPicUrl(): String = url
}
