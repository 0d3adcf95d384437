/*
 * String constants shared across the app: stored-key names, a password-hash prefix and a
 * share-link path.
 */
package com.selvitec.mall.config

const val DATA: String = "DATA"
const val RADIO: String = "RADIO"

// 设置是否支持通知栏显示
const val IS_OPEN_NOTIFACATION = "IS_OPEN_NOTIFACATION"
//密码盐加密前缀
const val PAY_PW_MD5_PREFIX = "selvitec_mall"

public val SHARE_URL = "/api/user/invited_friend/invited_id/"
