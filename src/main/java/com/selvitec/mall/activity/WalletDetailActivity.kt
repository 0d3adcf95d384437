/*
 * Shows balance details as three tabs (trade, withdrawal, refund) over a ViewPager and keeps the
 * two in step both ways. A tab tap sets the pager item, and mPageListener moves the tab when the
 * pager is swiped. The first page comes from an int extra, defaulting to 0.
 */
package com.selvitec.mall.activity

import android.support.v4.view.ViewPager
import com.hn.library.basemvc.TitleActivity
import com.hn.library.tab.CommonTabLayout
import com.hn.library.tab.entity.TabEntity
import com.hn.library.tab.listener.CustomTabEntity
import com.hn.library.tab.listener.OnTabSelectListener
import com.selvitec.mall.R

/**
 * 功能：余额明细（交易，提现，退款）
 */
class WalletDetailActivity : TitleActivity() {

    companion object {
        /**
         * The value is the tab index to open first; 0 is the trade tab.
         */
        const val EXTRA_FIRST_SELECT = "first_select"
    }

    /**
     * It is lazy, so the intent is read only when loadData first uses it.
     */
    private val mFirstSelect by lazy { intent.getIntExtra(EXTRA_FIRST_SELECT, 0) }

    override fun getContentLayoutId() = R.layout.activity_tab_viewpager

    override fun initTitle() {
        setTitleText("余额明细")
    }

    override fun initListener() {
        super.initListener()
        findViewById<CommonTabLayout>(R.id.ctl_tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.vp_content).currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(mPageListener)
    }

    override fun loadData() {
        ArrayList<CustomTabEntity>().run {
            add(TabEntity("交易", 0, 0))
            add(TabEntity("提现", 0, 0))
            add(TabEntity("退款", 0, 0))
            findViewById<CommonTabLayout>(R.id.ctl_tab)!!.setTabData(this)
        }
        // The adapter is attached before currentItem is set, so the pager has pages to select.
        findViewById<ViewPager>(R.id.vp_content)!!.adapter = WalletDetailAdapter(supportFragmentManager)
        // The tab strip and pager are set separately to the same index.
        findViewById<CommonTabLayout>(R.id.ctl_tab).currentTab = mFirstSelect
        findViewById<ViewPager>(R.id.vp_content).currentItem = mFirstSelect
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ViewPager>(R.id.vp_content).removeOnPageChangeListener(mPageListener)
    }

    /**
     * It is kept as a property so that the same instance added in initListener can be removed in
     * onDestroy.
     */
    private val mPageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            findViewById<CommonTabLayout>(R.id.ctl_tab).currentTab = position
        }
    }
}
