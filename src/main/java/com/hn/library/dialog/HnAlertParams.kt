/*
 * Holds the texts, click callbacks and text colors for an HnAlertDialog's three buttons in one
 * mutable value. The callbacks default to null, the positive button has a preset label, and the
 * colors come from library color resources.
 */
package com.hn.library.dialog

import android.support.annotation.ColorInt
import com.hn.library.R
import com.hn.library.util.Utils

data class HnAlertParams(
    var title: String,
    var message: String,
    var neutralButtonText: String,
    var negativeButtonText: String,
    var positiveButtonClickListener: ((HnAlertDialog) -> Unit)? = null,
    var neutralButtonClickListener: ((HnAlertDialog) -> Unit)? = null,
    var negativeButtonClickListener: ((HnAlertDialog) -> Unit)? = null,
    var positiveButtonText: String = "确定",
    @ColorInt var positiveButtonTextColor: Int = Utils.getColor(R.color.colorPrimary),
    @ColorInt var neutralButtonTextColor: Int = Utils.getColor(R.color.c_666),
    @ColorInt var negativeButtonTextColor: Int = Utils.getColor(R.color.c_666)
){
    /**
     * Every text except the positive label starts empty, and the default colors are looked up
     * again for each new instance.
     */
    constructor() : this("", "", "", "")
}
