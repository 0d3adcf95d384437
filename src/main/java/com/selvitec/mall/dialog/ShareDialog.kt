/*
 * Bottom sheet offering four share targets plus a close icon. A tap on a target dismisses the
 * dialog and then reports a code to mListener: 0 for tv_qq, 1 for tv_weixin, 2 for
 * tv_weixin_circle and 3 for tv_copy.
 */
package com.selvitec.mall.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hn.library.dialog.BottomDialog
import com.selvitec.mall.R

class ShareDialog : BottomDialog(), View.OnClickListener {

    /**
     * The caller assigns this before showing the dialog; the default does nothing, so taps then
     * only close it.
     */
    var mListener: (Int) -> Unit = {}

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_weixin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_weixin_circle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        dismiss()
        // The clicked view is matched against each view looked up again by id, so a view not among
        // the four triggers no callback.
        when (v) {
            requireView().findViewById<TextView>(R.id.tv_qq) -> mListener.invoke(0)
            requireView().findViewById<TextView>(R.id.tv_weixin) -> mListener.invoke(1)
            requireView().findViewById<TextView>(R.id.tv_weixin_circle) -> mListener.invoke(2)
            requireView().findViewById<TextView>(R.id.tv_copy) -> mListener.invoke(3)
        }
    }
}
