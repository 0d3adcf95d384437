/*
 * Shows the cart screen by adding a CartFragment, created with newInstance(false, true), to the
 * fragment container when data loads.
 */
package com.selvitec.mall.activity

import com.hn.library.basemvc.BaseActivity
import com.selvitec.mall.R
import com.selvitec.mall.fragment.CartFragment

class CartActivity : BaseActivity() {
    override fun getRootLayoutId(): Int {
        return R.layout.activity_cart
    }

    override fun loadData() {
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment, CartFragment.newInstance(false, true))
                .commitAllowingStateLoss()
    }


}
