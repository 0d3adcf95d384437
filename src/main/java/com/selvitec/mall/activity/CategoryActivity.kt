/*
 * Shows a category screen by adding a CategoryFragment for the id passed in the intent's "DATA"
 * extra.
 */
package com.selvitec.mall.activity

import com.hn.library.basemvc.BaseActivity
import com.selvitec.mall.R
import com.selvitec.mall.fragment.CategoryFragment

class CategoryActivity : BaseActivity() {
    /**
     * Read lazily on first use in loadData, and null if the intent carries no such extra.
     */
    private val cate_id by lazy { intent.getStringExtra("DATA") }


    override fun getRootLayoutId(): Int = R.layout.activity_category

    override fun loadData() {
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment, CategoryFragment.newInstance(cate_id))
                .commitAllowingStateLoss()
    }

}
