/*
 * Shows the user's orders split into five tabs: a tab strip above a swipeable pager whose pages
 * come from OrderPagerAdapter. Tapping a tab moves the pager, and swiping a page moves the tab
 * strip, so the two stay in step. The starting tab comes from an intent extra that is read once,
 * lazily, when loadData first uses it. The page listener is added in initListener and removed in
 * onDestroy.
 */
package com.selvitec.mall.activity

import android.support.v4.view.ViewPager

import com.hn.library.basemvc.TitleActivity
import com.hn.library.tab.entity.TabEntity
import com.hn.library.tab.listener.CustomTabEntity
import com.hn.library.tab.listener.OnTabSelectListener

import com.selvitec.mall.R
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class OrderListActivity : TitleActivity() {
    override fun getContentLayoutId(): Int = R.layout.activity_tab_viewpager

    // Falls back to tab 0, the first entry, when the caller sends no extra.
    private val mFirstSelect by lazy {
        intent.getIntExtra(EXTRA_FIRST_SELECT, 0)
    }

    override fun initTitle() {
        setTitleText("我的订单")
    }

    override fun initListener() {
        super.initListener()
        ctl_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                vp_content.currentItem = position
            }

        })
        vp_content.addOnPageChangeListener(mPageListener)
    }

    override fun loadData() {
        // The order of these five entries must match the page positions in OrderPagerAdapter,
        // because both views share the same index.
        val tabEntities = ArrayList<CustomTabEntity>().apply {
            add(TabEntity("全部", 0, 0))
            add(TabEntity("待付款", 0, 0))
            add(TabEntity("待发货", 0, 0))
            add(TabEntity("待收货", 0, 0))
            add(TabEntity("待评价", 0, 0))
        }
        ctl_tab.setTabData(tabEntities)
        vp_content.adapter = OrderPagerAdapter(supportFragmentManager)
        // Both views are set so the strip and the pager open on the same tab.
        ctl_tab.currentTab = mFirstSelect
        vp_content.currentItem = mFirstSelect
    }

    private val mPageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Mirrors each swipe back onto the tab strip, the reverse of onTabSelect.
            ctl_tab.currentTab = position
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in initListener.
        vp_content.removeOnPageChangeListener(mPageListener)
    }

    companion object {
        const val EXTRA_FIRST_SELECT = "extra_first_select"
    }
}
