/*
 * Shows short toasts with the application context; the posting variant hands the call to the main
 * looper so any thread may invoke it.
 */
package com.hn.library.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具类
 */
public final class ToastUtils {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread whatever thread posted them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    //任意线程都可调用
    public static void showShortSafe(final CharSequence text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                showShort(text);
            }
        });
    }
}
