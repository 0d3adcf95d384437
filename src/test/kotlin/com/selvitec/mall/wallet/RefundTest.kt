/*
 * Tests refunds: asking for a refund from an order, the list of refunds, and the refund detail as
 * the server moves the refund through its statuses. Orders come from paidOrder and are shipped
 * with server.shipOrder when a return is needed. The tests move statuses with server.moveRefund
 * and read results back through refundGoodsList and refundDetail. Detail screens are refreshed
 * with reload, which waits for the loaded state before the next check.
 */
package com.selvitec.mall.wallet

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hn.library.extension.refreshMap
import com.selvitec.mall.R
import com.selvitec.mall.activity.OrderDetailActivity
import com.selvitec.mall.activity.RefundActivity
import com.selvitec.mall.activity.RefundDetailActivity
import com.selvitec.mall.activity.RequestRefundActivity
import com.selvitec.mall.bean.RefundDetailBean
import com.selvitec.mall.bean.RefundGoods
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.call
import com.selvitec.mall.dialog.RefundDialog
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefundTest : LoggedIn() {
    @Suppress("UNCHECKED_CAST")
    private fun refunds() = call(api.refundGoodsList(1)) as List<RefundGoods>

    private fun detail(id: String) = call(api.refundDetail(id)) as RefundDetailBean

    /**
     * goods_id 1 and spec_key 101 pick the order line to be refunded.
     */
    private fun requestRefund(orderId: String) = launch(RequestRefundActivity::class.java, Intent()
            .putExtra("order_id", orderId).putExtra("goods_id", "1").putExtra("spec_key", "101")).get()

    /** A shipped order with a return (type 1) asked for through the app's call; returns the refund id. */
    private fun shippedReturn(): String {
        val orderId = paidOrder(server)
        server.shipOrder(orderId)
        call(api.applyRefund(mapOf("order_id" to orderId, "goods_id" to "1", "spec_key" to "101", "money" to "39.90")))
        return refunds()[0].returnId
    }

    /**
     * Status 0 is the loaded state with content.
     */
    private fun openDetail(id: String) = launch(RefundDetailActivity::class.java, Intent().putExtra("extra_refund_id", id)).get()
            .also { a -> idleUntil { a.getLoadStatus() == 0 } }

    private fun reload(a: RefundDetailActivity) {
        a.reload()
        idleUntil { a.getLoadStatus() == 0 }
    }

    // J36
    @Test
    fun refundOfAPaidOrderLineFromOrderDetail() {
        val orderId = paidOrder(server)
        val order = launch(OrderDetailActivity::class.java, Intent().putExtra("extra_order_id", orderId)).get()
        // Waits for the refund button to exist, because the order detail builds it after loading.
        idleUntil { order.findViewById<View>(R.id.tv_refund_btn) != null }
        order.findViewById<View>(R.id.tv_refund_btn).performClick()
        val a = launch(RequestRefundActivity::class.java, nextStarted()).get()
        idleUntil { a.getLoadStatus() == 0 }
        // An unshipped order offers only a refund. The amount is fixed at the line's price and
        // cannot be edited.
        assertEquals("仅退款", a.findViewById<TextView>(R.id.tv_type_name).text.toString())
        assertEquals("¥39.90", a.findViewById<EditText>(R.id.et_sum).text.toString())
        assertFalse(a.findViewById<EditText>(R.id.et_sum).isEnabled)
        a.findViewById<EditText>(R.id.et_des).setText("不想要了")
        assertEquals(a.getString(R.string.apply_submit_success), toastOf { tap(a.findViewById<Button>(R.id.btn_commit)) })
        assertTrue(a.isFinishing)
        // A successful submit sets the refresh flags for the order detail and the order list.
        assertEquals(true, refreshMap["OrderDetailActivity"])
        assertEquals(true, refreshMap["OrderListFragment2"])
        val refund = detail(refunds()[0].returnId)
        // This refund is stored as type 2 with status 0. A shipped return is type 1.
        assertEquals(listOf(2, "39.90", "不想要了", 0), listOf(refund.type, refund.money, refund.reason, refund.status))
    }

    @Test
    fun aReturnHasAnEditableAmountWhichTheServerChecks() {
        val orderId = paidOrder(server)
        server.shipOrder(orderId)
        val a = requestRefund(orderId)
        idleUntil { a.getLoadStatus() == 0 }
        assertEquals("退货退款", a.findViewById<TextView>(R.id.tv_type_name).text.toString())
        val sum = a.findViewById<EditText>(R.id.et_sum)
        assertTrue(sum.isEnabled)
        // An amount over the line's ¥39.90 is refused on submit, and the screen stays open.
        sum.setText("¥500")
        assertEquals("退款金额不能超过¥39.90", toastOf { tap(a.findViewById<Button>(R.id.btn_commit)) })
        assertFalse(a.isFinishing)
        sum.setText("¥20")
        toastOf { tap(a.findViewById<Button>(R.id.btn_commit)) }
        val refund = detail(refunds()[0].returnId)
        // ¥20 is stored as 20.00, with an empty reason since none was typed.
        assertEquals(listOf(1, "20.00", ""), listOf(refund.type, refund.money, refund.reason))
        // The line now has its refund: a second request is refused with the server's message.
        assertEquals("该商品已申请售后", toastOf { requestRefund(orderId) })
    }

    // J37
    @Test
    fun myRefundsListRowsAndOpenDetail() {
        val empty = launch(RefundActivity::class.java).get()
        // With no refunds, the list settles on the empty status 1.
        idleUntil { empty.getLoadStatus() == 1 }
        val id = shippedReturn()
        val a = launch(RefundActivity::class.java).get()
        // Waits on the adapter's data, not the view children, before reading the first row.
        idleUntil { a.mData.size == 1 }
        val row = a.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_list).getChildAt(0)
        assertEquals("等待卖家处理", row.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("退款金额：¥39.90", row.findViewById<TextView>(R.id.tv_refund_amount).text.toString())
        assertEquals("x1", row.findViewById<TextView>(R.id.tv_goods_num).text.toString())
        // A row tap starts the detail screen with that refund's id.
        row.performClick()
        val next = nextStarted()!!
        assertEquals(RefundDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("extra_refund_id"))
    }

    // J38
    @Test
    fun refundDetailThroughItsStatusesWithTheReturnShipped() {
        val id = shippedReturn()
        val a = openDetail(id)
        val alert = a.findViewById<TextView>(R.id.tv_alert)
        assertEquals("等待卖家处理退货申请", alert.text.toString())
        // At status 0 the delivery-number button is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_delivery_no).visibility)
        server.moveRefund(id, 1)
        reload(a)
        reload(a)
        assertEquals("请退货给卖家", alert.text.toString())
        @Suppress("UNCHECKED_CAST")
        val companies = call(api.getLogisticCompany()) as List<Any>
        // The screen keeps the same logistics companies the server lists.
        assertEquals(companies, a.mLogisticCompany)
        tap(a.findViewById<View>(R.id.btn_delivery_no))
        // The tracking number is entered through the dialog tagged refund_logistic_company.
        // Sending it moves the refund to status 2.
        val dialog = a.fragmentManager.findFragmentByTag("refund_logistic_company") as RefundDialog
        dialog.requireView().findViewById<EditText>(R.id.et_delivery_no).setText("SF1234567890")
        dialog.requireView().findViewById<View>(R.id.btn_ensure).performClick()
        idleUntil { alert.text.toString() == "等待卖家收货并退款" }
        assertEquals(2, detail(id).status)
        // Status 3 shows success, and the second hint shows the refunded amount.
        server.moveRefund(id, 3)
        reload(a)
        assertEquals("退款成功", alert.text.toString())
        assertEquals("¥39.90", a.findViewById<TextView>(R.id.tv_tint1).text.toString())
        assertEquals("100.00", (call(api.walletIndex()) as WalletIndexBean).userMoney)
    }

    @Test
    fun emptyTrackingNumberIsRefusedAndARefusalShowsItsReason() {
        val id = shippedReturn()
        server.moveRefund(id, 1)
        val a = openDetail(id)
        tap(a.findViewById<View>(R.id.btn_delivery_no))
        val dialog = a.fragmentManager.findFragmentByTag("refund_logistic_company") as RefundDialog
        // An empty tracking number is refused in the dialog, and the status stays 1.
        assertEquals("请输入运单号", toastOf { dialog.requireView().findViewById<View>(R.id.btn_ensure).performClick() })
        assertEquals(1, detail(id).status)
        // Status 4 shows the refusal, and the second hint shows the seller's reason.
        server.moveRefund(id, 4)
        reload(a)
        assertEquals("卖家拒绝了您的退款申请，退款关闭", a.findViewById<TextView>(R.id.tv_alert).text.toString())
        assertEquals("商品不符合退款条件", a.findViewById<TextView>(R.id.tv_tint1).text.toString())
    }
}
