/*
 * Changes the login password. The user enters the old and new passwords, which are checked locally
 * before modifyPassword is called, and the screen closes on success. An eye icon switches the
 * new-password field between masked and visible text, with mIsShown tracking the current state.
 * Taps on the icon and on the confirm button share one throttled click stream.
 */
package com.selvitec.mall.activity

import android.text.InputType
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : TitleActivity() {
    // True while the new password shows as plain text; it starts false, meaning the field begins
    // masked.
    private var mIsShown = false

    override fun initTitle() {
        setTitleText(getString(R.string.edit_login_password))
    }

    override fun initListener() {
        super.initListener()
        setThrottleClickListener(iv_eye, btn_ensure).bindToLifecycle(this)
                .subscribeSafe(onNext = {
                    when (it) {
                        iv_eye -> switchShowPassword()
                        btn_ensure -> modifyPassword()
                    }
                })
    }

    private fun modifyPassword() {
        val oldPassword = et_old_password.trimText()
        if (oldPassword.isEmpty()) {
            ToastUtils.showShort(getString(R.string.please_input_old_password))
            return
        }

        val newPassword = et_new_password.trimText()
        if (newPassword.isEmpty()) {
            ToastUtils.showShort(getString(R.string.please_input_new_password))
            return
        }

        // Allowed length is 6 to 20 characters inclusive, counted after trimming; for example, 5
        // characters are rejected and 20 are accepted.
        if (newPassword.length < 6 || newPassword.length > 20) {
            ToastUtils.showShort(getString(R.string.input_password_hinr))
            return
        }
        // Both passwords are passed as separate arguments; only the success path is handled here,
        // with a toast and then the screen closing.
        HttpUtils.api.modifyPassword(oldPassword, newPassword)
                .compose(ApiTransformer(this))
                .subscribeSafe(onNext = {
                    ToastUtils.showShort(getString(R.string.edit_success))
                    finish()
                })
    }


    /**
     * 切换是否显示密码
     */
    private fun switchShowPassword() {
        // Only the new-password field is switched; the old-password field keeps its layout input
        // type.
        if (mIsShown) {
            iv_eye.setImageResource(R.drawable.eye_open)
            // When the field is masked the icon is eye_open, and when the text is visible it is
            // eye_close.
            et_new_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            mIsShown = false
        } else {
            iv_eye.setImageResource(R.drawable.eye_close)
            et_new_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            mIsShown = true
        }
    }

    override fun loadData() {}

    override fun getContentLayoutId(): Int = R.layout.activity_modify_password
}
