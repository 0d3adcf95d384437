/*
 * Builds styled text step by step: each append records where its text begins, and each style call
 * spans from there to the current end.
 */
package com.hn.library.util;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本工具类：set 开头的方法作用于最近一次 append 的文字
 */
public final class SpanUtils {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Start of the last appended text; 0 before any append.
     */
    private int mStart;

    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpan(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setForegroundColor(@ColorInt int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpannableStringBuilder create() {
        // Returns the live builder rather than a copy, so later appends still change it.
        return mBuilder;
    }

    private SpanUtils setSpan(Object span) {
        // EXCLUSIVE_EXCLUSIVE stops later appends inheriting this style; e.g. append("¥"),
        // append("12"), then a colour colours only "12" (offsets 1 to 3).
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
