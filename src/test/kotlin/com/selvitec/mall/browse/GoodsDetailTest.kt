/*
 * Exercises the goods detail screen against a fresh TestServer. It checks the top section for
 * goods 1 with an item in the cart, and the comments screen that section opens. It also checks
 * collecting and uncollecting behind a login gate, the server message for a missing goods, and the
 * customer-service chat opened from the main tab and from a goods. Screens are read with shown(),
 * which joins every TextView text under a view with "|", so most checks are substring matches. A
 * detail activity is ready once its goods name text is non-empty.
 */
package com.selvitec.mall.browse

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.hn.library.basemvc.WebActivity
import com.hn.library.util.SPUtils
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.CommentsActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.meiqia.HnMQConversationActivity
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {
    private val server = TestServer.fresh()

    /**
     * Each call builds a new GoodsDetailActivity, with the id in "extra_goods_id", and returns the
     * created instance.
     */
    private fun detail(id: String) = launch(GoodsDetailActivity::class.java, Intent().putExtra("extra_goods_id", id)).get()

    @Test
    fun detailShowsGoodsCommentsServiceNoteH5AndCart() {
        loginAs(server)
        // Two pieces of a single spec are added, yet the cart badge below must read "1". The badge
        // counts cart lines, not quantity.
        call(HttpUtils.api.addCart(hashMapOf("goods_id" to "1", "goods_spec" to "101", "goods_num" to "2", "type" to "0")))
        val a = detail("1")
        idleUntil { a.findViewById<android.widget.TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        val top = a.findViewById<View>(R.id.fl_top)
        val text = shown(top)
        // Each expected text is checked as a substring of the joined top text. The failure message
        // carries the whole text so a mismatch can be seen.
        listOf("海南金钻凤梨", "香甜多汁 产地直发", "¥59.00", "运费：¥0.00(包邮)", "产地：海南", "销量：320", "赠送 5% 积分", "评论(2)", "小林")
                .forEach { assertTrue("$it in $text", text.contains(it)) }
        assertTrue(shown(a.findViewById(R.id.tv_shop_price)).contains("39"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mv_cart).visibility)
        assertEquals("1", shown(a.findViewById(R.id.mv_cart)))
        // The embedded WebView must have loaded the detail_h5 URL built from goods id 1.
        assertEquals("https://mall.example/Api/Goods/detail_h5?goods_id=1", shadowOf(a.findViewById<WebView>(R.id.cwv_browser)).lastLoadedUrl)

        tap(a.findViewById(R.id.tv_service_detail))
        // The service dialog is a child fragment. It is found inside whichever fragment's view
        // holds tv_service_detail, under the tag "service_detail".
        val top2 = a.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.tv_service_detail) != null }
        assertTrue(top2.childFragmentManager.findFragmentByTag("service_detail") != null)

        tap(a.findViewById(R.id.ll_comment))
        val comments = nextStarted()!!
        assertEquals(CommentsActivity::class.java.name, comments.component!!.className)
        // The comments intent is launched as its own activity. Its two items match the "评论(2)"
        // count shown on the detail screen.
        val c = launch(CommentsActivity::class.java, comments).get()
        val rv = c.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { rv.adapter?.itemCount == 2 }
        assertEquals("全部评论(2)", shown(c.findViewById(R.id.tv_comment_count)))
        assertTrue(shown(rv), shown(rv).contains("店家答复:感谢支持") && shown(rv).contains("重量:5kg"))

        // Activity a still holds its views after the comments screen was built, so its cart button
        // can still be tapped.
        tap(a.findViewById(R.id.tv_cart))
        assertEquals(com.selvitec.mall.activity.CartActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun collectAndUncollect() {
        val a = detail("3")
        idleUntil { a.findViewById<android.widget.TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        tap(a.findViewById(R.id.tv_collection))
        // Before login, tapping collect starts LoginActivity. After loginAs, a new detail activity
        // b is opened.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        loginAs(server)
        val b = detail("3")
        idleUntil { b.findViewById<android.widget.TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        val collect = b.findViewById<View>(R.id.tv_collection)
        assertFalse(collect.isSelected)
        tap(collect)
        idleUntil { collect.isSelected }
        assertEquals(b.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast())
        assertEquals(1, (call(HttpUtils.api.myCollection(1)) as List<*>).size)
        // A third detail activity for goods 3 must also show collect selected, so the state comes
        // from the server and not from b's views.
        assertTrue(detail("3").let { d -> idleUntil { d.findViewById<android.widget.TextView>(R.id.tv_goods_name).text.isNotEmpty() }; d.findViewById<View>(R.id.tv_collection).isSelected })
        // This uncollect tap goes to b's button, not to the button of the third activity.
        tap(collect)
        idleUntil { !collect.isSelected }
        assertEquals(b.getString(R.string.cancle_collect), ShadowToast.getTextOfLatestToast())
        assertTrue((call(HttpUtils.api.myCollection(1)) as List<*>).isEmpty())
    }

    @Test
    fun unknownGoodsShowsTheServerMessageAndNoCommentsShowEmpty() {
        // Id 999 has no goods behind it, and the only result is the toast carrying the server
        // message.
        detail("999")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast())
        // Goods 2 has no comments, so the comments screen shows its empty text.
        val c = launch(CommentsActivity::class.java, Intent().putExtra("extra_goods_id", "2")).get()
        idleUntil { shown(c.window.decorView).contains("还没有人评论哦") }
    }

    @Test
    fun customerServiceFromTabAndGoods() {
        val main = launch(MainActivity::class.java).get()
        val tabs = main.findViewById<ViewGroup>(R.id.ctl_menu)
        tabs.getChildAt(2).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        loginAs(server)
        tabs.getChildAt(3).performClick()
        tabs.getChildAt(2).performClick()
        // peekNextStartedActivity waits for the chat start without consuming it, so nextStarted
        // can take it next.
        idleUntil { shadowOf(main.application).peekNextStartedActivity() != null }
        val chat = nextStarted()!!
        assertEquals(HnMQConversationActivity::class.java.name, chat.component!!.className)
        assertEquals("mall_service", chat.getStringExtra("service_id"))
        // setup runs the conversation through create, start and resume. The notification flag
        // reads false while the conversation lives and true once it is destroyed.
        val conversation = Robolectric.buildActivity(HnMQConversationActivity::class.java, chat).setup()
        assertFalse(SPUtils.getInstance().getBoolean("is_show_message_notification", true))
        conversation.destroy()
        assertTrue(SPUtils.getInstance().getBoolean("is_show_message_notification", false))

        val a = detail("1")
        idleUntil { a.findViewById<android.widget.TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        tap(a.findViewById(R.id.tv_client_server))
        nextStarted()!!.let {
            assertEquals(HnMQConversationActivity::class.java.name, it.component!!.className)
            assertEquals("mall_service", it.getStringExtra("service_id"))
        }
    }
}
