/*
 * Shows one past search per row by writing the SearchHistory keyword into the row's text view; no
 * other field of the item is read.
 */
package com.selvitec.mall.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvitec.mall.R
import com.selvitec.mall.bean.SearchHistory

/**
 * 描述	      搜索历史
 */
class SearchHistoryAdapter(@LayoutRes layoutResId: Int, data: MutableList<SearchHistory>?) : BaseQuickAdapter<SearchHistory, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchHistory) {
        helper.setText(R.id.tv_history_text, item.keyword)
    }

}
