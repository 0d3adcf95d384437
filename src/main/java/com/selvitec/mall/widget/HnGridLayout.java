/*
 * Arranges children in a three-column grid of equal-width cells and, when collapsed, shows only
 * the first row. onMeasure sizes each child to the cell width and takes the tallest child as row
 * height; onLayout then places children by index, giving hidden rows empty bounds. setCollapse
 * switches the state and asks for a new pass.
 */
package com.selvitec.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可折叠的网格布局：每行 3 列，折叠时只显示第一行
 */
public class HnGridLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private final int mSpace;
    private boolean mCollapse = true;

    public HnGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public boolean isCollapse() {
        return mCollapse;
    }

    public void setCollapse(boolean collapse, boolean animate) {
        mCollapse = collapse;
        // requestLayout reruns measure and layout, so the height and hidden rows follow the new
        // state.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width left after padding and two gaps, split three ways; e.g. 330 wide, no padding, 8 px
        // gaps: (330 - 16) / 3 = 104, remainder dropped.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Every row uses the tallest child's height, counting children in collapsed rows and
            // GONE ones too.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Ceiling division: 7 children give 3 rows, 0 children give 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        if (mCollapse) rows = Math.min(rows, 1);
        // Gaps lie only between rows: 3 rows of 100 with 8 px gaps give 316 plus padding; 0 rows
        // give just the padding.
        int height = getPaddingTop() + getPaddingBottom() + rows * rowHeight + Math.max(rows - 1, 0) * mSpace;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / COLUMNS;
            if (mCollapse && row > 0) {
                // Children past the first row get empty bounds, so nothing of them shows while
                // collapsed.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The column offset uses the measured width, which onMeasure set to exactly the cell
            // width.
            int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + mSpace);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + mSpace);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
