package com.selvitec.mall.dialog

import android.widget.TextView

/**
 * 用于保存选中的Spec数据
 */
data class GoodsSpecTag(
        /**选择的属性的索引**/
        val filterSpecIndex: Int,
        /**被选中的Item索引**/
        val specItemIndex: Int,
        /***属性的唯一标示**/
        val specId: String,

        val view: TextView
)
