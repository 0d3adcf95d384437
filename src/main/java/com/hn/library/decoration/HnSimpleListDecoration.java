/*
 * Draws a light grey line below every item, the last one included. getItemOffsets reserves the
 * line's height under each child, and onDraw fills that space.
 */
package com.hn.library.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间的细分割线（0.5dp，至少 1px）
 */
public class HnSimpleListDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public HnSimpleListDecoration() {
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, lineHeight(parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = lineHeight(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, mPaint);
        }
    }

    private static int lineHeight(View parent) {
        // Half the density, truncated, but never below 1px: density 3 gives 1px, and density 1
        // gives 0, which is raised to 1.
        return Math.max(1, (int) (parent.getResources().getDisplayMetrics().density / 2));
    }
}
