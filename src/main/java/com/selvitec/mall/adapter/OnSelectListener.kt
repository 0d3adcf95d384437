package com.selvitec.mall.adapter

/**
 * The selection state lives with the listener; the adapter reports a position and asks about a
 * position.
 */
interface OnSelectListener {
    fun onSelect(adapterPosition:Int)
    fun isSelect(position:Int):Boolean
}
