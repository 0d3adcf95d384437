/*
 * Shows a goods detail page inside an embedded web view, under a title bar whose back button
 * closes the hosting activity. The status bar height is read in initBeforeCreateRootView and used
 * later in afterCreateRootView to pad the title bar. loadData first configures the browser through
 * setBrowser, then loads a page URL built from the goods id stored in the fragment's arguments.
 */
package com.selvitec.mall.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hn.library.basemvc.BaseFragment
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.hn.library.util.BarUtils
import com.selvitec.mall.R
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.widget.CustWebView
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_goods_detail_bottom.*

class GoodsDetailBottomFragment : BaseFragment() {

    companion object {
        const val EXTRA_GOODS_ID = "extra_goods_id"
        /**
         * Puts the goods id into the arguments bundle under EXTRA_GOODS_ID, where loadData reads
         * it back. A fragment created without this factory has null arguments, and the !! in
         * loadData then throws.
         */
        fun newInstance(goodsId: String): GoodsDetailBottomFragment {
            val fragment = GoodsDetailBottomFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_GOODS_ID, goodsId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Status bar height in pixels, cached for afterCreateRootView. It stays 0 until
    // initBeforeCreateRootView runs.
    private var mStatusBarHeight = 0

    override fun initBeforeCreateRootView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(activity)
    }

    override fun afterCreateRootView() {
        // The host must be a GoodsDetailActivity or this cast throws. Only when its statusResult
        // flag is true is the title bar shifted down by the status bar height.
        if ((activity as GoodsDetailActivity).statusResult) {
            rl_title.setPadding(0, mStatusBarHeight, 0, 0)
        }
    }

    override fun initListener() {
        arrayOf(iv_back).setThrottleClickListener().bindToLifecycle(this).subscribeSafe {
            when (it) {
                iv_back -> activity?.finish()
            }
        }
    }

    override fun createRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with a null parent, so it is not attached to the container here.
        return inflater.inflate(R.layout.fragment_goods_detail_bottom, null)
    }

    override fun loadData() {
        // Settings and clients are applied before loadUrl, so the first page already loads with
        // JavaScript on and with the link and key handling below.
        setBrowser()
        cwv_browser.loadUrl("https://mall.example/Api/Goods/detail_h5?goods_id=" + arguments!!.getString(EXTRA_GOODS_ID))
    }

    private fun setBrowser() {
        val webSettings = cwv_browser.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        // 打开页面时， 自适应屏幕
        webSettings.setSupportZoom(true) // 支持缩放(适配到当前屏幕)
        webSettings.builtInZoomControls = true // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false // 隐藏原生的缩放控件
        // 单列显示
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        cwv_browser.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url)
                return true
            }

            // The back key finishes the activity instead of stepping back through the page
            // history. Returning true keeps the web view from handling that key itself, and every
            // other key falls through to the default handling.
            override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
                val code = event.keyCode
                return if (code == KeyEvent.KEYCODE_BACK) {
                    activity?.finish()
                    true
                } else {
                    super.shouldOverrideKeyEvent(view, event)
                }
            }
        }

        cwv_browser.webChromeClient = WebChromeClient()
    }
}
