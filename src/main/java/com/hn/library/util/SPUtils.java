/*
 * Reads and writes typed values in one private preferences file. Writes use apply, so reads see
 * them at once while disk writing happens later. Utils.init must run before any instance is made.
 */
package com.hn.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，默认文件 "spUtils"
 */
public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but the system hands out one preferences object per name, so
     * every instance shares the same data.
     */
    public static SPUtils getInstance() {
        return new SPUtils("spUtils");
    }

    public void put(String key, String value) {
        // Each put opens and applies its own editor, so several puts are separate writes.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public float getFloat(String key) {
        // A missing float key reads as -1.
        return sp.getFloat(key, -1f);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
