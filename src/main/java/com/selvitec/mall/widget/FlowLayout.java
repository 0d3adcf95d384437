/*
 * Lays children out in rows from left to right, wrapping when the next child would pass the right
 * padding. onMeasure and onLayout share one place routine: measuring runs it without positioning
 * to get the height, layout runs it again to position the already measured children.
 */
package com.selvitec.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    private final int mSpace;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, used both between children in a row and between rows.
        mSpace = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child may take up to the full width and any height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Width is always the spec's size; height is the placed content, adjusted by resolveSize
        // to an exact or at-most spec.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    //逐个摆放子 View，返回需要的高度
    private int place(int width, boolean layout) {
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // x above the left padding keeps the first child of a row in place even when too wide,
            // so an oversized child gets its own row, never an empty one; e.g. maxRight 300, x
            // 210, child 100 wide wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            if (layout) child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            // The gap is added after every child, the last one in a row too, so the wrap test
            // compares only the child's width.
            x += child.getMeasuredWidth() + mSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row's height; with no visible children only the vertical padding remains.
        return y + rowHeight + getPaddingBottom();
    }
}
