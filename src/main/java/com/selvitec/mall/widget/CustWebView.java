/*
 * A WebView subclass adding only the two-argument constructor that layout inflation calls.
 */
package com.selvitec.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商品详情页下方显示 H5 详情的 WebView
 */
public class CustWebView extends WebView {

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
