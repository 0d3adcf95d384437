/*
 * A ViewFlipper that shows one marquee row at a time and flips to the next every 4.5 seconds with
 * slide-in and slide-out animations. setData inflates one row per MarqueeBean, fills its text,
 * date and icon, wires click callbacks to the listener, and then starts flipping. start and stop
 * check isStartFlipping so repeated calls do nothing, and both act only while list holds items.
 */
package com.mj.kotlin.mulitelanguage.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R

class MarqueeView : ViewFlipper {

    /**
     * Milliseconds between flips, applied to flipInterval in init.
     */
    private val interval_time = 4500
    private var list: MutableList<MarqueeBean> = arrayListOf()
    /**
     * Records whether startFlipping has been called, so start and stop do not repeat themselves.
     */
    private var isStartFlipping = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }


    private fun init(context: Context?, attrs: AttributeSet?) {
        flipInterval = interval_time

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out)

    }


    fun setData(datas: MutableList<MarqueeBean>) {
        // An empty list returns early, so the current rows and flipping state stay as they were.
        if (datas.size == 0) {
            return
        }
        // Stops flipping before the children and list are replaced, and the start call at the end
        // resumes with the new rows.
        stop()
        removeAllViews()
        list.clear()
        list.addAll(datas)
        for (i in 0 until datas.size) {
            val view = LayoutInflater.from(context).inflate(R.layout.marquee_view_layout, null) as LinearLayout
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val sdIcon = view.findViewById<SimpleDraweeView>(R.id.mIcon)
            tvContent.text = datas[i].getContent()

            // The date is set only when add time is non-empty; otherwise tv_time keeps its text
            // from the layout.
            if (!TextUtils.isEmpty(datas[i].getAddTime())) {
                tvTime.text = TimeUtils.getTimeByFormat(datas[i].getAddTime(), "yyyy-MM-dd")
            }

            if (!TextUtils.isEmpty(datas[i].getImageUrl())) {
                // The image path is treated as relative and prefixed with the host, so "/a.jpg"
                // loads from the host plus "/a.jpg".
                sdIcon.setImageURI("http://mall.example" + datas[i].getImageUrl())
            }
            // Each lambda captures its own i and datas[i]. A click on the row reports
            // R.id.item_view, while the text and icon report their own ids.
            view.setOnClickListener {
                listener?.onMarqueeViewClick(i, R.id.item_view, datas[i])
            }
            tvContent.setOnClickListener {
                listener?.onMarqueeViewClick(i, R.id.tv_content, datas[i])
            }
            sdIcon.setOnClickListener {
                listener?.onMarqueeViewClick(i, R.id.mIcon, datas[i])
            }
            addView(view)
        }
        start()
    }

    fun start() {
        if (isStartFlipping) {
            return
        }
        if (list.size != 0) {
            startFlipping()
            isStartFlipping = true
        }
    }

    fun stop() {
        if (!isStartFlipping) {
            return
        }
        if (list.size != 0) {
            stopFlipping()
            isStartFlipping = false
        }
    }

    private var listener: MarqueeViewListener? = null

    /**
     * The click lambdas read listener at click time, so it can be set before or after setData.
     */
    fun setLIstener(listener: MarqueeViewListener) {
        this.listener = listener
    }

}
