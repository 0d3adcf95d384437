/*
 * Handler for both pull-down refresh and pull-up load-more. Both checks test the View given at
 * construction, so a view nested inside the content child can decide when the edges are reached.
 */
package com.hn.library.refresh;

import android.view.View;

/**
 * 下拉刷新和上拉加载更多，是否到顶（底）看构造时给的 View
 */
public abstract class PtrCustomHandler2 extends PtrDefaultHandler2 {

    private final View mContent;

    public PtrCustomHandler2(View content) {
        mContent = content;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return super.checkCanDoRefresh(frame, mContent);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return super.checkCanDoLoadMore(frame, mContent);
    }
}
