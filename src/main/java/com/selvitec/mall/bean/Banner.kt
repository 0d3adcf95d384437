package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * linkType "1" opens link as a web page, "2" opens the goods whose id is link.
 */
data class Banner(@SerializedName("src")
                  val src: String,
                  @SerializedName("link_type")
                  val linkType: String,
                  @SerializedName("link")
                  val link: String)
