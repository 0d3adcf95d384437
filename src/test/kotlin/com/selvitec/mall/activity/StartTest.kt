/*
 * Drives the app's start flow and main screen under Robolectric. It covers the splash, the guide
 * and main on a first run, and a preloaded guide that leaves only from its last page. It also
 * covers the main tabs, the login redirect from the chat tab, the cart badge and the double back
 * press. Each test launches an activity, waits with idleUntil for asynchronous work, and then
 * checks the next started intent or what a view shows.
 */
package com.selvitec.mall.activity

import android.view.ViewGroup
import com.hn.library.tab.widget.MsgView
import com.hn.library.util.SPUtils
import com.selvitec.mall.TestServer
import com.selvitec.mall.awaitStarted
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit makes a new StartTest instance for each test method, so each test gets its own
     * TestServer.fresh() result.
     */
    private val server = TestServer.fresh()

    /** J54: a first run goes from the splash through the guide to the main screen; the next run skips the guide. */
    @Test
    fun firstRunShowsTheGuideAndTheNextRunGoesStraightToMain() {
        launch(SplashActivity::class.java)
        val guideIntent = awaitStarted()
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)
        // The splash's guide download finishes before the tap, as the next run reads what it stored.
        idleUntil { SPUtils.getInstance().getString("guide_update_time") == "1717200000" }
        val guide = launch(GuideActivity::class.java, guideIntent).get()
        // The pager is moved to its last page before the click, because a click on an earlier page
        // starts nothing, as the second test checks.
        guide.vp_guide.currentItem = guide.vp_guide.adapter!!.count - 1
        guide.vp_guide.getChildAt(guide.vp_guide.childCount - 1).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)

        // The second splash launch runs with the preferences left by the first run, and this time
        // main is expected to start directly, without the guide.
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
    }

    /** J54: a downloaded five-page guide opens the main screen from its last page only. */
    @Test
    fun aDownloadedGuideGoesToMainFromItsLastPage() {
        // These preferences stand for a downloaded guide of five pages, which have indexes 0 to 4.
        SPUtils.getInstance().put("guide_size", 5)
        SPUtils.getInstance().put("has_new_guide", true)
        val guide = launch(GuideActivity::class.java).get()
        guide.vp_guide.currentItem = 2
        guide.vp_guide.getChildAt(2).performClick()
        // A tap on a middle page must not start any activity.
        assertNull(nextStarted())
        guide.vp_guide.currentItem = 4
        // The pager shows page 4, the last page, and the click goes to its last child.
        guide.vp_guide.getChildAt(guide.vp_guide.childCount - 1).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
    }

    /** J56: the tabs switch their content, the chat tab asks for login and snaps back, the cart badge, back twice. */
    @Test
    fun mainTabsBadgeAndBack() {
        // The controller is kept so the test can drive the pause and resume steps later.
        val controller = launch(MainActivity::class.java)
        val main = controller.get()
        val tabs = main.ctl_menu
        // Fragments are looked up by the tab index as their tag: "1" for this tab and "0" for the
        // first one. The wait covers the fragment transaction completing later.
        tabs.getChildAt(1).performClick()
        idleUntil { main.supportFragmentManager.findFragmentByTag("1")?.isVisible == true }
        assertFalse(main.supportFragmentManager.findFragmentByTag("0")!!.isVisible)

        tabs.getChildAt(2).performClick()
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        // After LoginActivity is asked for, the pause and resume pair stands for coming back from
        // it, and the selected tab must be back on tab 1.
        controller.pause().resume()
        assertEquals(1, tabs.currentTab)

        // Two addCart calls use the same goods_id with different goods_spec values, and the badge
        // is expected to read "2".
        loginAs(server)
        call(HttpUtils.api.addCart(mapOf("goods_id" to "1", "goods_spec" to "101", "goods_num" to "1", "type" to "0")))
        call(HttpUtils.api.addCart(mapOf("goods_id" to "1", "goods_spec" to "102", "goods_num" to "1", "type" to "0")))
        tabs.getChildAt(3).performClick()
        // The badge is the second child of the fourth tab's view group.
        val badge = (tabs.getChildAt(3) as ViewGroup).getChildAt(1) as MsgView
        idleUntil { badge.isShown }
        assertEquals("2", badge.text.toString())

        // The first back press only shows the toast and leaves the activity running. The second
        // press finishes it.
        main.onBackPressed()
        assertEquals("再按一下 确认退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
