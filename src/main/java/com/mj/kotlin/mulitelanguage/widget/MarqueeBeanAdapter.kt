/*
 * Wraps a HomeNoticeBean as a MarqueeBean, mapping its title, image and add_time fields directly
 * to the three getters.
 */
package com.mj.kotlin.mulitelanguage.widget

import com.selvitec.mall.bean.HomeNoticeBean

class MarqueeBeanAdapter(data: HomeNoticeBean) : MarqueeBean() {
    private var bean = data


    override fun getContent(): String {
        return bean.title
    }

    override fun getImageUrl(): String {
        return bean.image
    }

    override fun getAddTime(): String {
        return bean.add_time
    }
}
