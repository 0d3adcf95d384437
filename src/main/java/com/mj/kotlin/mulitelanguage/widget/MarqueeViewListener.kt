/*
 * Callback for marquee clicks that receives the row position, the clicked view's id and that row's
 * item.
 */
package com.mj.kotlin.mulitelanguage.widget

interface MarqueeViewListener {

    fun onMarqueeViewClick(pos: Int, id: Int, data: MarqueeBean)
}
