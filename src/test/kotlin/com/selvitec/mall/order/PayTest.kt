package com.selvitec.mall.order

import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.MyAddressActivity
import com.selvitec.mall.activity.OrderDetailActivity
import com.selvitec.mall.activity.OrderEnsureActivity
import com.selvitec.mall.activity.OrderListActivity
import com.selvitec.mall.activity.PayActivity
import com.selvitec.mall.activity.ResultActivity
import com.selvitec.mall.activity.SetPayPWActivity
import com.selvitec.mall.bean.AddCartBean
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
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val server = TestServer.fresh()
    private val api = HttpUtils.api

    /**
     * setPaid keeps its value after a test, so it is reset for the next one.
     */
    @After
    fun unpaid() = PayTask.setPaid(false)

    /**
     * Waits for the total, so the preview has loaded before any check.
     */
    private fun ensureScreen(cartIds: String) = launch(OrderEnsureActivity::class.java, Intent().putExtra("extra_cart_ids", cartIds))
            .also { screen -> idleUntil { screen.get().findViewById<TextView>(R.id.tv_total).text.isNotEmpty() } }

    /** Picks [consignee] in the real address list, in a device's order: the result, the resume, then the list's close. */
    private fun pickAddress(screen: ActivityController<OrderEnsureActivity>, consignee: String) {
        val act = screen.get()
        tap(act.findViewById(R.id.cl_address))
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(MyAddressActivity::class.java.name, pick.intent.component!!.className)
        assertEquals(1, pick.intent.getIntExtra("extra_choose_flag", 0))
        // Paused first, as a device pauses the current screen before another starts.
        screen.pause()
        val list = launch(MyAddressActivity::class.java, pick.intent)
        val rows = list.get().findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { rows.childCount == 3 }
        // In choose mode (flag 1), clicking a row sets the list's result.
        rows.row(consignee).performClick()
        // Hands the list's result code and intent back to the confirm screen.
        shadowOf(act).receiveResult(pick.intent, shadowOf(list.get()).resultCode, shadowOf(list.get()).resultIntent)
        // a reload on resuming runs at once, so it shows in the checks that follow
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        screen.resume()
        // Restored so later I/O goes back to the usual scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null)
        shadowOf(Looper.getMainLooper()).idle()
        list.destroy()
    }

    @Test
    fun confirmAndPlaceOrder() {
        loginAs(server)
        placeOrder("1", "101")  // an address; the order itself is not used here
        for ((name, mobile) in listOf("李四" to "13900000001", "王五" to "13700000001")) {
            call(api.addAddress(mapOf("consignee" to name, "mobile" to mobile, "province" to "江苏省", "city" to "南京市",
                    "district" to "玄武区", "address" to "中山路2号")))
        }
        val cart = call(api.addCart(mapOf("goods_id" to "2", "goods_spec" to "103", "goods_num" to "1", "type" to "0"))) as AddCartBean
        val screen = ensureScreen(cart.cartId)
        val act = screen.get()
        // The first address stays chosen even though two more were added after it.
        assertEquals("浙江省杭州市西湖区文三路1号", act.findViewById<TextView>(R.id.tv_address).text)
        assertEquals("快递 8.00元", act.findViewById<TextView>(R.id.tv_shipping_type).text)
        // ¥57.00 is the goods' 49.00 plus 8.00 for shipping.
        assertEquals("¥57.00", act.findViewById<TextView>(R.id.tv_total).text)
        // choose another address, then change the choice
        pickAddress(screen, "李四")
        assertEquals("李四   13900000001", act.findViewById<TextView>(R.id.tv_consignee_info).text)
        pickAddress(screen, "王五")
        assertEquals("王五   13700000001", act.findViewById<TextView>(R.id.tv_consignee_info).text)
        act.findViewById<EditText>(R.id.et_user_note).setText("请放门口")
        tap(act.findViewById(R.id.tv_commit))
        var pay = awaitStarted()
        // the address screen's starts may be listed here too, besides their for-result records
        while (pay.component!!.className == MyAddressActivity::class.java.name) pay = awaitStarted()
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("57.00", pay.getStringExtra("extra_order_amount"))
        val order = call(api.orderDetail(pay.getStringExtra("order_id")!!)) as OrderDetailBean
        // The order takes the last address picked, and it starts unpaid with status 1.
        assertEquals("王五" to 1, order.consignee to order.orderStatus)
        // Placing the order uses up the cart row.
        assertEquals(0, (call(api.cartList(1)) as com.selvitec.mall.bean.CartBean).cartCount)
    }

    @Test
    fun noAddress() {
        loginAs(server)
        val cart = call(api.addCart(mapOf("goods_id" to "1", "goods_spec" to "101", "goods_num" to "1", "type" to "1"))) as AddCartBean
        val act = ensureScreen(cart.cartId).get()
        assertTrue(act.findViewById<TextView>(R.id.tv_add_address).isShown)
        tap(act.findViewById(R.id.tv_commit))
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast())
        // Without an address no screen starts.
        assertNull(nextStarted())
    }

    /**
     * The screen shows this amount extra as it is given; it is not read from the order.
     */
    private fun payScreen(orderId: String) = launch(PayActivity::class.java, Intent().putExtra("order_id", orderId)
            .putExtra("extra_order_amount", "39.90")).get()

    private fun result(intent: Intent) = launch(ResultActivity::class.java, intent).get()

    @Test
    fun payByAlipay() {
        loginAs(server)
        val orderId = placeOrder("1", "101")
        var act = payScreen(orderId)
        assertEquals("¥39.90", act.findViewById<TextView>(R.id.tv_pay_amount).text)
        tap(act.findViewById(R.id.btn_ensure))
        var res = awaitStarted()
        // PayTask reports not paid until setPaid(true), so the failure toast and result screen
        // show.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        var screen = result(res)
        assertEquals("请在1小时内完成付款\n否则订单会被系统取消", screen.findViewById<TextView>(R.id.tv_extra2).text)
        tap(screen.window.decorView.text("重新支付"))
        assertEquals(PayActivity::class.java.name, nextStarted()!!.component!!.className)
        // the payment service says paid
        PayTask.setPaid(true)
        act = payScreen(orderId)
        tap(act.findViewById(R.id.btn_ensure))
        res = awaitStarted()
        screen = result(res)
        assertEquals("感谢您的购买\n确认收货后可获得199积分", screen.findViewById<TextView>(R.id.tv_extra2).text)
        tap(screen.findViewById(R.id.tv_left))
        assertEquals(orderId, nextStarted()!!.also { assertEquals(OrderDetailActivity::class.java.name, it.component!!.className) }
                .getStringExtra("extra_order_id"))
        tap(screen.findViewById(R.id.tv_right))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    private fun payByKeys(act: PayActivity, pw: String) {
        val kbv = act.fragmentManager.dialog("pay").findViewById<KeyboardView>(R.id.kbv_keyboard)
        // The listener has no public getter, so it is read through reflection.
        val listener = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
                .apply { isAccessible = true }.invoke(kbv) as KeyboardView.OnKeyboardActionListener
        // Each digit's char code goes in as the key code.
        pw.forEach { listener.onKey(it.code, null) }
    }

    @Test
    fun payByBalanceAndWeixin() {
        val user = loginAs(server)
        val orderId = placeOrder("1", "101")
        val act = payScreen(orderId)
        // WeChat: the pay info goes to the WeChat stand-in, which answers as not installed; nothing follows
        tap(act.findViewById(R.id.rb_weixin))
        tap(act.findViewById(R.id.btn_ensure))
        // Gives the WeChat call time to finish before checking that nothing started.
        Thread.sleep(300)
        assertNull(nextStarted())
        // balance without a pay password: its setting opens
        tap(act.findViewById(R.id.rb_local))
        tap(act.findViewById(R.id.btn_ensure))
        val set = awaitStarted()
        // Type 0 is the extra the pay screen passes when no pay password is set.
        assertEquals(SetPayPWActivity::class.java.name to 0, set.component!!.className to set.getIntExtra("type", -1))
        call(api.setPayPw(payPw("123456"), payPw("123456")))
        // 100.00 - 39.90 = 60.10, the balance checked at the end.
        server.setBalance(user.mobile, "100.00")
        tap(act.findViewById(R.id.btn_ensure))
        // A wrong password only shows a toast; the order stays unpaid.
        payByKeys(act, "654321")
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        // The keyboard dialog has to be opened again for a second try.
        tap(act.findViewById(R.id.btn_ensure))
        payByKeys(act, "123456")
        val res = awaitStarted()
        assertEquals(ResultActivity::class.java.name, res.component!!.className)
        assertTrue(res.getBooleanExtra("extra_is_success", false))
        // Status 2 is the paid order, and the balance is charged by exactly the order amount.
        assertEquals(2, (call(api.orderDetail(orderId)) as OrderDetailBean).orderStatus)
        assertEquals("60.10", (call(api.walletIndex()) as com.selvitec.mall.bean.WalletIndexBean).userMoney)
    }

    @Test
    fun leavePayScreen() {
        loginAs(server)
        val act = payScreen(placeOrder())
        act.onBackPressed()
        tap(act.fragmentManager.dialog("title").text("继续支付"))
        // Continuing to pay keeps the screen open; only leaving moves on to the order list.
        assertTrue(!act.isFinishing)
        act.onBackPressed()
        tap(act.fragmentManager.dialog("title").text("确认离开"))
        assertEquals(OrderListActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(act.isFinishing)
    }
}
