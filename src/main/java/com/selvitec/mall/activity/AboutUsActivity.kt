/*
 * Shows the about page with the app version and routes taps on four rows. Three rows open the
 * in-app web screen, each with a title and a fixed page address passed in a Bundle, and the fourth
 * opens the feedback screen. Clicks from all four views are merged into one throttled stream tied
 * to the activity lifecycle, and a single handler picks the target by comparing the emitted view
 * with each row.
 */
package com.selvitec.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.hn.library.util.Utils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class AboutUsActivity : TitleActivity() {
	override fun getContentLayoutId(): Int = R.layout.activity_about_us
	
	override fun initTitle() {
		setTitleText(getString(R.string.about_us))
	}
	
	override fun loadData() {
		// The localized prefix and the version name are joined directly, with no separator added
		// between them.
		findViewById<TextView>(R.id.tv_version).text = getString(R.string.current_version) + Utils.getAppVersionName()
	}
	
	override fun initListener() {
		super.initListener()
		// The when branches compare the emitted view with fresh findViewById lookups; these return
		// the same view instances, so each click matches exactly its own row.
		subscribeSafe(arrayOf<View>(
				findViewById<TextView>(R.id.tv_about),
				findViewById<TextView>(R.id.tv_contact_us),
				findViewById<TextView>(R.id.tv_official_accounts),
				findViewById<TextView>(R.id.tv_feedback)
				)
				.setThrottleClickListener()
				.bindToLifecycle(this), onNext = {view ->
			when (view) {
				findViewById<TextView>(R.id.tv_about) -> {
					val bundle = Bundle()
					// The web screen receives its heading and page address under the "title" and
					// "url" keys of this bundle.
					bundle.putString("title", getString(R.string.about_us))
					bundle.putString("url", "http://shop.example/Api/Index/getH5?key=about_us")
					startAppActivity(this, WebActivity::class.java, bundle)
				}
				findViewById<TextView>(R.id.tv_contact_us) -> {
					val bundle = Bundle()
					bundle.putString("title", getString(R.string.contact_us))
					bundle.putString("url", "http://shop.example/Api/Index/getH5?key=contact_us")
					startAppActivity(this, WebActivity::class.java, bundle)
				}
				findViewById<TextView>(R.id.tv_official_accounts) -> {
					val bundle = Bundle()
					bundle.putString("title", getString(R.string.official_accounts))
					bundle.putString("url", "http://shop.example/Api/Index/getH5?key=public_number")
					startAppActivity(this, WebActivity::class.java, bundle)
				}
				findViewById<TextView>(R.id.tv_feedback) -> {
					startAppActivity(this, FeedbackActivity::class.java)
				}
			}
		})
	}
}
