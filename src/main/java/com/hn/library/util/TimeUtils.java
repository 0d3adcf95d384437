/*
 * Formats epoch milliseconds, or second-based timestamps given as strings, with SimpleDateFormat
 * in the default locale and time zone.
 */
package com.hn.library.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public final class TimeUtils {

    public static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final DateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private TimeUtils() {
    }

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_FORMAT);
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    //time 是秒级时间戳字符串
    public static String getTimeByFormat(String time, String pattern) {
        // Seconds are multiplied by 1000, so "1" is one second after the epoch; non-numeric text
        // throws NumberFormatException, and the pattern is compiled anew on each call.
        return millis2String(Long.parseLong(time) * 1000, new SimpleDateFormat(pattern, Locale.getDefault()));
    }
}
