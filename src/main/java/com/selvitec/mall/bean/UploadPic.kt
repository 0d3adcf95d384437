/*
 * Lets picture types report one address string through a shared contract.
 */
package com.selvitec.mall.bean

interface UploadPic {
    fun getPicUrl() : String
}
