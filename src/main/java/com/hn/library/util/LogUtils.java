/*
 * Logs concatenated values at debug, info or error level only when LOG_DEBUG is set; the
 * one-argument info and error forms use the fixed tag.
 */
package com.hn.library.util;

import android.util.Log;

import com.selvitec.mall.BuildConfig;

/**
 * 日志工具类，只在 LOG_DEBUG 时输出
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String tag, Object... contents) {
        // The flag is tested before join, so disabled builds never build the string.
        if (BuildConfig.LOG_DEBUG) Log.d(tag, join(contents));
    }

    public static void i(Object content) {
        i(TAG, content);
    }

    public static void i(String tag, Object... contents) {
        if (BuildConfig.LOG_DEBUG) Log.i(tag, join(contents));
    }

    public static void e(Object content) {
        e(TAG, content);
    }

    public static void e(String tag, Object... contents) {
        if (BuildConfig.LOG_DEBUG) Log.e(tag, join(contents));
    }

    /**
     * Appends each item's string form with no separator, so ("a", 1) logs "a1" and a null item
     * prints "null".
     */
    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) sb.append(o);
        return sb.toString();
    }
}
