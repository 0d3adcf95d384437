/*
 * Pairs a filter index with an HnGridLayout; data-class equality compares both.
 */
package com.selvitec.mall.bean

import com.selvitec.mall.widget.HnGridLayout

data class FilterTag(val filterIndex: Int, val view: HnGridLayout)
