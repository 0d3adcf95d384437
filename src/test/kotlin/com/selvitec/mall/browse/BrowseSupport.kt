package com.selvitec.mall.browse

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** The texts shown under [v], joined with "|". */
fun shown(v: View): String = texts(v).joinToString("|")

/**
 * The walk is depth-first, so texts come in child order. Views that are neither a TextView nor a
 * ViewGroup add nothing.
 */
private fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** A finger put on [v] and dragged [dy] (or [dx]) pixels (0 = a tap), then lifted. */
fun drag(v: View, dy: Float, dx: Float = 0f) {
    val t = SystemClock.uptimeMillis()
    // Every event shares the down time t and starts at (200, 400), and f scales the drag. For dy =
    // -400, y goes 400, 360, then 0.
    fun send(action: Int, f: Float) = MotionEvent.obtain(t, t, action, 200f + dx * f, 400f + dy * f, 0).let { v.dispatchTouchEvent(it); it.recycle() }
    send(MotionEvent.ACTION_DOWN, 0f)
    send(MotionEvent.ACTION_MOVE, 0.1f)
    send(MotionEvent.ACTION_MOVE, 1f)
    send(MotionEvent.ACTION_UP, 1f)
    // This runs the work posted by the gesture, such as click handlers.
    shadowOf(Looper.getMainLooper()).idle()
}

