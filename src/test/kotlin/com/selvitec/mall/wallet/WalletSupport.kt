package com.selvitec.mall.wallet

import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvitec.mall.bean.AddCartBean
import com.selvitec.mall.bean.Address
import com.selvitec.mall.bean.CreateOrderBean
import com.selvitec.mall.TestServer
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.loginAs
import com.selvitec.mall.payPw
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.MallServer

/** Each test starts on a fresh server, logged in as [mobile] through the app's login call. */
abstract class LoggedIn {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server.
     */
    val server: MallServer = TestServer.fresh()
    val api = HttpUtils.api
    val mobile = "13800000001"

    @Before
    fun logIn() {
        loginAs(server, mobile)
    }
}

/** The text of the toast [action] leads to (a server reply may come later). */
fun toastOf(action: () -> Unit): String {
    // The count is taken first, so a toast shown before the action can't end the wait.
    val n = ShadowToast.shownToastCount()
    action()
    idleUntil { ShadowToast.shownToastCount() > n }
    return ShadowToast.getTextOfLatestToast().toString()
}

/** Presses [digits] on a pay-password keyboard. */
fun press(keyboard: KeyboardView, digits: String) {
    // KeyboardView's getter for its listener is protected, hence the reflection.
    val listener = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
            .apply { isAccessible = true }.invoke(keyboard) as KeyboardView.OnKeyboardActionListener
    // Each character goes as its own code: '1' is sent as key code 49.
    digits.forEach { listener.onKey(it.code, null) }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Every shown text under [root]. */
fun texts(root: View): List<String> = when {
    // A hidden view hides all of its children's text too.
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOf(root.text.toString())
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** An address, then a paid order of goods 1 (spec 101, ¥39.90) for the logged-in [mobile]; returns its id. */
fun paidOrder(server: MallServer, mobile: String = "13800000001"): String {
    val api = HttpUtils.api
    call(api.addAddress(mapOf("consignee" to "张三", "mobile" to mobile, "province" to "广东省", "city" to "深圳市",
            "district" to "南山区", "address" to "科技园一路1号", "isdefault" to "1")))
    @Suppress("UNCHECKED_CAST")
    val addressId = (call(api.addressList(1)) as List<Address>)[0].addressId
    val cartId = (call(api.addCart(mapOf("goods_id" to "1", "goods_spec" to "101", "goods_num" to "1", "type" to "0"))) as AddCartBean).cartId
    val orderId = (call(api.createOrder(mapOf("cart_ids" to cartId, "address_id" to addressId))) as CreateOrderBean).orderId
    call(api.setPayPw(payPw("123456"), payPw("123456")))
    // The balance of 100 is set just before paying, leaving 60.10 after the 39.90 order.
    server.setBalance(mobile, "100")
    call(api.localPay(orderId, payPw("123456")))
    return orderId
}
