package com.selvitec.mall.util

import android.text.InputFilter
import android.text.Spanned

class BuyOptionAmountFilter : InputFilter {

    var storeCount = 0

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {

        // Builds the text as it would read after the edit, e.g. dest "12" with the cursor at 1 and
        // "5" typed gives "152"; a selected part (dstart to dend) is replaced.
        val sb = StringBuilder()
        sb.append(dest.subSequence(0, dstart).toString())
        sb.append(source)
        sb.append(dest.subSequence(dend, dest.length).toString())

        log(sb.toString())

        try {
            // end == 0 means nothing is inserted, so this is a deletion.
            if (end != 0) {
                //新数据
                val input = sb.toString().toInt()
                // With no stock, only a single "1" typed into an empty field is accepted.
                if (storeCount == 0) {
                    return if (dest.isEmpty()) "1" else ""
                }
                return if (input > storeCount) {
                    ""
                } else if (input < 1) {
                    if (dest.isEmpty()) "1" else ""
                } else {
                    source
                }
            }
            // Deleting the whole text is refused, so the field is never emptied by deletion.
            if (dend - dstart == dest.length) {
                return ""
            }
            return source
        } catch (e: Exception) {
            return ""
        }
    }
}
