/*
 * Starts an Activity by class from any Context, copying an optional Bundle into the Intent extras.
 * The top-level form delegates to the extension for callers without receiver syntax.
 */
package com.hn.library.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 启动 Activity，bundle 作为 extras
 */
fun Context.startAppActivity(cls: Class<*>, bundle: Bundle? = null) {
    val intent = Intent(this, cls)
    if (bundle != null) intent.putExtras(bundle)
    startActivity(intent)
}

// 同一 JVM 签名，换个 JVM 名
@JvmName("startAppActivityFrom")
fun startAppActivity(context: Context, cls: Class<*>, bundle: Bundle? = null) = context.startAppActivity(cls, bundle)
