/*
 * Pull-down-only handler that decides whether the list is at its top by checking the View given at
 * construction instead of the layout's direct content child.
 */
package com.hn.library.refresh;

import android.view.View;

/**
 * 只下拉刷新，是否到顶看构造时给的 View
 */
public abstract class PtrCustomHandler extends PtrDefaultHandler {

    private final View mContent;

    public PtrCustomHandler(View content) {
        mContent = content;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        // The passed-in content is ignored in favour of mContent.
        return super.checkCanDoRefresh(frame, mContent);
    }
}
