/*
 * Base handler: refresh is allowed when the content cannot scroll further up, load-more is off,
 * and subclasses supply onRefreshBegin.
 */
package com.hn.library.refresh;

import android.view.View;

/**
 * 只下拉刷新：内容到顶时可以下拉
 */
public abstract class PtrDefaultHandler {

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        // canScrollVertically(-1) is false once the view is at its top.
        return !content.canScrollVertically(-1);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return false;
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public void onLoadMoreBegin(PtrFrameLayout frame) {
    }
}
