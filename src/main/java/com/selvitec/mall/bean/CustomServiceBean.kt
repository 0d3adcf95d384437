package com.selvitec.mall.bean

/*
                "id": "10",
                "key": "KEFUWECHAT",
                "name": "微信客服",
                "value": "..."
*/
data class CustomServiceBean(
    val id: String,
    val key: String,
    val value: String
)
