/*
 * Builds each order-list page from its position, and the state-saving base class can recreate
 * pages it dropped.
 */
package com.selvitec.mall.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.selvitec.mall.fragment.OrderListFragment

class OrderPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment =
         OrderListFragment.newInstance(position)

    /**
     * Must equal the number of tabs set in OrderListActivity.loadData.
     */
    override fun getCount(): Int = 5
}
