/*
 * Turns on load-more once the content cannot scroll down any further, and requires subclasses to
 * implement onLoadMoreBegin.
 */
package com.hn.library.refresh;

import android.view.View;

/**
 * 下拉刷新和上拉加载更多：内容到底时可以上拉
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        // canScrollVertically(1) is false once the view is at its bottom.
        return !content.canScrollVertically(1);
    }

    @Override
    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
