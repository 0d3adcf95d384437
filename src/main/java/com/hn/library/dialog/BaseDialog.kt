/*
 * Base for the app's dialog fragments: the subclass names a layout, and onCreateView inflates it
 * as the dialog's content.
 */
package com.hn.library.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 对话框的基类：内容来自 getViewLayoutId()
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getViewLayoutId(): Int

    /**
     * attachToRoot is false because the fragment system adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(getViewLayoutId(), container, false)
}
