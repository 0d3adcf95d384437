/*
 * Drives orders through the list and detail screens, from unpaid to cancelled, received or
 * deleted. Orders are seeded with the OrderSteps helpers, each screen action goes through a
 * confirm dialog tagged title, and the server's order status, read by status(), is the check after
 * each move. The expected values are the ones the server reports: 6 after a cancel and 4 after
 * confirmed receipt.
 */
package com.selvitec.mall.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hn.library.http.ApiException
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.DeliveryDetailActivity
import com.selvitec.mall.activity.EvaluateActivity
import com.selvitec.mall.activity.OrderDetailActivity
import com.selvitec.mall.activity.OrderListActivity
import com.selvitec.mall.activity.RequestRefundActivity
import com.selvitec.mall.activity.ResultActivity
import com.selvitec.mall.bean.OrderDetailBean
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import com.selvitec.mall.awaitStarted
import com.selvitec.mall.payPw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private val server = TestServer.fresh()
    private val api = HttpUtils.api

    /**
     * Null when orderDetail fails, for example after the order is deleted.
     */
    private fun status(id: String) = (call(api.orderDetail(id)) as? OrderDetailBean)?.orderStatus

    /**
     * Opens the order list on tab; ready once a shown total line starting with 共 or the empty text
     * 暂无订单 appears.
     */
    private fun list(tab: Int) = open(OrderListActivity::class.java, Intent().putExtra("extra_first_select", tab)) { act ->
        act.window.decorView.all().any { it is TextView && it.isShown && (it.text.startsWith("共") || it.text == "暂无订单") }
    }

    /** The shown order row holding [text]. */
    private fun View.shownRow(text: String): View {
        // Unlike row(), text() matches only shown views, so copies of the same goods name that are
        // not shown are passed over.
        var v: View = this.text(text)
        while (v.parent !is android.support.v7.widget.RecyclerView) v = v.parent as View
        return v
    }

    @Test
    fun myOrdersCancelAndDelete() {
        val user = loginAs(server)
        val unpaid = placeOrder("1", "101")
        shippedOrder(server, user.mobile, "3", "105")
        val paid = placeOrder("4", "107")
        // No balance or pay password is set here: this works because shippedOrder already did both
        // for this user.
        call(api.localPay(paid, payPw("123456")))
        // Tab 0 lists all three orders, one per status.
        var act = list(0)
        val root = act.window.decorView
        assertTrue(root.shownRow("海南金钻凤梨").texts().containsAll(listOf("待付款", "取消订单", "去支付")))
        assertTrue(root.shownRow("烟台红富士苹果").texts().containsAll(listOf("待收货", "查看物流", "确认收货")))
        assertEquals("待发货", root.shownRow("每日坚果混合装").findViewById<TextView>(R.id.tv_status).text)
        // cancel the unpaid order after its dialog, then delete the closed one
        tap(root.shownRow("海南金钻凤梨").findViewById(R.id.tv_left))
        tap(act.fragmentManager.dialog("title").text("确定"))
        idleUntil { root.all().any { it is TextView && it.isShown && it.text == "已关闭" } }
        assertEquals(6, status(unpaid))
        // On the closed row the right button deletes.
        tap(root.shownRow("海南金钻凤梨").findViewById(R.id.tv_right))
        tap(act.fragmentManager.dialog("title").text("确定"))
        idleUntil { call(api.orderDetail(unpaid)) is ApiException }
        // the unpaid tab, then an empty tab
        act = list(4)
        assertTrue(act.window.decorView.text("暂无订单").isShown)
    }

    @Test
    fun trackAndConfirmReceiptFromList() {
        val user = loginAs(server)
        val id = shippedOrder(server, user.mobile, "3", "105")
        val act = list(3)
        val row = act.window.decorView.shownRow("烟台红富士苹果")
        tap(row.findViewById(R.id.tv_left))
        val track = awaitStarted()
        // Tracking starts DeliveryDetailActivity with order_type 1; the test then launches that
        // same intent to check the screen.
        assertEquals(DeliveryDetailActivity::class.java.name to 1, track.component!!.className to track.getIntExtra("order_type", 0))
        val delivery = launch(DeliveryDetailActivity::class.java, track).get()
        idleUntil { delivery.window.decorView.all().any { it is TextView && it.text.startsWith("承运公司：") } }
        assertTrue(delivery.window.decorView.texts().any { it.contains("已揽收") })
        tap(row.findViewById(R.id.tv_right))
        val sn = (call(api.orderDetail(id)) as OrderDetailBean).orderSn
        // The receipt dialog names the order by its serial number; its button is found from the
        // message view's root.
        tap(act.fragmentManager.dialog("title").text("订单${sn}确认收货").rootView.text("确定"))
        val res = awaitStarted()
        assertEquals(ResultActivity::class.java.name, res.component!!.className)
        // Receipt moves the order to status 4 and opens the result screen, which offers points and
        // a link to review.
        assertEquals(4, status(id))
        val screen = launch(ResultActivity::class.java, res).get()
        assertEquals("恭喜您获得89积分", screen.findViewById<TextView>(R.id.tv_extra2).text)
        tap(screen.findViewById(R.id.tv_right))
        assertEquals(EvaluateActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    private fun detail(id: String) = open(OrderDetailActivity::class.java, Intent().putExtra("extra_order_id", id)) {
        it.findViewById<TextView>(R.id.tv_order_sn).text.isNotEmpty()
    }

    @Test
    fun orderDetailMoves() {
        val user = loginAs(server)
        val unpaid = placeOrder("1", "101")
        var act = detail(unpaid)
        // A freshly placed unpaid order shows a countdown whose minutes read 59.
        idleUntil { act.findViewById<TextView>(R.id.tv_timer).text.startsWith("剩余时间：59:") }
        assertEquals("¥39.90", act.findViewById<TextView>(R.id.tv_goods_price).text)
        tap(act.findViewById(R.id.tv_left))
        tap(act.fragmentManager.dialog("title").text("确定"))
        // After a cancel the detail screen's right button becomes delete.
        idleUntil { act.findViewById<TextView>(R.id.tv_right).text == "删除订单" }
        assertEquals(6, status(unpaid))
        // a shipped order: refund entry per goods row, receipt after its dialog
        val id = shippedOrder(server, user.mobile, "3", "105")
        act = detail(id)
        // Each goods row of a shipped order has an after-sales entry leading to the refund request
        // screen.
        tap(act.window.decorView.text("申请售后"))
        assertEquals(RequestRefundActivity::class.java.name, nextStarted()!!.component!!.className)
        // with a refund open, the receipt dialog warns that it closes the refund
        call(api.applyRefund(mapOf("order_id" to id, "goods_id" to "3", "spec_key" to "105", "money" to "1.00", "reason" to "坏果")))
        // Reopened so the detail is loaded again with the refund in place.
        act = detail(id)
        tap(act.findViewById(R.id.tv_right))
        // The dialog's message changes when a refund is open; the test finds its button from that
        // message's root view.
        tap(act.fragmentManager.dialog("title").text("该订单中存在退款中的商品，确认收货会关闭退款").rootView.text("确定"))
        idleUntil { act.findViewById<TextView>(R.id.tv_right).text == "去评价" }
        assertEquals(4, status(id))
        // delete the finished order: the screen closes
        tap(act.findViewById(R.id.tv_left))
        tap(act.fragmentManager.dialog("title").text("确定"))
        idleUntil { act.isFinishing }
        assertTrue(call(api.orderDetail(id)) is ApiException)
    }
}
