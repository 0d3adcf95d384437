/*
 * Lets the user add a new shipping address or edit an existing one. An optional Address read from
 * the intent decides three things: the title, whether the form is prefilled, and whether saving
 * calls the edit or the add endpoint. loadData starts an address picker task bound to tv_address,
 * and the picker dialog reopens at that task's last selection. Saving validates the fields in a
 * fixed order and sends them as a string map. On success it flags MyAddressActivity in refreshMap
 * and finishes.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.picker.address_picker.City
import com.hn.library.picker.address_picker.County
import com.hn.library.picker.address_picker.HnAddressPickerTask
import com.hn.library.picker.address_picker.Province
import com.hn.library.util.RegexUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Address
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_address_edit.*

/**
 * 地址编辑
 */

@SuppressLint("SetTextI18n")
class AddressEditActivity : TitleActivity() {

    companion object {
        const val EXTRA_ADDRESS = "extra_address"
    }

    // Created in loadData; until then it is null, and the safe calls in showAddressDialog do
    // nothing.
    private var task: HnAddressPickerTask? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    // Null when EXTRA_ADDRESS is absent, which puts the screen in add mode; non-null switches the
    // title, the prefill and the save endpoint.
    private var mAddress: Address? = null

    override fun initBeforeSetContentView() {
        mAddress = intent.getParcelableExtra(EXTRA_ADDRESS)
    }


    override fun initTitle() {
        if (mAddress == null) {
            setTitleText("新增地址")
        } else {
            setTitleText("编辑地址")
        }
    }

    override fun initListener() {
        super.initListener()
        // Both views feed one throttled click stream tied to this lifecycle, and the emitted view
        // selects the action.
        arrayOf(ll_address, btn_save).setThrottleClickListener()
                .bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        ll_address -> showAddressDialog()
                        btn_save -> saveAddress()
                    }
                }
    }

    // Every field is first checked for emptiness, then for length and format; the first failure
    // shows a toast and returns before any request. For example, the name "A" passes the empty
    // check but fails the 2-15 length rule.
    private fun saveAddress() {

        val name = et_name.trimText()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入收货人")
            return
        }
        val phone = et_phone.trimText()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码")
            return
        }
        val address = tv_address.trimText()
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("请选择地区")
            return
        }
        val detailAddress = et_detail_address.trimText()
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.showShort("请输入详细地址")
            return
        }

        // Both bounds are inclusive, so 2 and 15 characters pass and 16 fails.
        if (name.length < 2 || name.length > 15) {
            ToastUtils.showShort("收货人姓名:2-15个字符限制")
            return
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号")
            return
        }
        // Both bounds are inclusive, so 5 and 60 characters pass and 61 fails.
        if (detailAddress.length < 5 || detailAddress.length > 60) {
            ToastUtils.showShort("详细地址:5-60个字符限制")
            return
        }

        // 地区格式: 省 市 区
        val region = address.split(" ")

        // Sent as "1" or "0" because every value in the params map is a String.
        val defaultAddress = if (cb_is_default.isChecked) "1" else "0"
        // Province, city and district come from the space-separated region text, the same format
        // loadData writes into tv_address.
        val params = hashMapOf<String, String>(
                "consignee" to name,
                "province" to region[0],
                "city" to region[1],
                "district" to region[2],
                "address" to detailAddress,
                "mobile" to phone,
                "isdefault" to defaultAddress
        )
        // Edit mode adds address_id to the same map and calls editAddress; add mode calls
        // addAddress without an id.
        val observable =
                if (mAddress != null) {
                    params.put("address_id", mAddress!!.addressId)
                    HttpUtils.api.editAddress(params)
                } else {
                    HttpUtils.api.addAddress(params)
                }

        // On success it sets the refreshMap entry keyed by MyAddressActivity's simple class name,
        // then closes this screen.
        observable.compose(ApiTransformer(this))
                .subscribeSafe {
                    refreshMap[MyAddressActivity::class.java.simpleName] = true
                    finish()
                }
    }


    override fun loadData() {
        // The task is bound to tv_address, which is the text that saveAddress later splits into
        // the region.
        task = HnAddressPickerTask(this, tv_address)
        task?.execute()
        if (mAddress != null) {
            et_name.setText(mAddress?.consignee)
            et_phone.setText(mAddress?.mobile)
            tv_address.setText("${mAddress?.province} ${mAddress?.city} ${mAddress?.district}")
            et_detail_address.setText(mAddress?.address)
            // Only isDefault == 1 checks the box; any other value leaves it unchecked.
            cb_is_default.isChecked = mAddress?.isDefault == 1
        }
    }

    // Reopens the picker at the task's last province and city, with a county that may be null; if
    // the province or city is missing, it starts from a fixed default region.
    private fun showAddressDialog() {
        val province: Province? = task?.selectProvince
        val city: City? = task?.selectCity
        val county: County? = task?.selectCounty
        if (province != null && city != null) {
            task?.showAddressDialog(province, city, county, true)
        } else {
            task?.showAddressDialog(Province("广东"), City("深圳"), County("南山区"), true)
        }
    }
}
