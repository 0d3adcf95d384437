/*
 * Puts a light grey bar above every item but the first. getItemOffsets reserves the space and
 * onDraw paints into it, both sized by barHeight.
 */
package com.hn.library.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 卡片行之间的粗分隔条（10dp），第一行上方没有
 */
public class HnSimpleListBarDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public HnSimpleListBarDecoration() {
        mPaint.setColor(0xFFF2F2F2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, and a view with no adapter position (-1), get no space.
        outRect.set(0, parent.getChildAdapterPosition(view) > 0 ? barHeight(parent) : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = barHeight(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                // The rectangle fills the gap reserved above the child, across the child's width.
                c.drawRect(child.getLeft(), child.getTop() - height, child.getRight(), child.getTop(), mPaint);
            }
        }
    }

    private static int barHeight(View parent) {
        // Truncated to whole pixels: density 2.75 gives 27px.
        return (int) (10 * parent.getResources().getDisplayMetrics().density);
    }
}
