/*
 * Contract for running a search from the chosen spec tags and a price range, or from a keyword.
 */
package com.selvitec.mall.activity

import android.util.SparseArray

import com.selvitec.mall.bean.FilterSpecTag

interface FilterView {
    /**
     * 筛选搜索
     */
    fun doFilterSearch(selectTags: SparseArray<FilterSpecTag>, leftPrice: String, rightPrice: String)

    /**
     * 关键字搜索
     */
    fun doKeyWordSearch(keyWord: String)

}
