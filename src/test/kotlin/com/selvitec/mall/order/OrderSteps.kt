package com.selvitec.mall.order

import android.app.DialogFragment
import android.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvitec.mall.bean.AddCartBean
import com.selvitec.mall.bean.CreateOrderBean
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.payPw

/** Views under [this], depth first. */
fun View.all(): Sequence<View> = sequence {
    yield(this@all)
    if (this@all is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).all())
}

/** The shown TextView whose text is [text]. */
fun View.text(text: String): TextView =
        all().filterIsInstance<TextView>().first { it.text.toString() == text && it.isShown }

/** The list row holding the text [text]. */
fun View.row(text: String): View {
    // Hidden texts match here too, unlike text(); a match outside any RecyclerView fails the cast
    // once the walk passes the root.
    var v: View = all().filterIsInstance<TextView>().first { it.text.toString() == text }
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

fun View.texts(): List<String> = all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

/** The content of the dialog shown under [tag]. */
fun FragmentManager.dialog(tag: String): View {
    // Waits until the dialog has its view; the cast fails if the tag belongs to some other kind of
    // fragment.
    com.selvitec.mall.idleUntil { findFragmentByTag(tag)?.view != null }
    return (findFragmentByTag(tag) as DialogFragment).view!!
}

/** An address, then an unpaid order of [num] of [goodsId]'s [key] placed through the API; its id. */
fun placeOrder(goodsId: String = "1", key: String = "101", num: Int = 1): String {
    // Every call adds one more address, so callers that need exactly one address call this only
    // once.
    val api = HttpUtils.api
    call(api.addAddress(mapOf("consignee" to "张三", "mobile" to "13900000000", "province" to "浙江省", "city" to "杭州市",
            "district" to "西湖区", "address" to "文三路1号")))
    val cart = call(api.addCart(mapOf("goods_id" to goodsId, "goods_spec" to key, "goods_num" to "$num", "type" to "1"))) as AddCartBean
    // The submit preview is used only for the address it returns.
    val address = call(api.submitOrder(cart.cartId)) as com.selvitec.mall.bean.SubmitOrderBean
    return (call(api.createOrder(mapOf("cart_ids" to cart.cartId, "address_id" to address.address.addressId))) as CreateOrderBean).orderId
}

/** Pays [orderId] from the balance (pay password 123456), as the pay screen does. */
fun payByBalance(server: server.MallServer, mobile: String, orderId: String) {
    // 1000.00 is enough for any single order placed through placeOrder.
    server.setBalance(mobile, "1000.00")
    call(HttpUtils.api.setPayPw(payPw("123456"), payPw("123456")))
    call(HttpUtils.api.localPay(orderId, payPw("123456")))
}

/** An order of [goodsId]'s [key], paid from the balance and shipped by the server; its id. */
fun shippedOrder(server: server.MallServer, mobile: String, goodsId: String, key: String): String =
        placeOrder(goodsId, key).also { payByBalance(server, mobile, it); server.shipOrder(it) }

/** Starts [cls] with [intent]'s extras and waits until [ready]. */
fun <T : android.app.Activity> open(cls: Class<T>, intent: android.content.Intent, ready: (T) -> Boolean): T =
        com.selvitec.mall.launch(cls, intent).get().also { act -> com.selvitec.mall.idleUntil { ready(act) } }
