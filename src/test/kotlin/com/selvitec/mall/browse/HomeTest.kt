/*
 * Walks the home page of MainActivity. It checks the goods rows and paging with a pull-up, and a
 * refresh with a pull-down. It also checks the banner's taps and swipes, the category nav, the
 * notice marquee, the search entry, and the buy button with its login gate. Gestures come from
 * drag() and texts from shown(). Every change is awaited through the adapter's item count before
 * it is checked.
 */
package com.selvitec.mall.browse

import android.support.v7.widget.RecyclerView
import android.view.View
import com.hn.library.basemvc.WebActivity
import com.hn.library.refresh.PtrFrameLayout
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.CategoryActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.NoticeActivity
import com.selvitec.mall.activity.SearchActivity
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = TestServer.fresh()

    @Test
    fun homePagesBannerNavNoticesAndGoods() {
        val main = launch(MainActivity::class.java).get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_list)
        val ptr = main.findViewById<PtrFrameLayout>(R.id.ptr_refresh)
        // Page 1 gives 11 adapter items. The rows are then checked by child index, which works
        // only while all of them are laid out.
        idleUntil { rv.adapter.itemCount == 11 }
        assertEquals("海南金钻凤梨|产地：海南|¥39.90|包邮|赠送5%积分|购买", shown(rv.getChildAt(1)))
        assertTrue(shown(rv.getChildAt(2)).contains("2 件包邮"))
        assertTrue(shown(rv.getChildAt(8)).contains("不包邮"))
        val nav = main.findViewById<RecyclerView>(R.id.mHome_Top_RecyclerView)
        assertEquals("食品生鲜|家居日用|服饰鞋包|全部分类", shown(nav))
        assertTrue(shown(main.findViewById(R.id.mMarqueeView)).contains("夏日水果节开幕"))

        // pull up: page 2 adds two goods, page 3 is empty and ends paging with the footer
        rv.scrollTo(0, 100_000)
        // The drag of -400 pixels moves the finger up at the bottom of the list, so the count goes
        // from 11 to 13, then to 14 after the next drag.
        drag(ptr, -400f)
        idleUntil { rv.adapter.itemCount == 13 }
        rv.scrollTo(0, 100_000)
        drag(ptr, -400f)
        idleUntil { rv.adapter.itemCount == 14 }
        // Once paging has ended, only REFRESH stays allowed. The pull-down refresh below restores
        // BOTH.
        assertEquals(PtrFrameLayout.Mode.REFRESH, ptr.mode)
        // pull down: page 1 again, footer gone
        rv.scrollTo(0, 0)
        drag(ptr, 400f)
        idleUntil { rv.adapter.itemCount == 11 }
        assertEquals(PtrFrameLayout.Mode.BOTH, ptr.mode)

        // A drag with dy and dx both 0 is a tap. On the banner's first page, the tap opens goods
        // 1.
        drag(main.findViewById(R.id.hbl_banner), 0f)
        assertEquals("1", nextStarted()!!.getStringExtra("extra_goods_id"))
        // Two leftward drags of 100 pixels each move the banner two pages on. A tap there starts a
        // WebActivity with the league URL.
        drag(main.findViewById(R.id.hbl_banner), 0f, -100f)
        drag(main.findViewById(R.id.hbl_banner), 0f, -100f)
        drag(main.findViewById(R.id.hbl_banner), 0f)
        nextStarted()!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("http://mall.example/Api/Index/getH5?key=league", it.getStringExtra("url"))
        }
        // The fourth nav item is the all-categories entry, and it opens CategoryActivity with DATA
        // "0".
        nav.getChildAt(3).performClick()
        nextStarted()!!.let {
            assertEquals(CategoryActivity::class.java.name, it.component!!.className)
            assertEquals("0", it.getStringExtra("DATA"))
        }
        // The marquee's first child stands for a notice, and clicking it opens NoticeActivity.
        main.findViewById<View>(R.id.mMarqueeView).let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        assertEquals(NoticeActivity::class.java.name, nextStarted()!!.component!!.className)
        main.findViewById<View>(R.id.tv_search).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted()!!.component!!.className)

        // Row 2 holds goods 2: a click on the row opens its detail.
        rv.getChildAt(2).performClick()
        nextStarted()!!.let {
            assertEquals(GoodsDetailActivity::class.java.name, it.component!!.className)
            assertEquals("2", it.getStringExtra("extra_goods_id"))
        }
        // buy: login first, then the goods with its buy dialog
        rv.getChildAt(2).findViewById<View>(R.id.tv_buy).performClick()
        // Before login, the buy button starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        loginAs(server)
        // After login, the same button opens the goods detail with extra_show_dialog true.
        rv.getChildAt(2).findViewById<View>(R.id.tv_buy).performClick()
        nextStarted()!!.let {
            assertEquals("2", it.getStringExtra("extra_goods_id"))
            assertTrue(it.getBooleanExtra("extra_show_dialog", false))
        }
    }
}
