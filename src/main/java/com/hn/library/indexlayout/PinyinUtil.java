/*
 * Turns Chinese text into upper-case pinyin with the ICU transliterator. It also recognises and
 * strips the "#reading#text" form used to force a reading.
 */
package com.hn.library.indexlayout;

import android.icu.text.Transliterator;

import java.util.regex.Pattern;

/**
 * 拼音工具类。多音字写成 "#读音#汉字"，例如 "#chongqing#重庆"
 */
public class PinyinUtil {

    /**
     * Matches the whole string: '#', one or more ASCII letters, '#', then at least one more
     * character.
     */
    private static final Pattern POLYPHONE = Pattern.compile("^#[a-zA-Z]+#.+");
    private static Transliterator sToPinyin;

    //是否为多音字写法
    public static boolean matchingPolyphone(String str) {
        return POLYPHONE.matcher(str).matches();
    }

    //去掉多音字写法的 "#读音#" 前缀
    public static String getPolyphoneRealHanzi(String str) {
        // Takes everything after the second '#': "#chongqing#重庆" gives "重庆".
        return str.substring(str.indexOf('#', 1) + 1);
    }

    //汉字转为大写无声调拼音，其它字符转为大写
    public static String getPinYin(String str) {
        // The transliterator is built on first use and reused afterwards.
        if (sToPinyin == null) sToPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        return sToPinyin.transliterate(str);
    }
}
