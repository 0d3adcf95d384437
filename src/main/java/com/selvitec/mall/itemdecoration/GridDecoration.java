/*
 * Sets spacing around the items of a RecyclerView grid. It gives no space to the item at adapter
 * position 0. Every other item gets 7dp on top, nothing below, and left and right insets that
 * depend on whether its position is odd or even.
 */
package com.selvitec.mall.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hn.library.util.SizeUtils;

/**首页 分组列表 的网格视图分割线*/
public class GridDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Position 0 keeps the zero rect Android passes in, so that item sits flush with no inset.
        if(childAdapterPosition == 0) {
            return;
        }

        // Odd positions (1, 3, 5…) get 7dp on the left and 3.5dp on the right. Even positions (2,
        // 4…) get 3dp on the left and 7dp on the right.
        if(childAdapterPosition % 2 != 0) {
            outRect.set(SizeUtils.dp2px(7), SizeUtils.dp2px(7), SizeUtils.dp2px(3.5f), 0);
        }else {
            outRect.set(SizeUtils.dp2px(3), SizeUtils.dp2px(7), SizeUtils.dp2px(7), 0);
        }
    }
}
