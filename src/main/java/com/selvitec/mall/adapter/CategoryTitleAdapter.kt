/*
 * Lists category titles from data.category. Selection state lives in the listener, which the
 * adapter asks once per bound row.
 */
package com.selvitec.mall.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.selvitec.mall.R
import com.selvitec.mall.bean.CategoryBean

/**
 * The adapter keeps no selection itself. After the selection changes, the caller has to notify the
 * adapter, or the old highlighting stays.
 */
class CategoryTitleAdapter(private val data:CategoryBean, private val onSelectListener: OnSelectListener):RecyclerView.Adapter<CategoryTitleHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CategoryTitleHolder {
        val view=LayoutInflater.from(parent?.context).inflate(R.layout.item_category_title,parent,false)
        return CategoryTitleHolder(view,onSelectListener)
    }

    override fun getItemCount(): Int {
        return data.category.size
    }

    override fun onBindViewHolder(holder: CategoryTitleHolder?, position: Int) {
        // The list position is passed to isSelect, so the listener's selection must be kept as
        // indexes into data.category.
        holder?.setData(data.category[position].mobileName,onSelectListener.isSelect(position))
    }
}
