/*
 * Hosts a five-tab bottom bar and swaps the matching fragment into fl_content when a tab is
 * picked, except the third tab (index 2), which opens a customer service client instead of a
 * fragment. Fragments are made on first use, cached by position and tagged with that position, so
 * a repeat pick reuses them. mSelectIndex and mOldSelectPos work together so that onResume can
 * move the highlight back after the service screen. When a user id is present, the activity
 * registers it as the push alias and retries each failed attempt. It also needs a double back
 * press to exit and shows a count badge on the cart tab.
 */
package com.selvitec.mall.activity

import android.support.v4.app.Fragment
import android.util.SparseArray

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.hn.library.basemvc.BaseActivity
import com.hn.library.basemvc.BaseFragment
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.tab.entity.TabEntity
import com.hn.library.tab.listener.CustomTabEntity
import com.hn.library.tab.listener.OnTabSelectListener
import com.hn.library.util.LogUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.fragment.CartFragment
import com.selvitec.mall.fragment.HomeFragment
import com.selvitec.mall.fragment.MineFragment
import com.selvitec.mall.fragment.SaleFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.meiqia.ClientServer

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    // Index of the last tab whose fragment was shown; picking tab 2 leaves it unchanged.
    private var mSelectIndex = 0
    // Set to 2 when the service tab is picked, so that onResume knows to move the highlight back.
    private var mOldSelectPos = 0

    override fun getRootLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initListener() {
        ctl_menu.setOnTabSelectListener(mTabSelectListener)
    }

    override fun loadData() {
        val tabEntities = arrayListOf<CustomTabEntity>(
                TabEntity("首页", R.drawable.tab_home_sel, R.drawable.tab_home_nor),
                TabEntity("特卖", R.drawable.sale_sel, R.drawable.sale),
                TabEntity("客服", R.drawable.tab_sel_service, R.drawable.tab_service),
                TabEntity("购物车", R.drawable.shoppingtrolley_sel, R.drawable.shoppingtrolley),
                TabEntity("我的", R.drawable.tab_mine_sel, R.drawable.tab_mine_nor)
        )
        ctl_menu.setTabData(tabEntities)
        showCurrentFragment(0)
        // The push alias is set only when a user id exists; an empty id skips it.
        if (UserConfig.userId.isNotEmpty()) {
            LogUtils.e("mj", "设置极光：1111111111111111")
            setAlias(UserConfig.userId)
        }
    }

    // Cache keyed by tab position; a miss falls back to the fragment manager's tag lookup.
    private val mFragments = SparseArray<Fragment>()

    private val mTabSelectListener = object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            //切换Fragment
            showCurrentFragment(position)
        }

        override fun onTabReselect(position: Int) {

        }
    }

    /**
     * 显示对应的Fragment
     */
    private fun showCurrentFragment(position: Int) {
        // Tab 2 keeps the current fragment visible; once the login action runs, it fetches client
        // info and starts the service client, with the returned value as the service id.
        if (position == 2) {
            mOldSelectPos = 2
            UserConfig.userLoginAction {
                HttpUtils.api.getClientInfo().compose(ApiTransformer(this@MainActivity)).subscribeSafe {
                    ClientServer.Builder().setService_id(it.value).build().startClient()
                }
            }
        } else {
            //隐藏之前显示的Fragment
            val fragments = supportFragmentManager.fragments
            // Each attached fragment is hidden before the target is shown, so only one stays
            // visible.
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction().hide(fragment).commit()
            }
            var fragment = mFragments[position]
            if (fragment == null) {
                // After the activity is rebuilt, the cache is empty, but the manager may still
                // hold the fragment under its tag, which prevents adding a duplicate.
                fragment = supportFragmentManager.findFragmentByTag(position.toString())
                if (fragment == null) {
                    fragment = createFragment(position)
                    mFragments.put(position, fragment)
                    supportFragmentManager.beginTransaction()
                            .add(R.id.fl_content, fragment, position.toString())
                            .commit()
                }
            }

            supportFragmentManager.beginTransaction().show(fragment).commit()
            mSelectIndex = position
        }
    }


    // Moves the tab highlight first and then shows the fragment, for callers outside the tab
    // listener.
    fun selectTab(index: Int) {
        ctl_menu.currentTab = index
        showCurrentFragment(index)
    }

    /**
     * 创建Fragment
     */
    private fun createFragment(position: Int): BaseFragment {
        val fragment: BaseFragment
        // Position 2 and any unknown position fall back to HomeFragment.
        when (position) {
            0 -> fragment = HomeFragment()
            1 -> fragment = SaleFragment()
            3 -> fragment = CartFragment.newInstance(true, false)
            4 -> fragment = MineFragment()
            else -> fragment = HomeFragment()
        }
        return fragment
    }

    /**
     * 退出
     */
    private var isTintExit: Boolean = false

    override fun onBackPressed() {
        doBackPressed()
    }

    private fun doBackPressed() {
        // The first press sets the flag and shows a toast; a second press within 2 seconds
        // finishes the activity, and otherwise the timer clears the flag.
        if (isTintExit) {
            finish()
        } else {
            isTintExit = true
            ToastUtils.showShort("再按一下 确认退出")
            Observable.timer(2, TimeUnit.SECONDS).subscribeSafe {
                isTintExit = false
            }
        }
    }

    //推送
    private val mAliasCallback = TagAliasCallback { code, alias, tags ->
        LogUtils.e("mj", "设置极光：$code")
        // Code 0 is success; any other code retries with the same alias after 1 second, repeating
        // until it succeeds.
        when (code) {
            0 -> {
            }
            else -> {
                Observable.timer(1, TimeUnit.SECONDS).subscribeSafe {
                    setAlias(alias)
                }
            }
        }
    }

    internal fun setAlias(alias: String) {
        // If push is stopped, it is resumed before the alias is set with no tags.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this)
        }
        JPushInterface.setAliasAndTags(this, alias, null, mAliasCallback)
    }


    override fun onResume() {
        super.onResume()
        // Example: from tab 1, picking service sets mOldSelectPos to 2; on return, the highlight
        // goes back to tab 1 and mOldSelectPos becomes 1, so later resumes skip this.
        if (mOldSelectPos == 2) {
            ctl_menu.currentTab = mSelectIndex
            mOldSelectPos = mSelectIndex
        }
    }


    // Index 3 is the cart tab; a null, zero or negative count hides the badge, and 5 shows 5 on
    // the primary colour.
    fun setCartCount(cartCount: Int?) {
        if (cartCount != null) {
            if (cartCount > 0) {
                ctl_menu.getMsgView(3).setBackgroundColor(Utils.getColor(R.color.colorPrimary))
                ctl_menu.showMsg(3, cartCount)
                ctl_menu.setMsgMargin(3, -10f, 3f)
            } else {
                ctl_menu.hideMsg(3)
            }
        } else {
            ctl_menu.hideMsg(3)
        }
    }

    fun getStatusResult(): Boolean {
        return mResult
    }
}
