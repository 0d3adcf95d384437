/*
 * Holds one category title view and reports taps by position to the shared listener.
 */
package com.selvitec.mall.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.selvitec.mall.R

class CategoryTitleHolder(itemView: View,private val onSelectListener:OnSelectListener) : RecyclerView.ViewHolder(itemView) {
    init {
        // adapterPosition is read at tap time, so it tracks moves. It can be
        // RecyclerView.NO_POSITION while the layout is changing.
        itemView.setOnClickListener { onSelectListener.onSelect(adapterPosition) }
    }
    fun setData(title:String,isSelect:Boolean){
        val itemView = itemView // a local copy can be smart cast
        // If the item view is not a TextView, nothing is bound.
        if(itemView is TextView){
            itemView.text=title
            itemView.isSelected=isSelect
            // The indicator drawable is shown on the left only when the title is selected. Passing
            // 0 clears it.
            itemView.setCompoundDrawablesWithIntrinsicBounds(if(isSelect){ R.drawable.shape_rect_main_null_0_0dpr_2dpw_500dph}else{0}, 0, 0, 0)
        }
    }
}
