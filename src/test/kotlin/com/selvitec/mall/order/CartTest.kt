/*
 * Covers the cart through its screens: the buy dialog on a goods detail page, the cart list with
 * its totals and selection, and in-place edits. Each test logs in against its own server, seeds
 * rows through the API, taps views, waits with idleUntil for requests to finish, and reads the
 * server's cart back through cartList as the final check. refreshMap is cleared just before an
 * action so a later check shows that action set the flag.
 */
package com.selvitec.mall.order

import android.content.Intent
import android.widget.TextView
import com.hn.library.extension.refreshMap
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.CartActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.OrderEnsureActivity
import com.selvitec.mall.bean.AddCartBean
import com.selvitec.mall.bean.CartBean
import com.selvitec.mall.call
import com.selvitec.mall.fragment.GoodsDetailTopFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import com.selvitec.mall.awaitStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val server = TestServer.fresh()
    private val api = HttpUtils.api

    /**
     * Opens the detail page for goodsId; showDialog asks the page to open the buy dialog on start.
     * It returns once the goods name is filled, which shows the detail request has finished.
     */
    private fun detail(goodsId: String, showDialog: Boolean = false): GoodsDetailActivity {
        val act = launch(GoodsDetailActivity::class.java, Intent().putExtra("extra_goods_id", goodsId)
                .putExtra("extra_show_dialog", showDialog)).get()
        idleUntil { act.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        return act
    }

    /**
     * The buy dialog is a child of the page's GoodsDetailTopFragment, tagged buy_option, so it is
     * looked up through that fragment's child manager rather than the activity's.
     */
    private fun GoodsDetailActivity.buyDialog() =
            supportFragmentManager.fragments.first { it is GoodsDetailTopFragment }.childFragmentManager.dialog("buy_option")

    private fun cart() = call(api.cartList(1)) as CartBean

    @Test
    fun addToCart() {
        loginAs(server)
        val act = detail("7")
        tap(act.findViewById(R.id.tv_add_cart))
        val d = act.buyDialog()
        // default spec 30cm/红色 preselected
        assertTrue(d.text("30cm").isSelected && d.text("红色").isSelected)
        assertEquals("库存：20件", d.text("库存：20件").text)
        tap(d.text("32cm"))
        assertEquals("库存：10件", d.findViewById<TextView>(R.id.tv_store_count).text.toString())
        assertTrue(d.findViewById<TextView>(R.id.tv_price).text.toString().startsWith("¥159"))
        tap(d.text("黑色"))  // 32cm/黑色 is sold out: the button refuses
        assertFalse(d.findViewById<TextView>(R.id.tv_right).isEnabled)
        tap(d.text("红色"))
        val amount = d.findViewById<android.widget.EditText>(R.id.tv_edit_amount)
        amount.text.replace(0, 1, "9")  // typed over the selected 1
        assertEquals("9", amount.text.toString())
        // From 9, the first plus reaches 10 and the second is held at the stock limit, so the
        // field ends at 10 rather than 11.
        tap(d.findViewById(R.id.iv_add))
        tap(d.findViewById(R.id.iv_add))  // plus stops at the stock of 10
        assertEquals("10", amount.text.toString())
        amount.text.clear()
        tap(d.findViewById(R.id.iv_minus))  // an empty field counts as 1
        assertEquals("1", amount.text.toString())
        tap(d.findViewById(R.id.iv_add))
        refreshMap.clear()
        tap(d.text("确定"))
        idleUntil { act.findViewById<TextView>(R.id.mv_cart).text == "1" }
        assertEquals(true, refreshMap["CartFragment"])
        val row = cart().cartList.single()
        // The stored spec key joins the two selected option ids with an underscore, and the
        // quantity is the 2 reached by the last plus after the reset to 1.
        assertEquals("113_114" to 2, row.specKey to row.goodsNum)
    }

    @Test
    fun buyNow() {
        loginAs(server)
        // the home row's buy button: the detail opens with the dialog
        val act = detail("1", showDialog = true)
        // Confirming the dialog opened with showDialog buys at once: the next started activity is
        // the order confirmation, carrying the cart ids to settle.
        tap(act.buyDialog().text("确定"))
        var started = awaitStarted()
        assertEquals(OrderEnsureActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("extra_cart_ids")!!.isNotEmpty())
        // the option row: left adds to the cart, right buys now
        tap(act.findViewById(R.id.ll_choice))
        tap(act.buyDialog().text("加入购物车"))
        idleUntil { act.findViewById<TextView>(R.id.mv_cart).text == "1" }
        tap(act.findViewById(R.id.ll_choice))
        tap(act.buyDialog().text("立即购买"))
        started = awaitStarted()
        assertEquals(1, cart().cartCount)  // a buy-now row stays out of the cart
        // Submitting the cart ids from the last buy-now shows the spec name of what was bought;
        // the part after the colon is the spec left as the dialog opened it, 2.5kg.
        assertEquals("2.5kg", (call(api.submitOrder(started.getStringExtra("extra_cart_ids"))) as com.selvitec.mall.bean.SubmitOrderBean)
                .orderGoods.single().specKeyName.substringAfter(":"))
    }

    private fun add(goodsId: String, key: String, num: Int = 1) =
            (call(api.addCart(mapOf("goods_id" to goodsId, "goods_spec" to key, "goods_num" to "$num", "type" to "0"))) as AddCartBean).cartId

    private fun cartScreen(): CartActivity {
        val act = launch(CartActivity::class.java).get()
        idleUntil { act.findViewById<TextView>(R.id.tv_cart_title)?.text?.startsWith("购物车") == true }
        return act
    }

    @Test
    fun viewCart() {
        loginAs(server)
        add("6", "111")
        add("1", "101", 2)
        add("3", "105")
        placeOrder("6", "111", 25)  // goods 6 now sold out: its cart row is invalid
        val act = cartScreen()
        val root = act.window.decorView
        assertEquals("购物车(3)", act.findViewById<TextView>(R.id.tv_cart_title).text)
        // Rows are the direct children of a RecyclerView; the test takes the sold-out row to be
        // the last of them.
        val rows = root.all().filter { it.parent is android.support.v7.widget.RecyclerView }.toList()
        assertTrue(rows.last().texts().contains("商品已售罄"))
        assertFalse(rows.last().findViewById<android.view.View>(R.id.iv_is_checked).isShown)
        // With nothing checked, settle shows 结算(0) and refuses with a toast instead of starting a
        // screen.
        tap(root.text("结算(0)"))
        assertEquals("请选择要结算的购物车", ShadowToast.getTextOfLatestToast())
        tap(root.row("海南金钻凤梨").findViewById(R.id.iv_is_checked))
        // Goods 1, spec 101, costs ¥39.90 each and two were added: 2 × 39.90 = ¥79.80.
        idleUntil { act.findViewById<TextView>(R.id.tv_sum_price).text == "¥79.80" }
        tap(act.findViewById(R.id.tv_all))  // all valid rows: the sold-out one stays out
        // Adding the one goods-3 row brings the total to ¥109.70, so that row is ¥29.90; the
        // sold-out row adds nothing.
        idleUntil { act.findViewById<TextView>(R.id.tv_sum_price).text == "¥109.70" }
        tap(act.findViewById(R.id.btn_ensure))
        val ids = nextStarted()!!.getStringExtra("extra_cart_ids")!!.split(",")
        assertEquals(2, ids.size)
        // Unchecking one row clears select-all, and checking it again restores it, since every
        // valid row is then checked.
        tap(root.row("海南金钻凤梨").findViewById(R.id.iv_is_checked))
        assertFalse(act.findViewById<TextView>(R.id.tv_all).isSelected)
        tap(root.row("海南金钻凤梨").findViewById(R.id.iv_is_checked))
        assertTrue(act.findViewById<TextView>(R.id.tv_all).isSelected)
        // Tapping select-all while it is on unchecks every row, so the total returns to ¥0.00.
        tap(act.findViewById(R.id.tv_all))
        assertEquals("¥0.00", act.findViewById<TextView>(R.id.tv_sum_price).text)
    }

    @Test
    fun emptyCartGoesHome() {
        loginAs(server)
        val act = cartScreen()
        idleUntil { act.window.decorView.texts().contains("去逛逛") }  // the layout's title alone doesn't show the load ended
        assertEquals("购物车", act.findViewById<TextView>(R.id.tv_cart_title).text)
        tap(act.window.decorView.text("去逛逛"))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    private fun num() = cart().cartList.first { it.goodsId == "2" }.goodsNum

    @Test
    fun editCart() {
        loginAs(server)
        add("2", "103")
        val invalid = add("6", "111")
        // Selling out goods 6 through a placed order marks this row invalid, as in viewCart.
        placeOrder("6", "111", 25)
        val act = cartScreen()
        val root = act.window.decorView
        tap(act.findViewById(R.id.tv_cart_edit))
        assertEquals("删除", act.findViewById<TextView>(R.id.btn_ensure).text)
        tap(root.row("攀枝花凯特芒果").findViewById(R.id.iv_add))
        idleUntil { num() == 2 }
        tap(root.row("攀枝花凯特芒果").findViewById(R.id.iv_minus))
        idleUntil { num() == 1 }
        tap(root.row("攀枝花凯特芒果").findViewById(R.id.iv_minus))  // 0: the server refuses
        idleUntil { ShadowToast.getTextOfLatestToast() == "购买数量不能小于1" }
        // spec change through the dialog
        tap(root.row("攀枝花凯特芒果").findViewById(R.id.tv_edit_spec))
        // On the cart screen the buy dialog sits under the first fragment's child manager, not
        // under a goods detail fragment.
        val d = act.supportFragmentManager.fragments.first().childFragmentManager.dialog("buy_option")
        tap(d.text("5kg"))
        tap(d.text("确定"))
        idleUntil { cart().cartList.first { it.goodsId == "2" }.specKey == "104" }
        // long press on the sold-out row, then its confirm dialog
        assertTrue(root.row("普洱熟茶饼").performLongClick())
        tap(act.fragmentManager.dialog("ensure").text("确定"))
        idleUntil { cart().cartList.none { it.cartId == invalid } }
        // delete the selection
        idleUntil { root.all().any { it is TextView && it.text == "购物车(1)" } }
        tap(root.row("攀枝花凯特芒果").findViewById(R.id.iv_is_checked))
        refreshMap.clear()
        tap(act.findViewById(R.id.btn_ensure))
        idleUntil { cart().cartCount == 0 }
        assertEquals(true, refreshMap["GoodsDetailTopFragment"])
    }
}
