/*
 * Shows a two-tab coupon screen in which a CommonTabLayout and a ViewPager are kept in step both
 * ways: choosing a tab sets the pager's current item, and swiping to a page sets the current tab
 * through mPageListener. loadData installs plain tab titles and the CouponPagerAdapter, while
 * setUseCount later replaces the titles with counts appended. The page listener is added in
 * initListener and removed again in onDestroy.
 */
package com.selvitec.mall.activity

import android.support.v4.view.ViewPager
import com.hn.library.basemvc.TitleActivity
import com.hn.library.tab.CommonTabLayout
import com.hn.library.tab.entity.TabEntity
import com.hn.library.tab.listener.CustomTabEntity
import com.hn.library.tab.listener.OnTabSelectListener
import com.selvitec.mall.R

class CouponActivity : TitleActivity() {


    override fun initTitle() {
        setTitleText("我的优惠券")
    }

    override fun initListener() {
        super.initListener()
        findViewById<CommonTabLayout>(R.id.ctl_tab).setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.vp_content).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(mPageListener)
    }

    override fun loadData() {
        val tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(TabEntity("未使用", 0, 0))
        tabEntities.add(TabEntity("已过期", 0, 0))
        findViewById<CommonTabLayout>(R.id.ctl_tab).setTabData(tabEntities)
        findViewById<CommonTabLayout>(R.id.ctl_tab).currentTab = 0
        findViewById<ViewPager>(R.id.vp_content).adapter = CouponPagerAdapter(supportFragmentManager)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_tab_viewpager

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ViewPager>(R.id.vp_content).removeOnPageChangeListener(mPageListener)
    }

    /**
     * Rebuilds both titles with counts in parentheses, so "5" and "2" give "未使用(5)" and "已过期(2)".
     * The order must match loadData, because tab positions map directly to pager pages.
     */
    fun setUseCount(unuseCount: String, invalidCount: String) {
        val tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(TabEntity("未使用($unuseCount)", 0, 0))
        tabEntities.add(TabEntity("已过期($invalidCount)", 0, 0))
        findViewById<CommonTabLayout>(R.id.ctl_tab).setTabData(tabEntities)
    }

    /**
     * Kept in a field so that onDestroy can remove the same instance that initListener added. Only
     * onPageSelected acts; the scroll callbacks are left empty.
     */
    private val mPageListener = object : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            findViewById<CommonTabLayout>(R.id.ctl_tab).currentTab = position
        }

    }
}
