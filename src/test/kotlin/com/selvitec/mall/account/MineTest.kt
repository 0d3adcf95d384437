/*
 * Tests the mine tab of MainActivity and the profile-editing screens. mine() opens the main
 * screen, switches to the tab, drains every start queued so far and returns the tab fragment's
 * view. Tests first shape server state through API calls: logging in, adding to the cart, or
 * logging out on the server only. They then wait for views to show it and compare the views with
 * serverUser. Profile edits run through their child screens, and each change is checked both on
 * the server and in the refreshed profile rows.
 */
package com.selvitec.mall.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hn.library.picker.photo_picker.HnPhotoDialog
import com.selvitec.mall.R
import com.selvitec.mall.activity.AboutUsActivity
import com.selvitec.mall.activity.CompanyNameEditActivity
import com.selvitec.mall.activity.EditUserInfoActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.NameEditActivity
import com.selvitec.mall.activity.NickEditActivity
import com.selvitec.mall.activity.OrderListActivity
import com.selvitec.mall.activity.SettingActivity
import com.selvitec.mall.activity.WalletActivity
import com.selvitec.mall.call
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J07 the mine screen, J08 edit profile. */
class MineTest : ScreenTest() {
    /** The main screen on its mine tab. */
    private fun mine(): View {
        val main = launch(MainActivity::class.java).get()
        // The child at index 4 of ctl_menu is tapped, and its content is read below from the
        // fragment tagged "4".
        tap(main.findViewById<ViewGroup>(R.id.ctl_menu).getChildAt(4))
        // nextStarted pops starts one at a time; draining them all means later started and
        // nextStarted calls see only starts caused by the test's own taps.
        while (nextStarted() != null) Unit
        return main.supportFragmentManager.findFragmentByTag("4").view!!
    }

    @Test
    fun mineScreen() {
        loginAs(server, phone)
        // Two units of goods 1 give the tab a cart count to show; the expected number is read back
        // from the server rather than fixed.
        call(HttpUtils.api.addCart(mapOf("goods_id" to "1", "goods_num" to "2")))
        val mine = mine()
        // The nickname arrives asynchronously; the expected value is the server's default nickname
        // for 13800000001.
        idleUntil { mine.findViewById<TextView>(R.id.tv_nick).text.toString() == "用户0001" }
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_to_login).visibility)
        val cart = mine.findViewById<TextView>(R.id.mv_shop_cart)
        assertEquals(View.VISIBLE, cart.visibility)
        assertEquals(serverUser().cartGoodsNum.toString(), cart.text.toString())
        // With no unpaid orders, the wait-pay badge is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, mine.findViewById<View>(R.id.mv_wait_pay).visibility)

        // started pops each intent, so each tap in the loop is checked against its own start.
        for ((id, screen) in listOf(R.id.tv_my_wallet to WalletActivity::class.java, R.id.tv_my_set to SettingActivity::class.java,
                R.id.iv_to_edit_userinfo to EditUserInfoActivity::class.java, R.id.tv_about to AboutUsActivity::class.java)) {
            tap(mine.findViewById(id))
            assertEquals(screen.name, started())
        }
        tap(mine.findViewById(R.id.rl_wait_send))
        val orders = nextStarted()!!
        assertEquals(OrderListActivity::class.java.name, orders.component!!.className)
        // The wait-send row opens the order list with "extra_first_select" set to 2.
        assertEquals(2, orders.getIntExtra("extra_first_select", -1))
    }

    @Test
    fun mineLoggedOut() {
        loginAs(server, phone)
        // The logout goes to the server only, so the locally saved user remains. The tab then
        // shows the login prompt and hides the nickname, and it does not start the login screen by
        // itself.
        call(HttpUtils.api.logout())
        val mine = mine()
        idleUntil { mine.findViewById<View>(R.id.tv_to_login).visibility == View.VISIBLE }
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_nick).visibility)
        assertNotEquals(View.VISIBLE, mine.findViewById<View>(R.id.mv_shop_cart).visibility)
        assertNull(nextStarted())

        // With the local user cleared, the wallet entry leads to LoginActivity, while about us
        // still opens directly.
        UserConfig.clearUserInfo()
        tap(mine.findViewById(R.id.tv_my_wallet))
        assertEquals(LoginActivity::class.java.name, started())
        tap(mine.findViewById(R.id.tv_about))
        assertEquals(AboutUsActivity::class.java.name, started())
    }

    @Test
    fun editProfile() {
        loginAs(server, phone)
        // Camera permission is granted up front so that the photo dialog's camera row can start
        // the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val controller = launch(EditUserInfoActivity::class.java)
        val edit = controller.get()
        edit.tap(R.id.rl_icon)
        val photo = edit.fragmentManager.findFragmentByTag("icon") as HnPhotoDialog
        val rows = ArrayList<View>()
        // The dialog's rows are found by their text, and the first match is tapped.
        photo.dialog.window!!.decorView.findViewsWithText(rows, "拍照", View.FIND_VIEWS_WITH_TEXT)
        tap(rows[0])
        val camera = nextStarted()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        // The camera result is handed straight to the dialog fragment: request code 1 and a 40 by
        // 40 bitmap in the "data" extra. The upload and save follow from this.
        photo.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("data", shot))
        toast(str(R.string.save_success))
        val head = serverUser().headPic
        // The new head path must be under the server's upload folder and also saved in UserConfig.
        assertTrue(head, head.startsWith("/Public/upload/file/"))
        assertEquals(head, UserConfig.head_pic)

        val nick = edit.open(R.id.rl_nick, NickEditActivity::class.java)
        assertEquals("用户0001", nick.text(R.id.et_nick))
        nick.type(R.id.et_nick, "阿青")
        nick.tap(R.id.tv_subTitle)
        idleUntil { nick.isFinishing }

        val name = edit.open(R.id.rl_name, NameEditActivity::class.java)
        name.type(R.id.et_name, "张三")
        name.tap(R.id.tv_subTitle)
        idleUntil { name.isFinishing }

        val company = edit.open(R.id.rl_company, CompanyNameEditActivity::class.java)
        company.type(R.id.et_company_name, "青果")
        // tv_number shows the typed length over 50; "青果" is two characters, so it reads "2/50".
        assertEquals("2/50", company.text(R.id.tv_number))
        company.tap(R.id.tv_subTitle)
        idleUntil { company.isFinishing }

        val user = serverUser()
        assertEquals(listOf("阿青", "张三", "青果"), listOf(user.nickname, user.real_name, user.company))
        // Pausing and resuming the profile screen makes its rows show the values saved by the
        // three child screens.
        controller.pause().resume()
        assertEquals(listOf("阿青", "张三", "青果"), listOf(R.id.tv_nick, R.id.tv_name, R.id.tv_company).map { edit.text(it) })
    }

    @Test
    fun editProfileEmptyFields() {
        loginAs(server, phone)
        for ((screen, message) in listOf(NickEditActivity::class.java to R.string.nick_not_null,
                NameEditActivity::class.java to R.string.name_not_null,
                CompanyNameEditActivity::class.java to R.string.company_name_not_null)) {
            // Empty "nick" and "name" extras make each screen start blank. Saving then shows that
            // screen's not-null message and keeps it open.
            val edit = launch(screen, Intent().putExtra("nick", "").putExtra("name", "")).get()
            edit.tap(R.id.tv_subTitle)
            toast(str(message))
            assertTrue(!edit.isFinishing)
        }
        // The server's nickname is still the default, so none of the empty saves reached it.
        assertEquals("用户0001", serverUser().nickname)
    }
}
