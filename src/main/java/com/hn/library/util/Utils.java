/*
 * Holds the application context for the other helpers and offers colour, version-name and money
 * lookups built on it. init must run before any getter, or getContext throws.
 */
package com.hn.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.ColorRes;

import java.text.DecimalFormat;

/**
 * 工具类的入口：保存应用的 Context，由 Application 在启动时初始化
 */
public final class Utils {

    /**
     * The lint warning is suppressed since init stores only an application context here.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        // The application context is kept rather than the one passed, so a passed activity is not
        // held alive.
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new NullPointerException("Utils.init() 未调用");
        return context;
    }

    public static int getColor(@ColorRes int id) {
        return getContext().getResources().getColor(id);
    }

    public static String getAppVersionName() {
        try {
            // Asks the package manager about this app's own package; NameNotFoundException gives
            // an empty name.
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //金额显示，保留两位小数
    public static String doubleToString(double num) {
        // Always two decimals, rounded half-even: 2.5 gives "2.50", 0.125 gives "0.12"; the
        // decimal mark follows the default locale.
        return new DecimalFormat("0.00").format(num);
    }
}
