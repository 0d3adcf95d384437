/*
 * Badge TextView with white 10sp text on a rounded red GradientDrawable. Minimum 16dp square with
 * 4dp side padding, so one digit makes a circle and more make a pill.
 */
package com.hn.library.tab.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 消息角标：圆角背景上的白色数字，setBackgroundColor 只改背景颜色
 */
public class MsgView extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        // A radius of 100dp exceeds half of any small badge's height, which rounds the ends fully.
        mBackground.setCornerRadius(100 * dp);
        mBackground.setColor(0xFFFF3B30);
        setBackground(mBackground);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * dp));
        setMinHeight((int) (16 * dp));
        setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the shared drawable instead of replacing it, so the rounded shape is kept.
        mBackground.setColor(color);
        setBackground(mBackground);
    }
}
