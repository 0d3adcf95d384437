/*
 * Places the dialog's window at the bottom of the screen, full width and as tall as its content,
 * each time the dialog starts.
 */
package com.hn.library.dialog

import android.view.Gravity
import android.view.ViewGroup

/**
 * 从底部弹出、宽度占满屏幕的对话框
 */
abstract class BottomDialog : BaseDialog() {

    override fun onStart() {
        super.onStart()
        // Done after super.onStart, when the dialog's window exists; a null window is skipped.
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
