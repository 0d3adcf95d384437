package com.hn.library.tab.listener;

/**
 * 一个 tab 的标题和图标（图标为 0 时不显示）
 */
public interface CustomTabEntity {

    String getTabTitle();

    /**
     * 0 here hides the icon view in CommonTabLayout.
     */
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
