/*
 * Gives the coupon pager exactly two CouponFragment pages, each built from its position, so pages
 * 0 and 1 line up with the activity's two tabs.
 */
package com.selvitec.mall.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.selvitec.mall.fragment.CouponFragment

class CouponPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return CouponFragment.newInstance(position)
    }

    override fun getCount(): Int = 2
}
