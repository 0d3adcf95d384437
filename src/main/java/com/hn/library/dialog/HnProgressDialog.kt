/*
 * Shows a loading dialog with a spinning image and a message over a transparent window background.
 * The message is read from mMessage only in onViewCreated, so it must be set before the view is
 * built. Later changes never reach a view that already exists. The animation is loaded lazily
 * because loading it needs the fragment's activity.
 */
package com.hn.library.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.hn.library.R

class HnProgressDialog : BaseDialog() {

    var mMessage = "正在加载中..."
    private val mAnimation: Animation by lazy {
        val result = AnimationUtils.loadAnimation(activity, R.anim.ratate_load)
        // A linear interpolator keeps the rotation speed constant instead of easing in and out.
        result.interpolator = LinearInterpolator()
        result
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_progress
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With a transparent ColorDrawable only the layout's own background shows
        // around the spinner; this needs the dialog created, hence after super.onActivityCreated.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<ImageView>(R.id.iv_loading).startAnimation(mAnimation)
        val  tvMessage = getView()!!.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = mMessage
    }
}
