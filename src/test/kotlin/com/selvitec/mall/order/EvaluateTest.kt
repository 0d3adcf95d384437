/*
 * Walks a received order through the review screen: text, a star rating, two photos picked one at
 * a time, then publish. The photo picker is not run; each pick is answered by feeding a result
 * intent back to the activity through Robolectric, and the server's order status and comment list
 * confirm what was sent.
 */
package com.selvitec.mall.order

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.hn.library.extension.refreshMap
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.EvaluateActivity
import com.selvitec.mall.bean.CommentBean
import com.selvitec.mall.bean.OrderDetailBean
import com.selvitec.mall.call
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EvaluateTest {
    private val server = TestServer.fresh()
    private val api = HttpUtils.api

    @Test
    fun reviewReceivedOrder() {
        val user = loginAs(server)
        val id = shippedOrder(server, user.mobile, "3", "105")
        // The review screen needs a received order, so receipt is confirmed through the API first.
        call(api.ensureReceived(id))
        val act = open(EvaluateActivity::class.java, Intent().putExtra("order_id", id)) { a -> a.window.decorView.all().any { it.id == R.id.et_evaluate } }
        val root = act.window.decorView
        root.all().filterIsInstance<EditText>().first { it.id == R.id.et_evaluate }.setText("很甜，下次再买")
        val bar = root.all().filterIsInstance<AppCompatRatingBar>().first()
        // Zero stars from the user is refused with a toast and the bar is set back to one.
        bar.onRatingBarChangeListener.onRatingChanged(bar, 0f, true)
        assertEquals("最低只能给1星哦", ShadowToast.getTextOfLatestToast())
        assertEquals(1f, bar.rating)
        bar.onRatingBarChangeListener.onRatingChanged(bar, 4f, true)
        // two photos, one pick each: the add slot opens the picker with the row's photos selected, and it hands back the
        // whole selection
        val photos = listOf("apple.jpg", "pear.jpg").map { File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), it) }
        photos[0].parentFile!!.mkdirs()
        // Real 20×20 JPEG files give the upload actual bytes to send.
        photos.forEach { p -> p.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        val images = root.all().first { it.id == R.id.rv_images } as RecyclerView
        for (n in 1..2) {
            // Child n-1 is the add slot after n-1 photos; the picker it opens must carry the paths
            // already in the row.
            tap(images.getChildAt(n - 1))
            val pick = shadowOf(act).nextStartedActivityForResult
            assertEquals(photos.take(n - 1).map { it.path }, pick.intent.getStringArrayListExtra("SELECTED_PHOTOS") ?: emptyList<String>())
            shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                    Intent().putStringArrayListExtra("SELECTED_PHOTOS", ArrayList(photos.take(n).map { it.path })))
            // Runs the posted adapter update so the next round taps the new add slot.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // two photos, then the add slot
        assertEquals(listOf(0, 0, 1), images.adapter.let { a -> (0 until a.itemCount).map { a.getItemViewType(it) } })
        // Cleared so the order-list flag below is set by this publish.
        refreshMap.clear()
        tap(act.window.decorView.text("发布"))
        idleUntil { act.isFinishing }
        // Status 5 is what the order detail reports once the review is published.
        assertEquals(5, (call(api.orderDetail(id)) as OrderDetailBean).orderStatus)
        val comment = (call(api.commentList("3", 1)) as CommentBean).comment.first { it.content == "很甜，下次再买" }
        // Both photos were uploaded: the stored image paths carry the server's upload prefix.
        assertEquals(2, comment.img.count { it.startsWith("/Public/upload/file/") })
        assertEquals(4f, comment.goodsRank.toFloat())
        assertEquals(true, refreshMap["OrderListFragment4"])
    }
}
