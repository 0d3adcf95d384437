/*
 * Covers system messages, the home message mark, the promotion screen and chat notifications.
 * Server-side events come from the test server's helpers, while pushes and chat messages are
 * simulated with broadcasts limited to the app's package. Each broadcast is followed by idling the
 * main looper so the receivers run before the assertions.
 */
package com.selvitec.mall.points

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.hn.library.basemvc.WebActivity
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.CouponActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.MessageDetailActivity
import com.selvitec.mall.activity.MyPromoteActivity
import com.selvitec.mall.activity.SystemMessageActivity
import com.selvitec.mall.activity.WithdrawalListActivity
import com.selvitec.mall.browse.drag
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.meiqia.HnMQConversationActivity
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import com.umeng.socialize.ShareAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessagesPromoteTest {
    private val server = TestServer.fresh()
    /**
     * A getter, so each use fetches the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun systemMessagesOpenWhatTheirTypeNamesAndClear() {
        loginAs(server)
        server.postMessage("13800000001", "活动通知", "周末全场包邮")
        server.setBalance("13800000001", "10")
        // The posted notice and the withdrawal each leave a message; the list is expected to hold
        // three.
        call(HttpUtils.api.withdrawal("5", "13800000001", "张三"))
        val screen = launch(SystemMessageActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil { list.childCount == 3 }
        // Rows open by message type: the first goes to the withdrawal list, the third to coupons,
        // the second to the message detail.
        list.getChildAt(0).performClick()
        assertEquals(WithdrawalListActivity::class.java.name, nextStarted()!!.component!!.className)
        list.getChildAt(2).performClick()
        assertEquals(CouponActivity::class.java.name, nextStarted()!!.component!!.className)
        list.getChildAt(1).performClick()
        val detail = follow(MessageDetailActivity::class.java)
        assertEquals("周末全场包邮", detail.text(R.id.tv_message_content))

        // Clearing all messages goes through the ensure confirm; the server list is empty
        // afterwards.
        tap(screen.findViewById(R.id.tv_subTitle))
        screen.confirm("ensure")
        idleUntil { screen.listStatus() == 1 }
        assertEquals(0, (call(HttpUtils.api.systemMessage(1)) as List<*>).size)
    }

    @Test
    fun pushedMessageMarksTheHomeMessageIcon() {
        loginAs(server)
        val main = launch(MainActivity::class.java).get()
        val icon = main.findViewById<View>(com.selvitec.mall.yunlefan.R.id.iv_message)
        assertFalse(icon.isSelected)
        // Setting the package keeps the broadcast to this app's receivers.
        app.sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(icon.isSelected)
        icon.performClick()
        // Tapping the icon clears the mark and opens the message list.
        assertFalse(icon.isSelected)
        assertEquals(SystemMessageActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun myPromotionApplyShareAndInstructions() {
        loginAs(server)
        val screen = launch(MyPromoteActivity::class.java, Intent().putExtra("extra_promote_status_flag", 0)).get()
        idleUntil { screen.text(R.id.tv_num) == "0人" }
        tap(screen.findViewById(R.id.iv_apply_become_promoter))
        // The apply confirm is tagged title; afterwards the promoted layout shows and the server
        // reports 2 invited.
        screen.confirm("title")
        idleUntil { screen.findViewById<View>(R.id.cl_is_promoted).visibility == View.VISIBLE }
        assertEquals(2, (call(HttpUtils.api.userInfo()) as UserInfoBean).invited)
        // a failed pull ends, so the next pull shows the new income
        call(HttpUtils.api.logout())
        val ptr = screen.findViewById<View>(R.id.ptr_refresh)
        // A 400f drag on the refresh layout starts a pull.
        drag(ptr, 400f)
        // Logged out, the refresh fails with a login prompt and a LoginActivity start.
        idleUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        loginAs(server)
        // 50 points added on the server show as an income of 50 after the next pull.
        server.addIntegral("13800000001", 50)
        drag(ptr, 400f)
        idleUntil { screen.text(R.id.tv_income) == "50" }
        // Flag 2 opens the screen straight into the promoted layout, with the can-promote part
        // hidden.
        val again = launch(MyPromoteActivity::class.java, Intent().putExtra("extra_promote_status_flag", 2)).get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.cl_is_promoted).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.cl_is_can_promote).visibility)

        // With the share target reported as installed, each of the four targets ends in the 分享成功
        // toast; the finally block puts the flag back so later tests see it unset.
        ShareAction.setInstalled(true)
        try {
            for (target in listOf(R.id.tv_qq, R.id.tv_weixin, R.id.tv_weixin_circle, R.id.tv_copy)) {
                // Reset so each round's check sees only its own toast.
                ShadowToast.reset()
                tap(screen.findViewById(R.id.iv_share))
                idleUntil { screen.fragmentManager.findFragmentByTag("share")?.view != null }
                tap(screen.fragmentManager.findFragmentByTag("share").view!!.findViewById(target))
                assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
            }
        } finally {
            ShareAction.setInstalled(false)
        }
        ShadowToast.reset()
        tap(screen.findViewById(R.id.iv_share))
        idleUntil { screen.fragmentManager.findFragmentByTag("share")?.view != null }
        tap(screen.fragmentManager.findFragmentByTag("share").view!!.findViewById(R.id.tv_qq))
        // With the target not installed, sharing shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast())

        tap(screen.findViewById(R.id.tv_promoter_instructions))
        val web = nextStarted()!!
        // The instructions open the library's WebActivity at the server's H5 page for the invited
        // key.
        assertEquals(WebActivity::class.java.name to "https://mall.example/Api/Index/getH5?key=invited",
                web.component!!.className to web.getStringExtra("url"))
    }

    @Test
    fun chatMessagesNotifyOnlyWhenTheChatIsClosed() {
        val chat = launch(HnMQConversationActivity::class.java)
        // The chat input bar is reached by position: the content view's first child, then its
        // second child; its first child is the text field and its second the send button.
        val bar = (chat.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        (bar.getChildAt(0) as EditText).setText("你好")
        bar.getChildAt(1).performClick()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val newMessage = Intent("new_msg_received_action").setPackage(app.packageName).putExtra("msgId", "1")
        app.sendBroadcast(newMessage)
        shadowOf(Looper.getMainLooper()).idle()
        // While the chat screen is open, a new-message broadcast posts no notification.
        assertEquals(0, notifications.size())

        // Once the chat is destroyed the same broadcast posts notification 1.
        chat.pause().stop().destroy()
        app.sendBroadcast(newMessage)
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(notifications.getNotification(1))
        // The title counts one unread message and the text is the message sent above.
        assertEquals("您有1条未读消息" to "你好", posted.contentTitle.toString() to posted.contentText.toString())
        val open = shadowOf(notifications.getNotification(1).contentIntent).savedIntent
        assertEquals(HnMQConversationActivity::class.java.name, open.component!!.className)
    }
}
