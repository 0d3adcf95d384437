/*
 * Status-bar helpers: one reads the bar's height in pixels from the platform's dimension resource,
 * the other paints the bar an opaque colour darkened by a black overlay of the given alpha.
 */
package com.hn.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public final class BarUtils {

    private BarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        // The resource is looked up by name in the android package; an id of 0 means it is absent,
        // and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    //设置状态栏颜色，alpha（0~255）为叠加在颜色上的黑色透明度，0 即原色
    public static void setColor(Activity activity, @ColorInt int color, int alpha) {
        Window window = activity.getWindow();
        // Translucency has to be cleared and bar backgrounds drawn by the window, or
        // setStatusBarColor shows no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Each channel is scaled by a and rounded: alpha 0 keeps the colour, 255 gives black; e.g.
        // red 200 with alpha 51 gives a 0.8, then 160.5, truncated to 160.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5)));
    }
}
