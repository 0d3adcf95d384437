/*
 * Same pull-to-refresh layout as PtrFrameLayout, adding only the two standard View constructors so
 * it can be inflated from XML.
 */
package com.hn.library.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局里使用的刷新控件，行为同 PtrFrameLayout
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
