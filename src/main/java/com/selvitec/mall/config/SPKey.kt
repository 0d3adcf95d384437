/*
 * Key names for SharedPreferences entries covering guide and splash caching, the unread-message
 * flag, vibrate and sound settings, and whether notifications show in the status bar.
 */
package com.selvitec.mall.config

/**
 * SharedPreferences的键值
 */
const val GUIDE_SIZE = "guide_size"
const val GUIDE_UPDATE_TIME = "guide_update_time"
const val SPLASH_UPDATE_TIME = "splash_update_time"
const val SPLASH_PIC_PATH = "splash_pic_path"
const val FLAG_HAS_NEW_GUIDE = "has_new_guide"           //是否有新的引导信息
const val FLAG_FIRST_GUIDE = "flag_first_guide"
const val FLAG_HAS_UNREAD_MESSAGE = "has_unread_message" //是否有未读的消息
const val FLAG_VIBRATE_SETTING = "vibrate_setting"       //震动设置
const val FLAG_SOUND_SETTING = "sound_setting"           //声音设置
const val IS_SHOW_MESSAGE_NOTIFICATION = "is_show_message_notification" // 设置是否支持通知栏显示
