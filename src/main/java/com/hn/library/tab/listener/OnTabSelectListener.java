package com.hn.library.tab.listener;

/**
 * 点击 tab 的回调
 */
public interface OnTabSelectListener {

    /**
     * Called after the tab is already shown as selected.
     */
    void onTabSelect(int position);

    //点击已选中的 tab
    void onTabReselect(int position);
}
