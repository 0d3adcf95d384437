package com.hn.library.util;

/**
 * 尺寸工具类
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /**
     * Multiplies by screen density and rounds; e.g. 10 dp at density 2.75 is 27.5 + 0.5, giving 28
     * px.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Utils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
