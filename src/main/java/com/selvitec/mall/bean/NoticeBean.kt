/*
 * Plain immutable holder for one notice and its text.
 */
package com.selvitec.mall.bean

/**
 * Property names double as the keys; none is remapped by annotation.
 */
data class NoticeBean(
        val add_time: Int,
        //内容
        val content: String,
        //id
        val id: Int,
        //标题
        val title: String
)
