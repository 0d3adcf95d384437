/*
 * Lets the user reach the account security actions, with row visibility and binding labels taken
 * from flags held in UserConfig. loadData shows either the bind-phone row or the modify-phone and
 * modify-password rows, depending on the mobile binding flag, and sets a label and an enabled
 * state for each social account row. Clicks from six rows go through one throttled,
 * lifecycle-bound stream. A single handler then opens the matching screen for the phone and
 * password rows.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class AccountSafeActivity : TitleActivity() {
	override fun getContentLayoutId(): Int {
		return R.layout.activity_account_safe
	}
	
	override fun initTitle() {
		setTitleText("账户安全")
	}
	
	override fun initListener() {
		super.initListener()
		subscribeSafe(arrayOf<View>(
				findViewById<TextView>(R.id.tv_bind_phone),
				findViewById<TextView>(R.id.tv_modify_phone),
				findViewById<TextView>(R.id.tv_modify_password),
				findViewById<TextView>(R.id.tv_qq),
				findViewById<TextView>(R.id.tv_weixin),
				findViewById<TextView>(R.id.tv_weibo)
				)
				.setThrottleClickListener()
				.bindToLifecycle(this),
				onNext = {view ->
					when (view) {
						findViewById<TextView>(R.id.tv_bind_phone) -> {
							startActivity(Intent(this, BindPhoneActivity::class.java))
						}
						findViewById<TextView>(R.id.tv_modify_phone) -> {
							// Adds the integer extra "type" set to 1 to the phone check screen's
							// Intent; it is the only extra this activity sends.
							startActivity(Intent(this, CheckBindPhoneActivity::class.java).putExtra("type", 1))
						}
						findViewById<TextView>(R.id.tv_modify_password) -> {
							startActivity(Intent(this, ModifyPasswordActivity::class.java))
						}
						findViewById<TextView>(R.id.tv_qq) -> {}
						findViewById<TextView>(R.id.tv_weixin) -> {}
						findViewById<TextView>(R.id.tv_weibo) -> {}
					}
				})
	}
	
	override fun loadData() {
		// Only the value 1 counts as bound. Any other value shows the bind row and hides the two
		// modify rows, so exactly one of the two groups is visible.
		findViewById<TextView>(R.id.tv_bind_phone).visibility = if (UserConfig.bind_mobile_status == 1) View.GONE else View.VISIBLE
		findViewById<TextView>(R.id.tv_modify_phone).visibility = if (UserConfig.bind_mobile_status == 1) View.VISIBLE else View.GONE
		findViewById<TextView>(R.id.tv_modify_password).visibility = if (UserConfig.bind_mobile_status == 1) View.VISIBLE else View.GONE
		// The label and the enabled state use different tests: the label reads as bound only for
		// 1, but the row is enabled only for 0. For example, a value of 2 shows the unbound label
		// on a disabled row.
		findViewById<TextView>(R.id.tv_qq).text = if (UserConfig.bind_qq_status == 1) "已绑定" else "+绑定"
		findViewById<TextView>(R.id.tv_qq).isEnabled = UserConfig.bind_qq_status == 0
		findViewById<TextView>(R.id.tv_weixin).text = if (UserConfig.bind_weixin_status == 1) "已绑定" else "+绑定"
		findViewById<TextView>(R.id.tv_weixin).isEnabled = UserConfig.bind_weixin_status == 0
		findViewById<TextView>(R.id.tv_weibo).text = if (UserConfig.bind_sina_status == 1) "已绑定" else "+绑定"
		findViewById<TextView>(R.id.tv_weibo).isEnabled = UserConfig.bind_sina_status == 0
	}
}
