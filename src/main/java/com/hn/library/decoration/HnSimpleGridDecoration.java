/*
 * Gives each grid cell after the header items a top gap, plus left and right offsets converted
 * from the public dp fields by the screen density. The offsets make the outer margins and the gaps
 * between columns come out as set, while each cell loses the same total width. The RecyclerView
 * must use a GridLayoutManager, because the span count is read from it.
 */
package com.hn.library.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距（dp）：左右边距、列间距、每行上方的间距；列宽相等。前 headerCount 项（列表头）不加间距
 */
public class HnSimpleGridDecoration extends RecyclerView.ItemDecoration {

    /**
     * Spacing in dp; these public fields are read again on every getItemOffsets call.
     */
    public int leftSpaceDip = 5;
    public int rightSpaceDip = 5;
    public int horizontalSpaceDip = 5;
    public int verticalSpaceDip = 5;
    private final int mHeaderCount;

    public HnSimpleGridDecoration() {
        this(0);
    }

    public HnSimpleGridDecoration(int headerCount) {
        mHeaderCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - mHeaderCount;
        // Header items, and views with no adapter position, keep the offsets they are given.
        if (position < 0) return;
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        float density = parent.getResources().getDisplayMetrics().density;
        float left = leftSpaceDip * density, right = rightSpaceDip * density, horizontal = horizontalSpaceDip * density;
        //每格左右偏移之和相等，使列宽相等
        float perCell = (left + right + (spanCount - 1) * horizontal) / spanCount;
        int column = position % spanCount;
        // Example with 3 columns, density 1 and all spaces 5: perCell = 20 / 3 ≈ 6.67. Column 0
        // gets left 5 and right 1.67, column 1 gets 3.33 and 3.33, and column 2 gets 1.67 and 5.
        // Neighbouring right and left parts add up to 5.
        float cellLeft = left + column * (horizontal - perCell);
        // Every row gets the vertical space above it, the first row included, and nothing below.
        outRect.set(Math.round(cellLeft), Math.round(verticalSpaceDip * density), Math.round(perCell - cellLeft), 0);
    }
}
