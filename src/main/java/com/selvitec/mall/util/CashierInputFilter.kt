package com.selvitec.mall.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Money input: digits with at most one point and two decimals; an edit that breaks this is refused.
 */
class CashierInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would be after the edit, so pastes and edits in the middle are
        // checked too.
        val text = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // null accepts the edit and "" drops it. "12.3" plus "4" is accepted, and "12.34" plus "5"
        // is refused.
        return if (text.matches(Regex("\\d*(\\.\\d{0,2})?"))) null else ""
    }
}
