/*
 * Tests the address list and address edit screens against the logged-in server. The covered flows
 * are adding from an empty list, editing, deleting through a confirmation dialog, the order of the
 * save checks, and choose mode returning the tapped address. After each UI step, the stored
 * addresses are read back through addressList, so the test checks what the server holds and not
 * only what the screen shows. Region input goes through pickRegion, which has to wait for the
 * picker's data.
 */
package com.selvitec.mall.wallet

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.hn.library.dialog.HnAlertDialog
import com.hn.library.extension.refreshMap
import com.selvitec.mall.R
import com.selvitec.mall.activity.AddressEditActivity
import com.selvitec.mall.activity.MyAddressActivity
import com.selvitec.mall.bean.Address
import com.selvitec.mall.call
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AddressTest : LoggedIn() {
    /**
     * Reads page 1 of the stored addresses.
     */
    @Suppress("UNCHECKED_CAST")
    private fun addresses() = call(api.addressList(1)) as List<Address>

    /** Opens the region picker (once its data is read) and takes the region it opens at. */
    private fun pickRegion(a: Activity) {
        // The reset keeps a dialog from an earlier call from counting. Then up to 20 taps are made
        // until a picker appears; if none appears, the next line fails.
        ShadowAlertDialog.reset()
        repeat(20) { if (ShadowAlertDialog.getLatestAlertDialog() == null) tap(a.findViewById(R.id.ll_address)) }
        // The positive button accepts the region the picker opened at. Idling the main looper
        // applies that choice before the caller goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fill(a: Activity, name: String, phone: String, detail: String) {
        a.findViewById<EditText>(R.id.et_name).setText(name)
        a.findViewById<EditText>(R.id.et_phone).setText(phone)
        a.findViewById<EditText>(R.id.et_detail_address).setText(detail)
    }

    private fun rows(a: MyAddressActivity) = a.findViewById<RecyclerView>(R.id.rv_list)

    // J39
    @Test
    fun addAnAddressFromTheEmptyListThenEditAndDeleteIt() {
        val list = launch(MyAddressActivity::class.java)
        val a = list.get()
        // Status 1 is the empty-list state. The extra button there opens the edit screen.
        idleUntil { a.getLoadStatus() == 1 }
        a.findViewById<TextView>(R.id.btn_extra).performClick()
        val edit = launch(AddressEditActivity::class.java, nextStarted()).get()
        fill(edit, "张三", "13800000001", "科技园一路1号")
        pickRegion(edit)
        edit.findViewById<CheckBox>(R.id.cb_is_default).isChecked = true
        tap(edit.findViewById(R.id.btn_save))
        // The edit screen finishes only after a successful save.
        idleUntil { edit.isFinishing }
        val saved = addresses().single()
        // The checked default box is stored as isDefault 1.
        assertEquals(listOf("张三", "13800000001", "科技园一路1号", 1), listOf(saved.consignee, saved.mobile, saved.address, saved.isDefault))
        // The region field shows province, city and district joined by spaces.
        assertEquals(edit.findViewById<TextView>(R.id.tv_address).text.toString(), "${saved.province} ${saved.city} ${saved.district}")

        // Pausing and resuming makes the list load again, which now gives one row with the default
        // tag visible.
        list.pause().resume()
        idleUntil { rows(a).childCount == 1 }
        val row = rows(a).getChildAt(0)
        assertEquals("张三", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_default).visibility)

        row.findViewById<View>(R.id.iv_edit).performClick()
        val edit2 = launch(AddressEditActivity::class.java, nextStarted()).get()
        assertEquals("编辑地址", edit2.findViewById<TextView>(R.id.tv_title).text.toString())
        edit2.findViewById<EditText>(R.id.et_name).setText("李四")
        tap(edit2.findViewById(R.id.btn_save))
        idleUntil { edit2.isFinishing }
        // An edit keeps the same addressId and province and leaves a single record, so it updates
        // the address rather than adding one.
        assertEquals(listOf("李四", saved.province, saved.addressId), addresses().single().let { listOf(it.consignee, it.province, it.addressId) })

        // A long click shows the dialog tagged ensure. Idling lets that fragment be committed
        // before it is looked up.
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ensure = a.fragmentManager.findFragmentByTag("ensure") as HnAlertDialog
        assertEquals("确定删除此地址吗？", ensure.requireView().findViewById<TextView>(R.id.tv_message).text.toString())
        // Confirming deletes the address on the server, and the list goes back to its empty state.
        assertEquals("删除成功", toastOf { ensure.requireView().findViewById<View>(R.id.tv_positive).performClick() })
        assertTrue(addresses().isEmpty())
        idleUntil { a.getLoadStatus() == 1 }
    }

    @Test
    fun inputChecksInTheirOrder() {
        val a = launch(AddressEditActivity::class.java).get()
        val save = a.findViewById<View>(R.id.btn_save)
        // Each save shows only the first failing check. Empty fields are checked first, then the
        // region, then the lengths and the phone format.
        assertEquals("请输入收货人", toastOf { tap(save) })
        fill(a, "张", "", "")
        assertEquals("请输入手机号码", toastOf { tap(save) })
        fill(a, "张", "1380000", "")
        assertEquals("请选择地区", toastOf { tap(save) })
        pickRegion(a)
        assertEquals("请输入详细地址", toastOf { tap(save) })
        fill(a, "张", "1380000", "一号")
        // A one-character name fails the 2 to 15 range, while 张三 passes.
        assertEquals("收货人姓名:2-15个字符限制", toastOf { tap(save) })
        fill(a, "张三", "1380000", "一号")
        // A seven-digit number fails the phone format check.
        assertEquals("请输入正确的手机号", toastOf { tap(save) })
        fill(a, "张三", "13800000001", "一号")
        // A two-character detail fails the 5 to 60 range. No check passed in full, so nothing was
        // stored.
        assertEquals("详细地址:5-60个字符限制", toastOf { tap(save) })
        assertTrue(addresses().isEmpty())
    }

    @Test
    fun chooseModeReturnsTheTappedAddress() {
        call(api.addAddress(mapOf("consignee" to "张三", "mobile" to "13800000001", "province" to "广东省", "city" to "深圳市",
                "district" to "南山区", "address" to "科技园一路1号", "isdefault" to "0")))
        // Choose flag 1 makes a row tap return that row's address instead of opening it.
        val list = launch(MyAddressActivity::class.java, Intent().putExtra("extra_choose_flag", 1))
        val a = list.get()
        idleUntil { rows(a).childCount == 1 }
        rows(a).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(addresses().single(), shadowOf(a).resultIntent.getParcelableExtra<Address>("extra_address"))
        // The key is cleared first, so the check below proves that destroying the list screen sets
        // the refresh flag for the order confirm screen.
        refreshMap.remove("OrderEnsureActivity")
        list.destroy()
        assertEquals(true, refreshMap["OrderEnsureActivity"])
    }
}
