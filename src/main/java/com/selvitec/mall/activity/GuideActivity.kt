/*
 * Runs the first-launch guide: a ViewPager is filled with pages from GuideViewPagerAdapter when
 * data loads, and a page listener hides the enter button. The adapter is created lazily on first
 * access.
 */
package com.selvitec.mall.activity

import android.support.v4.view.ViewPager
import android.view.View
import com.hn.library.basemvc.BaseActivity
import com.selvitec.mall.R
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 应用新手引导页
 */
class GuideActivity : BaseActivity() {

    private val mGuideAdapter: GuideViewPagerAdapter by lazy { GuideViewPagerAdapter(this) }

    override fun initListener() {

        vp_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Every page selection hides btn_enter, and nothing in this class makes it visible
                // again.
                btn_enter.visibility = View.GONE
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun loadData() {
        // This first use of mGuideAdapter creates the adapter through its lazy delegate.
        vp_guide.adapter = mGuideAdapter
    }

    override fun getRootLayoutId() = R.layout.activity_guide
}
