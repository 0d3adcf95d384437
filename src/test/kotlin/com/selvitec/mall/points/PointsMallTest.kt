/*
 * Runs the points mall from start to finish under Robolectric against a fresh TestServer. A
 * logged-in user with 1000 points opens the mall, finds the first goods too dear and the second
 * exchangeable, confirms an order, picks an address and commits. The test then checks the order
 * detail, the remaining points and the exchange record. Each screen is opened by follow, which
 * launches the activity named by the last started intent, so the steps must run in order: each one
 * reads the intent the previous tap produced. idleUntil waits for views that fill from server
 * replies.
 */
package com.selvitec.mall.points

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.ExchangeRecordActivity
import com.selvitec.mall.activity.IntegralActivity
import com.selvitec.mall.activity.IntegralGoodsDetailActivity
import com.selvitec.mall.activity.IntegralOrderDetailActivity
import com.selvitec.mall.activity.IntegralOrderEnsureActivity
import com.selvitec.mall.activity.IntegralRecordActivity
import com.selvitec.mall.activity.MyAddressActivity
import com.selvitec.mall.bean.IntegralIndexBean
import com.selvitec.mall.call
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PointsMallTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own empty server.
     */
    private val server = TestServer.fresh()

    /**
     * Goods row n is grid child n + 1 because child 0 is the header, which holds the points price
     * and the record entries. The method waits for the goods name because the detail screen fills
     * it from the server.
     */
    private fun goodsDetail(mall: Activity, row: Int): IntegralGoodsDetailActivity {
        mall.findViewById<RecyclerView>(R.id.rv_list).getChildAt(row + 1).performClick()
        val detail = follow(IntegralGoodsDetailActivity::class.java)
        idleUntil { detail.text(R.id.tv_goods_name).isNotEmpty() }
        return detail
    }

    @Test
    fun exchangeGoodsForPoints() {
        loginAs(server)
        server.addIntegral("13800000001", 1000)
        val mall = launch(IntegralActivity::class.java).get()
        val grid = mall.findViewById<RecyclerView>(R.id.rv_list)
        // Four children, the header included, means the list has finished loading.
        idleUntil { grid.childCount == 4 }
        // The header's price field and UserConfig.integral both show the 1000 points added above.
        assertEquals("1000", grid.getChildAt(0).text(R.id.tv_price))
        assertEquals(1000, UserConfig.integral)
        grid.getChildAt(0).findViewById<android.view.View>(R.id.rl_integral_detail).performClick()
        val record = follow(IntegralRecordActivity::class.java).findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { record.childCount == 1 }

        // The first goods costs more than the 1000 points, so its button shows the shortage text
        // and is disabled. The second goods costs 800, which the confirm screen shows as its
        // total.
        val tooDear = goodsDetail(mall, 0)
        assertEquals("积分不足", tooDear.text(R.id.tv_ensure))
        assertFalse(tooDear.findViewById<TextView>(R.id.tv_ensure).isEnabled)
        val detail = goodsDetail(mall, 1)
        assertEquals("确认兑现", detail.text(R.id.tv_ensure))
        tap(detail.findViewById(R.id.tv_ensure))
        val ensure = follow(IntegralOrderEnsureActivity::class.java)
        idleUntil { ensure.text(R.id.tv_total_price) == "800积分" }

        tap(ensure.findViewById(R.id.tv_commit))
        // Committing with no address only shows a prompt. The address is then stored through the
        // API instead of the UI.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        call(HttpUtils.api.addAddress(mapOf("consignee" to "张三", "mobile" to "13800000001", "province" to "广东省",
                "city" to "深圳市", "district" to "南山区", "address" to "科技路1号")))
        tap(ensure.findViewById(R.id.cl_address))
        // The confirm screen starts the address list for a result. The test launches that list
        // with the same intent, taps the row, and hands the list's result code and intent back to
        // the confirm screen itself.
        val chooseIntent = nextStarted()!!
        val choose = launch(MyAddressActivity::class.java, chooseIntent).get()
        val addresses = choose.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { addresses.childCount == 1 }
        addresses.getChildAt(0).performClick()
        val picked = shadowOf(choose)
        shadowOf(ensure).receiveResult(chooseIntent, picked.resultCode, picked.resultIntent)
        assertEquals("张三   13800000001", ensure.text(R.id.tv_consignee_info))

        tap(ensure.findViewById(R.id.tv_commit))
        // After commit, a success dialog tagged exchange_success appears. Once the next activity
        // has been started, the dialog is no longer added.
        idleUntil { ensure.fragmentManager.findFragmentByTag("exchange_success") != null }
        val success = ensure.fragmentManager.findFragmentByTag("exchange_success")!!
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.peekNextStartedActivity() != null }
        assertFalse(success.isAdded)
        val order = follow(IntegralOrderDetailActivity::class.java)
        idleUntil { order.text(R.id.tv_integral_price) == "800积分" }
        assertEquals("广东省深圳市南山区科技路1号", order.text(R.id.tv_address))
        // The server now reports 1000 - 800 = 200 points left.
        assertEquals("200", (call(HttpUtils.api.integralIndex(1)) as IntegralIndexBean).userIntegral)
        // Back from the order detail starts the mall again with CLEAR_TOP set. The flags are
        // masked so that other flag bits do not affect the check.
        order.onBackPressed()
        val back = nextStarted()!!
        assertEquals(IntegralActivity::class.java.name to Intent.FLAG_ACTIVITY_CLEAR_TOP,
                back.component!!.className to (back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP))

        // The header's convert-log entry opens the exchange record, which holds the single
        // 800-point exchange.
        mall.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).findViewById<android.view.View>(R.id.rl_convert_log).performClick()
        val exchanges = follow(ExchangeRecordActivity::class.java).findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { exchanges.childCount == 1 }
        assertEquals("800积分", exchanges.getChildAt(0).text(R.id.tv_integral_price))
    }
}
