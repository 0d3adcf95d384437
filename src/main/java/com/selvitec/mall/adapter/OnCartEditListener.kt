package com.selvitec.mall.adapter

import com.selvitec.mall.bean.Cart

/**
 * The adapter asks for a cart's checked state and for the current edit mode.
 */
interface OnCartEditListener {
    fun isChecked(cart:Cart?):Boolean

    fun isEdit():Boolean
}
