/*
 * Shows a web page inside a TitleActivity, taking its title and address from the launching
 * intent's extras.
 */
package com.hn.library.basemvc

import android.webkit.WebView
import android.webkit.WebViewClient
import com.hn.library.R

/**
 * 网页：标题取 Intent 的 "title"，加载 "url"
 */
class WebActivity : TitleActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_web

    override fun initTitle() {
        setTitleText(intent.getStringExtra("title") ?: "")
    }

    override fun loadData() {
        val webView = findViewById<WebView>(R.id.wv_web)
        webView.settings.javaScriptEnabled = true
        // With a plain WebViewClient set, links open inside this WebView instead of in another
        // app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
