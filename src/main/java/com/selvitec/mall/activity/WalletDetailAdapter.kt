/*
 * Supplies three WalletDetailFragment pages with a type number one above the position, so position
 * 0 becomes 1 and position 2 becomes 3.
 */
package com.selvitec.mall.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.selvitec.mall.fragment.WalletDetailFragment

class WalletDetailAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = WalletDetailFragment.newInstance(position + 1)

    override fun getCount(): Int = 3
}
