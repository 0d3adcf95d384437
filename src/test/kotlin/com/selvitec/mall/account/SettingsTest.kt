/*
 * Tests the settings screen, the about-us links and the feedback screen. settings covers cache
 * clearing, the update check against versions published on the server, and the notification
 * switch, checked through JPush and SPUtils. The feedback helper waits for the server's feedback
 * types, writes PNG files to the cache and returns them through the picker result. Each feedback
 * test commits and then reads the single stored feedback from the server.
 */
package com.selvitec.mall.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import cn.jpush.android.api.JPushInterface
import com.hn.library.basemvc.WebActivity
import com.hn.library.update.HnAppUpdateService
import com.hn.library.util.SPUtils
import com.selvitec.mall.R
import com.selvitec.mall.activity.AboutUsActivity
import com.selvitec.mall.activity.FeedbackActivity
import com.selvitec.mall.activity.SettingActivity
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J51 settings, J52 about us, J53 feedback. */
class SettingsTest : ScreenTest() {
    @Test
    fun settings() {
        loginAs(server)
        // 50,000 bytes in the cache folder give the shown cache size something to shrink when the
        // cache is cleared.
        val junk = File(RuntimeEnvironment.getApplication().cacheDir, "junk").apply { writeBytes(ByteArray(50_000)) }
        val setting = launch(SettingActivity::class.java).get()
        assertEquals("1.0.3", setting.text(R.id.tv_version))
        val size = setting.text(R.id.tv_cache)
        setting.tap(R.id.rl_clear_cache)
        tap(setting.dialog("ensure").findViewById(R.id.tv_positive))
        assertFalse(junk.exists())
        assertNotEquals(size, setting.text(R.id.tv_cache))

        // Before any version is published, the update tap only shows the new_version toast.
        setting.tap(R.id.rl_version_update)
        toast(str(R.string.new_version))
        // Publishing 1.0.4 brings up the "title" dialog. Confirming it starts HnAppUpdateService
        // with the apk path and dismisses the dialog.
        server.publishVersion("1.0.4")
        setting.tap(R.id.rl_version_update)
        idleUntil { setting.fragmentManager.findFragmentByTag("title") != null }
        tap(setting.dialog("title").findViewById(R.id.tv_positive))
        val update = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(HnAppUpdateService::class.java.name, update.component!!.className)
        assertEquals("/Public/app/mall.apk", update.getStringExtra("downLoadUrl"))
        assertNull(setting.fragmentManager.findFragmentByTag("title"))
        // The dialog also appears for 1.0.10, which a character-by-character comparison with 1.0.3
        // would rank lower.
        server.publishVersion("1.0.10")
        setting.tap(R.id.rl_version_update)
        idleUntil { setting.fragmentManager.findFragmentByTag("title") != null }

        // The switch starts on. Each tap stops or resumes push and stores the choice under
        // IS_OPEN_NOTIFACATION. The opposite defaults passed to getBoolean make each check fail if
        // the key was never written.
        val remind = setting.findViewById<Switch>(R.id.sw_remind)
        assertTrue(remind.isChecked)
        tap(remind)
        assertTrue(JPushInterface.isPushStopped(setting))
        assertFalse(SPUtils.getInstance().getBoolean("IS_OPEN_NOTIFACATION", true))
        tap(remind)
        assertFalse(JPushInterface.isPushStopped(setting))
        assertTrue(SPUtils.getInstance().getBoolean("IS_OPEN_NOTIFACATION", false))
    }

    @Test
    fun aboutUs() {
        val about = launch(AboutUsActivity::class.java).get()
        // The version line is the current_version string followed directly by the version.
        assertEquals(str(R.string.current_version) + "1.0.3", about.text(R.id.tv_version))
        // Each link opens WebActivity on the getH5 page with its own key.
        for ((id, key) in listOf(R.id.tv_about to "about_us", R.id.tv_contact_us to "contact_us",
                R.id.tv_official_accounts to "public_number")) {
            about.tap(id)
            val page = nextStarted()!!
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals("http://shop.example/Api/Index/getH5?key=$key", page.getStringExtra("url"))
        }
        about.tap(R.id.tv_feedback)
        assertEquals(FeedbackActivity::class.java.name, started())
    }

    /** Feedback open with its types, [count] photos picked through the picker. */
    private fun feedback(count: Int): FeedbackActivity {
        val screen = launch(FeedbackActivity::class.java).get()
        // The type chips come from the server, so the helper waits until at least one is shown.
        idleUntil { screen.findViewById<ViewGroup>(R.id.fl_types).childCount > 0 }
        // Writes [count] 60 by 60 PNG files into the cache folder and keeps their paths for the
        // picker result.
        val photos = (1..count).mapTo(ArrayList()) { i ->
            File(screen.cacheDir, "photo$i.png").apply {
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream())
            }.path
        }
        // Before any photo is picked, the first cell of rv_imgs starts the picker. Its intent is
        // answered with the paths under "SELECTED_PHOTOS".
        tap(screen.findViewById<ViewGroup>(R.id.rv_imgs).getChildAt(0))
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK,
                Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos))
        return screen
    }

    @Test
    fun commitFeedbackWithPhotos() {
        loginAs(server)
        val screen = feedback(2)
        val types = screen.findViewById<ViewGroup>(R.id.fl_types)
        // The first type is selected by default, and selecting another deselects it.
        assertTrue(types.getChildAt(0).isSelected)
        tap(types.getChildAt(1))
        assertTrue(types.getChildAt(1).isSelected)
        assertFalse(types.getChildAt(0).isSelected)
        // Commit stays disabled until text is typed; after that the counter shows length over 200,
        // here "4/200".
        assertFalse(screen.findViewById<View>(R.id.btn_commit).isEnabled)
        screen.type(R.id.et_input, "发货太慢")
        assertEquals("4/200", screen.text(R.id.tv_words_count))
        screen.tap(R.id.btn_commit)
        toast("提交成功")
        assertTrue(screen.isFinishing)
        val sent = server.feedback().single()
        // The second chip sends feedback_type_id "2".
        assertEquals(listOf("2", "发货太慢"), listOf(sent["feedback_type_id"], sent["content"]))
        // The uploaded image paths arrive as one string joined by ", ", so two photos give two
        // paths.
        val urls = (sent["img"] as String).split(", ")
        assertEquals(2, urls.size)
        assertTrue(urls.all { it.startsWith("/Public/upload/file/") })
    }

    @Test
    fun feedbackWithADeletedPhoto() {
        val screen = feedback(1)
        // Once a photo is picked, tapping the first cell asks to delete it. Confirming leaves one
        // cell, and the feedback is sent with an empty img.
        tap(screen.findViewById<ViewGroup>(R.id.rv_imgs).getChildAt(0))
        tap(screen.dialog("ensure").findViewById(R.id.tv_positive))
        assertEquals(1, screen.findViewById<ViewGroup>(R.id.rv_imgs).childCount)
        screen.type(R.id.et_input, "好")
        screen.tap(R.id.btn_commit)
        toast("提交成功")
        assertEquals("", server.feedback().single()["img"])
    }
}
