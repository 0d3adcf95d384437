/*
 * Describes one marquee item: subclasses supply its text, image path and add time through the
 * abstract getters, which MarqueeView reads when building each row.
 */
package com.mj.kotlin.mulitelanguage.widget

abstract class MarqueeBean {
    fun setContent(content: String) {
        this.contentValue = content
    }

    fun setImageUrl(url: String) {
        this.imageUrlValue = url
    }

    fun setAddTime(time: String) {
        this.addTimeValue = time
    }

    private var contentValue = ""
    private var imageUrlValue = ""
    private var addTimeValue = ""

    abstract fun getContent(): String
    abstract fun getImageUrl(): String
    abstract fun getAddTime(): String

}
