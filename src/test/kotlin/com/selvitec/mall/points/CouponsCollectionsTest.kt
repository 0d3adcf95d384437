/*
 * Checks the coupon tabs, the collection list and the browsing history list against the test
 * server, with shared helpers for reading every text under a view, pressing a confirm dialog's
 * positive button and reading the list's loading state. Each test seeds data through the API,
 * launches the screen, waits for the list, acts, then checks the server through the API.
 */
package com.selvitec.mall.points

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hn.library.loadstate.LoadingLayout
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.CollectionsTracksActivity
import com.selvitec.mall.activity.CouponActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Every text a view shows, its children's included. */
fun View.allTexts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
    else -> emptyList()
}

/** Presses the positive button of the confirm dialog the screen showed under [tag]. */
fun Activity.confirm(tag: String) {
    // The dialog fragment may not exist yet when the triggering action returns, so it is waited
    // for before its library tv_positive button is tapped.
    idleUntil { fragmentManager.findFragmentByTag(tag) != null }
    tap(fragmentManager.findFragmentByTag(tag).view!!.findViewById(com.hn.library.R.id.tv_positive))
}

/**
 * Reads the LoadingLayout status code; the tests wait for 1 after a delete before checking the
 * result.
 */
fun Activity.listStatus(): Int = findViewById<LoadingLayout>(R.id.hll_loading).status

@RunWith(RobolectricTestRunner::class)
class CouponsCollectionsTest {
    private val server = TestServer.fresh()

    @Test
    fun myCouponsInTwoTabsWithCounts() {
        loginAs(server)
        val coupons = launch(CouponActivity::class.java).get()
        val tabs = coupons.findViewById<View>(R.id.ctl_tab)
        // Empty texts are dropped so only the two tab titles, with their counts, are compared.
        idleUntil { tabs.allTexts().filter { it.isNotEmpty() } == listOf("未使用(2)", "已过期(0)") }
        assertTrue(coupons.findViewById<View>(R.id.vp_content).allTexts().containsAll(listOf("新人专享券", "满99.00可用")))
    }

    @Test
    fun myCollectionsOpenAndDelete() {
        loginAs(server)
        // Collected through the API so the screen starts with one row.
        call(HttpUtils.api.addCollection("1"))
        val screen = launch(CollectionsTracksActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { list.childCount == 1 }
        assertEquals("海南金钻凤梨", list.getChildAt(0).text(R.id.tv_goods_name))
        list.getChildAt(0).performClick()
        assertEquals("1", follow(GoodsDetailActivity::class.java).intent.getStringExtra("extra_goods_id"))

        list.getChildAt(0).performLongClick()
        screen.confirm("ensure")
        idleUntil { screen.listStatus() == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, (call(HttpUtils.api.myCollection(1)) as List<*>).size)
    }

    @Test
    fun myTracksFromViewedGoodsAndClear() {
        loginAs(server)
        // Fetching a goods detail records it in the history, which the tracks screen then lists.
        call(HttpUtils.api.goodsDetail("1"))
        // Type 1 opens the shared screen in its history mode, titled 我的足迹.
        val screen = launch(CollectionsTracksActivity::class.java, Intent().putExtra("type", 1)).get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { list.childCount == 1 }
        assertEquals("我的足迹", screen.text(R.id.tv_title))
        tap(screen.findViewById(R.id.tv_subTitle))
        screen.confirm("ensure")
        idleUntil { list.childCount == 0 }
        // The confirm dialog is gone once clearing has run.
        assertNull(screen.fragmentManager.findFragmentByTag("ensure"))
        assertEquals(0, (call(HttpUtils.api.myTrack(1)) as List<*>).size)
    }
}
