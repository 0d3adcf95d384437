/*
 * Covers the sale tab and the goods list of one sale, with sorting and a price cap. It also covers
 * the notice list and the web page a notice opens, the promotion, new and best goods lists, and
 * the about-us links that open titled web pages. Each test launches an activity and waits until a
 * list's adapter reaches the expected count. It then reads rows through shown() or follows the
 * intent that the next click starts.
 */
package com.selvitec.mall.browse

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.hn.library.basemvc.WebActivity
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.BestGoodsActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.GoodsListActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.NewGoodsActivity
import com.selvitec.mall.activity.NoticeActivity
import com.selvitec.mall.activity.PromoteGoodsActivity
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SaleNoticeListsTest {
    private val server = TestServer.fresh()

    @Test
    fun saleTabAndSaleGoodsList() {
        val main = launch(MainActivity::class.java).get()
        (main.findViewById<android.view.ViewGroup>(R.id.ctl_menu)).getChildAt(1).let { tap(it) }
        val rv = main.supportFragmentManager.findFragmentByTag("1")!!.view!!.findViewById<RecyclerView>(R.id.rv_list)
        // The Elvis operator binds tighter than ==, so this reads (itemCount ?: 0) == 11, and an
        // adapter not yet set counts as 0.
        idleUntil { rv.adapter?.itemCount ?: 0 == 11 }
        assertTrue(shown(rv.getChildAt(0)).contains("夏日水果节"))
        // substringBefore cuts off "|购买" and everything after it, so only the row's goods texts
        // are compared.
        assertEquals("攀枝花凯特芒果|产地：四川|¥49.00|2 件包邮|赠送5%积分", shown(rv.getChildAt(2)).substringBefore("|购买"))
        rv.getChildAt(2).performClick()
        assertEquals("2", nextStarted()!!.getStringExtra("extra_goods_id"))
        // Row 10 is the last of the 11 rows. It opens GoodsListActivity for sale id 2.
        rv.getChildAt(10).performClick()
        val more = nextStarted()!!
        assertEquals(GoodsListActivity::class.java.name, more.component!!.className)
        assertEquals("2", more.getStringExtra("extra_sales_id"))

        val list = launch(GoodsListActivity::class.java, more).get()
        val goods = list.supportFragmentManager.findFragmentByTag("goods_list")!!.view!!.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { goods.adapter?.itemCount == 3 }
        assertTrue(shown(goods).startsWith("麦饭石不粘炒锅"))
        // After the price sort, 植物天然洗衣液 leads. The sale sort keeps it first and puts 麦饭石 before
        // 陶瓷.
        tap(list.findViewById(R.id.tv_price))
        idleUntil { shown(goods).startsWith("植物天然洗衣液") }
        tap(list.findViewById(R.id.tv_sale))
        idleUntil { shown(goods).startsWith("植物天然洗衣液") && shown(goods).contains("麦饭石") && shown(goods).indexOf("麦饭石") < shown(goods).indexOf("陶瓷") }
        // Only an upper price of 100 is entered, and that takes the list from 3 goods to 2.
        list.findViewById<android.widget.EditText>(R.id.et_price_right).setText("100")
        tap(list.findViewById(R.id.tv_confirm))
        idleUntil { goods.adapter.itemCount == 2 }
        // In the filtered list, the second row is goods 8.
        goods.getChildAt(1).performClick()
        nextStarted()!!.let {
            assertEquals(GoodsDetailActivity::class.java.name, it.component!!.className)
            assertEquals("8", it.getStringExtra("extra_goods_id"))
        }
    }

    @Test
    fun noticesOpenTheirPages() {
        val a = launch(NoticeActivity::class.java).get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { rv.adapter?.itemCount == 2 }
        assertTrue(shown(rv).contains("夏日水果节开幕"))
        // Row 1 is the second notice, and its URL carries id=2.
        rv.getChildAt(1).performClick()
        val page = nextStarted()!!
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://mall-api.example/Api/Index/notice_detail?id=2", page.getStringExtra("url"))
        val web = launch(WebActivity::class.java, page).get()
        // The web screen must show the notice_detail title and load exactly the URL from the
        // intent.
        assertTrue(shown(web.window.decorView).contains(a.getString(R.string.notice_detail)))
        assertEquals(page.getStringExtra("url"), shadowOf(web.findViewById<android.webkit.WebView>(com.hn.library.R.id.wv_web)).lastLoadedUrl)
    }

    @Test
    fun promotionNewAndBestLists() {
        val prom = launch(PromoteGoodsActivity::class.java).get()
        val p = prom.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { p.adapter?.itemCount == 3 }
        // The expected texts contain newlines, so each label is matched across two lines.
        assertTrue(shown(p), shown(p).contains("促销\n8.5折") && shown(p).contains("立省\n￥10"))
        val new = launch(NewGoodsActivity::class.java).get()
        val n = new.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { n.adapter?.itemCount == 3 }
        assertTrue(shown(n), shown(n).contains("纯棉圆领短袖T恤"))
        val best = launch(BestGoodsActivity::class.java).get()
        val b = best.findViewById<RecyclerView>(R.id.rv_list)
        // For the best list only a count of at least 4 is required. The same
        // Elvis-before-comparison reading as above applies.
        idleUntil { b.adapter?.itemCount ?: 0 >= 4 }
        assertTrue(shown(b), shown(b).contains("880人已经购买"))
        assertTrue(shown(best.window.decorView).contains("优品榜单"))
    }

    @Test
    fun webPagesShowTitleAndLoadUrl() {
        val a = launch(com.selvitec.mall.activity.AboutUsActivity::class.java).get()
        // Each pair links a view id to the key its getH5 URL must carry.
        val pages = listOf(R.id.tv_about to "about_us", R.id.tv_contact_us to "contact_us", R.id.tv_official_accounts to "public_number")
        // The taps run in list order. The started intents are kept so their titles can be compared
        // in the same order afterwards.
        val opened = pages.map { (id, key) ->
            tap(a.findViewById(id))
            nextStarted()!!.also { assertEquals("http://shop.example/Api/Index/getH5?key=$key", it.getStringExtra("url")) }
        }
        assertEquals(listOf(R.string.about_us, R.string.contact_us, R.string.official_accounts).map { a.getString(it) },
                opened.map { it.getStringExtra("title") })
        // opened[1] is the contact-us intent, and launching it must show that title and load its
        // URL.
        val web = launch(WebActivity::class.java, opened[1]).get()
        assertTrue(shown(web.window.decorView).contains(a.getString(R.string.contact_us)))
        assertEquals(opened[1].getStringExtra("url"), shadowOf(web.findViewById<android.webkit.WebView>(com.hn.library.R.id.wv_web)).lastLoadedUrl)
    }
}
