/*
 * Holds view helpers shared by the points tests, plus tests for the my-points screen. The tests
 * cover its two detail lists, the points-to-balance exchange with its input rules and result
 * screen, and the refusals shown when logged out or short of points. Every test builds its screen
 * through myPoints or a direct launch, then follows started intents screen by screen, and reads
 * server state back through HttpUtils.api to confirm what the UI claimed.
 */
package com.selvitec.mall.points

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hn.library.basemvc.WebActivity
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.ExchangeActivity
import com.selvitec.mall.activity.ExchangeResultActivity
import com.selvitec.mall.activity.IntegralOrExchangeDetailsActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MyPointsActivity
import com.selvitec.mall.activity.WalletActivity
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Reads a TextView's text as a String. It fails if the id is not found in the activity.
 */
fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The rows a list shows (after its header, if any). */
fun RecyclerView.rows(skip: Int = 0): List<View> = (skip until childCount).map { getChildAt(it) }

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Launches the screen the last started intent names, with its extras. */
fun <T : Activity> follow(cls: Class<T>): T {
    // Fails the test if nothing was started, and also fails if the intent names no component.
    val intent = nextStarted()!!
    assertEquals(cls.name, intent.component!!.className)
    return launch(cls, intent).get()
}

@RunWith(RobolectricTestRunner::class)
class PointsTest {
    private val server = TestServer.fresh()

    /**
     * A count of 0 adds no points. Waiting for the current-points text to match means the screen
     * has loaded from the server.
     */
    private fun myPoints(integral: Int): MyPointsActivity {
        loginAs(server)
        if (integral > 0) server.addIntegral("13800000001", integral)
        val points = launch(MyPointsActivity::class.java).get()
        idleUntil { points.text(R.id.tv_present_integral) == "当前积分 $integral" }
        return points
    }

    @Test
    fun myPointsAndTheirTwoDetailLists() {
        val points = myPoints(1000)
        // The second field on the screen shows the same 1000.
        assertEquals("1000", points.text(R.id.tv_wallet_sum))

        tap(points.findViewById(R.id.iv_subTitle))
        // Only the URL extra is checked for the help icon.
        assertEquals("https://mall.example/Api/Index/getH5?key=integral", nextStarted()!!.getStringExtra("url"))
        tap(points.findViewById(R.id.tv_integral_subsidiary))
        // One activity serves both lists. Here it shows the points list, whose single row is the
        // 1000-point reward with its sign and the running balance.
        val detail = follow(IntegralOrExchangeDetailsActivity::class.java)
        val list = detail.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("奖励积分", "+1000", "剩余 1000"), list.getChildAt(0).let { row ->
            listOf(row.text(R.id.tv_name), row.text(R.id.tv_money), row.text(R.id.tv_balance_of)) })

        tap(points.findViewById(R.id.tv_for_the_detail))
        val exchanges = follow(IntegralOrExchangeDetailsActivity::class.java)
        // The title tells the exchange list apart from the points list.
        assertEquals("兑换明细", exchanges.text(R.id.tv_title))
        // With no exchanges made, the loading layout settles on status 1, the same status the
        // other tests wait for on an empty list.
        idleUntil { exchanges.findViewById<View>(R.id.hll_loading).let { (it as com.hn.library.loadstate.LoadingLayout).status == 1 } }
    }

    @Test
    fun withoutPointsTheConvertEntryShowsItsMessage() {
        val points = myPoints(0)
        // With zero points, the convert entry only shows the shortage toast and starts no screen.
        tap(points.findViewById(R.id.tv_want_to_change))
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun convertPointsIntoBalance() {
        val points = myPoints(1000)
        tap(points.findViewById(R.id.tv_want_to_change))
        val exchange = follow(ExchangeActivity::class.java)
        // The fee text comes from the server, so waiting on it means the screen has loaded.
        idleUntil { exchange.text(R.id.tv_tax) == "扣除10%手续费" }
        val input = exchange.findViewById<EditText>(R.id.et_input)

        // An empty field is refused before anything else is checked.
        tap(exchange.findViewById(R.id.btn_sure))
        assertEquals("请输入积分", ShadowToast.getTextOfLatestToast())
        // Input that is not a number hides the money preview.
        input.setText(".")
        assertEquals(View.GONE, exchange.findViewById<View>(R.id.tv_moeny).visibility)
        input.setText("55")
        // 55 is not a multiple of 10, so it is refused.
        assertEquals("兑换积分须为10的整数倍", ShadowToast.getTextOfLatestToast())
        input.setText("5000")
        // An amount over the balance is cut back to the 1000 points held.
        assertEquals("1000", input.text.toString())
        input.setText("500")
        // Tracing 500: the 10% fee leaves 450 points, shown as ¥4.50, which fits 100 points to the
        // yuan.
        assertEquals("¥4.50", exchange.text(R.id.tv_moeny))

        tap(exchange.findViewById(R.id.btn_sure))
        // After submit, the exchange screen shows 1000 - 500 = 500 points left.
        idleUntil { exchange.text(R.id.tv_wallet_sum) == "500.0" }
        val result = follow(ExchangeResultActivity::class.java)
        assertEquals("已扣除10%手续费", result.text(R.id.tv_deduct_taxes))
        tap(result.findViewById(R.id.tv_exacharge_record))
        // The record button on the result screen opens the details list with type 3.
        assertEquals(3, follow(IntegralOrExchangeDetailsActivity::class.java).intent.getIntExtra("type", 0))
        tap(result.findViewById(R.id.btn_to_alipay))
        val wallet = follow(WalletActivity::class.java)
        // The wallet screen and the server both show the 4.50 credited.
        idleUntil { wallet.text(R.id.tv_wallet_sum) == "4.50" }
        assertEquals("4.50", (call(HttpUtils.api.walletIndex()) as WalletIndexBean).userMoney)
    }

    @Test
    fun refusalsShowTheServerMessage() {
        // Launching before login toasts a login prompt and starts the login screen.
        val points = launch(MyPointsActivity::class.java).get()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // with no points loaded the convert entry does nothing, and the screen's other entries still work
        tap(points.findViewById(R.id.tv_want_to_change))
        tap(points.findViewById(R.id.iv_subTitle))
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)

        loginAs(server)
        server.addIntegral("13800000001", 100)
        // The intent extra claims 1000 points while the server holds 100, so the server's own
        // shortage message must be the refusal. No screen follows.
        val exchange = launch(ExchangeActivity::class.java, Intent().putExtra("DATA", "1000")).get()
        exchange.findViewById<EditText>(R.id.et_input).setText("500")
        tap(exchange.findViewById(R.id.btn_sure))
        idleUntil { ShadowToast.getTextOfLatestToast() == "积分不足" }
        assertEquals(null, nextStarted())
    }
}
