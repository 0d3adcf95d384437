/*
 * Kotlin extension helpers for views, prices and logging. Most have a @JvmName twin that takes the
 * receiver as a parameter, which gives Java callers a distinct static name.
 */
package com.selvitec.mall.util

import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.LogUtils
import java.text.DecimalFormat

fun TextView.trimText(): String {
    return this.text.toString().trim()
}

@JvmName("trimTextOf")
fun trimText(textView: TextView) = textView.trimText()


/**
 * A null value does nothing. A URL starting with "http" in any letter case is used as is; anything
 * else is prefixed with the host.
 */
fun SimpleDraweeView.setImageUrl(uriStr: String?) {
    uriStr?.let {
        if (it.startsWith("http", true)) {
            this.setImageURI(it)
        } else {
            this.setImageURI("http://mall.example" + it)
        }
    }
}

@JvmName("setImageUrlOf")
fun setImageUrl(view: SimpleDraweeView, uriStr: String?) = view.setImageUrl(uriStr)


/**
 * One shared formatter with two fixed decimals, so 3.456 gives "3.46" and 5 gives "5.00".
 */
private val mForm = DecimalFormat("0.00")

fun Number.priceFormat(): String {
    return mForm.format(this)
}

@JvmName("priceFormatOf")
fun priceFormat(number: Number) = number.priceFormat()

fun log(content: String) {
    LogUtils.d("Hn", content)
}

/**
 * Runs the block only when both values are non-null, passing them as non-null types.
 */
inline fun <T1, T2> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
    if (value1 != null && value2 != null) bothNotNull(value1, value2)
}
