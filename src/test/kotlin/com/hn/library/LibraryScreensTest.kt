package com.hn.library

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import com.hn.library.basemvc.WebActivity
import com.hn.library.dialog.HnAlertDialog
import com.hn.library.refresh.PtrFrameLayout
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.AboutUsActivity
import com.selvitec.mall.activity.CartActivity
import com.selvitec.mall.activity.FeedbackActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MyAddressActivity
import com.selvitec.mall.activity.SystemMessageActivity
import com.selvitec.mall.call
import com.selvitec.mall.fragment.CartFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The base library as the app's screens use it: list paging, the load mask, subscribeSafe's errors, dialogs, WebActivity. */
@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    private val server = TestServer.fresh()
    private val mobile = "13800000001"

    /** Drags [frame] up past its trigger and lets go, as a finger does (scrolling the list while it can); false to go on waiting. */
    private fun pullUp(frame: View): Boolean {
        val t = SystemClock.uptimeMillis()
        // Three upward moves totalling 300px between down and up, so the frame sees a drag, not a
        // tap.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 350f, MotionEvent.ACTION_MOVE to 300f,
                MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 50f)) {
            val ev = MotionEvent.obtain(t, t, action, 100f, y, 0)
            frame.dispatchTouchEvent(ev)
            ev.recycle()
        }
        return false
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Pulls [frame]'s next page while logged out, so it fails and opens the login screen; then logs in again. */
    private fun failNextPage(frame: View) {
        // Logging out on the server makes the next page request fail with the login error.
        call(HttpUtils.api.logout())
        // Pulls again and again until the app starts a new screen.
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || pullUp(frame) }
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        loginAs(server, mobile)
    }

    private fun alert(a: SystemMessageActivity) = a.fragmentManager.findFragmentByTag("ensure") as HnAlertDialog?

    @Test
    fun listMaskErrorRetryThenPagesUntilAnEmptyPage() {
        val a = launch(SystemMessageActivity::class.java).get()
        // Not logged in: the mask shows the error with a retry, the server's message, and the login screen opens.
        idleUntil { a.getLoadStatus() != 4 }
        assertEquals(2, a.getLoadStatus())
        assertEquals("加载失败，请稍后重试···", text(a, R.id.tv_des1))
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        loginAs(server, mobile)
        // Ten messages fill exactly one page, and the list shows the newest first.
        for (i in 1..10) server.postMessage(mobile, "m$i", "c$i")
        // The retry button switches the mask to loading at once, before any reply arrives.
        a.findViewById<View>(R.id.btn_extra).performClick()
        assertEquals(4, a.getLoadStatus())
        idleUntil { a.getLoadStatus() == 0 }
        assertEquals((10 downTo 1).map { "m$it" }, a.mData.map { it.title })

        val frame = a.findViewById<PtrFrameLayout>(R.id.ptr_refresh)
        // Page 2 fails; after logging in again the next pull asks for page 2 once more.
        failNextPage(frame)
        assertEquals(10, a.mData.size)
        idleUntil { a.mData.size == 11 || pullUp(frame) } // page 2: the new-user coupon message
        // Page 3 is empty: pulling again shows the end and asks for nothing more.
        val footer = frame.getChildAt(1) as TextView
        idleUntil { footer.text == "没有更多了" || pullUp(frame) }
        // The empty page added nothing.
        assertEquals(11, a.mData.size)
    }

    @Test
    fun cartListAsksForAFailedPageAgain() {
        loginAs(server, mobile)
        // Eleven cart rows, one more than the first page holds, so a second page exists.
        listOf("101", "103", "105", "107", "109", "111", "112_114", "116", "119", "120_122", "125").forEachIndexed { i, key ->
            call(HttpUtils.api.addCart(mapOf("goods_id" to "${i + 1}", "goods_spec" to key, "goods_num" to "1", "type" to "0")))
        }
        val a = launch(CartActivity::class.java).get()
        // single throws unless CartActivity holds exactly one CartFragment.
        val rows = (a.supportFragmentManager.fragments.single { it is CartFragment } as CartFragment).mAdapter!!.data
        idleUntil { rows.size == 10 }
        // Page 2 fails; after logging in again the next pull asks for page 2 once more.
        val frame = a.findViewById<PtrFrameLayout>(R.id.ptr_refresh)
        failNextPage(frame)
        idleUntil { rows.size == 11 || pullUp(frame) }
    }

    @Test
    fun addressListAfterADeleteOnPageTwoStartsAgainAtPageOne() {
        loginAs(server, mobile)
        // Eleven addresses need two pages.
        for (i in 1..11) call(HttpUtils.api.addAddress(mapOf("consignee" to "张三", "mobile" to mobile, "province" to "广东省",
                "city" to "深圳市", "district" to "南山区", "address" to "科技园一路${i}号", "isdefault" to "0")))
        val a = launch(MyAddressActivity::class.java).get()
        // Keeps pulling until both pages are loaded.
        idleUntil { a.mData.size == 11 || pullUp(a.findViewById(R.id.ptr_refresh)) }
        val gone = a.mData[0].addressId
        // A long click on the first row opens the delete confirmation tagged "ensure".
        a.findViewById<ViewGroup>(R.id.rv_list).getChildAt(0).performLongClick()
        idleUntil { a.fragmentManager.findFragmentByTag("ensure") != null }
        (a.fragmentManager.findFragmentByTag("ensure") as HnAlertDialog).requireView().findViewById<View>(R.id.tv_positive).performClick()
        // Ten addresses remain, one full page, so the reload from page one shows them all.
        idleUntil { a.mData.size == 10 }
        assertTrue(a.mData.none { it.addressId == gone })
    }

    @Test
    fun ensureDialogCancelsOrConfirmsAndGErrOpensLogin() {
        loginAs(server, mobile)
        server.postMessage(mobile, "hello", "world")
        val a = launch(SystemMessageActivity::class.java).get()
        idleUntil { a.getLoadStatus() == 0 }
        val clear = a.findViewById<View>(R.id.tv_subTitle)

        clear.performClick()
        // The dialog is added through a fragment transaction, so it appears after a loop turn.
        idleUntil { alert(a) != null }
        assertEquals("确定清除全部消息？", alert(a)!!.requireView().findViewById<TextView>(R.id.tv_message).text.toString())
        alert(a)!!.requireView().findViewById<View>(R.id.tv_negative).performClick()
        idleUntil { alert(a) == null }
        // Cancel leaves the server untouched: the list still matches page one on the server.
        assertEquals(a.mData.size, (call(HttpUtils.api.systemMessage(1)) as List<*>).size)

        // Confirm clears on the server and the reloaded list shows the empty mask.
        Thread.sleep(600) // the subtitle takes one click per 500 ms
        clear.performClick()
        idleUntil { alert(a) != null }
        alert(a)!!.requireView().findViewById<View>(R.id.tv_positive).performClick()
        idleUntil { a.getLoadStatus() == 1 }
        // Confirming also dismisses the dialog.
        assertNull(alert(a))
        assertEquals("暂无数据", text(a, R.id.tv_des1))
        assertEquals(0, (call(HttpUtils.api.systemMessage(1)) as List<*>).size)

        // Logged out on the server: clearing goes to subscribeSafe's default handler (code 10000).
        call(HttpUtils.api.logout())
        // Waits out the subtitle's 500 ms click limit again.
        Thread.sleep(600)
        clear.performClick()
        idleUntil { alert(a) != null }
        alert(a)!!.requireView().findViewById<View>(R.id.tv_positive).performClick()
        idleUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadActivityShowsContentAndGErrToastsTheServerMessage() {
        val c = synchronized(server) { // holds the server's replies back: the mask is loading
            // setup runs create through resume while replies are still held back.
            Robolectric.buildActivity(FeedbackActivity::class.java).setup().also { assertEquals(4, it.get().getLoadStatus()) }
        }
        val a = c.get()
        idleUntil { a.getLoadStatus() == 0 }
        // The content state arrives with the feedback types already filled in.
        assertEquals(4, a.findViewById<ViewGroup>(R.id.fl_types).childCount)

        // A single space is refused like empty input.
        a.findViewById<EditText>(R.id.et_input).setText(" ")
        a.findViewById<View>(R.id.btn_commit).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun startAppActivityOpensWebActivityWithTitleAndUrl() {
        val about = launch(AboutUsActivity::class.java).get()
        about.findViewById<View>(R.id.tv_about).performClick()
        val started = nextStarted()!!
        assertEquals(WebActivity::class.java.name, started.component!!.className)
        // Launched with the captured intent, so WebActivity gets its title and URL extras.
        val web = launch(WebActivity::class.java, started).get()
        assertEquals(about.getString(R.string.about_us), text(web, R.id.tv_title))
        assertEquals("http://shop.example/Api/Index/getH5?key=about_us", shadowOf(web.findViewById<WebView>(R.id.wv_web)).lastLoadedUrl)
    }
}
