package com.selvitec.mall.dialog

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.hn.library.dialog.BottomDialog
import com.selvitec.mall.R

/**
 * Bottom sheet that renders an HTML string given to newInstance in a WebView, with a confirm
 * button that closes it.
 */
class ServiceDetailDialog : BottomDialog() {

    companion object {
        const val EXTRA_CONTENT = "extra_content"

        fun newInstance(content: String): ServiceDetailDialog {
            val dialog = ServiceDetailDialog()
            val bundle = Bundle()
            bundle.putString(EXTRA_CONTENT, content)
            dialog.arguments = bundle

            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_service_detail
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener { dismiss() }

        // The charset is named both here and as the load's encoding so non-ASCII text is decoded
        // as UTF-8.
        requireView().findViewById<WebView>(R.id.wv_browser).settings.defaultTextEncodingName = "UTF-8"
        requireView().findViewById<WebView>(R.id.wv_browser).isHorizontalScrollBarEnabled = false//水平不显示小进度条
        requireView().findViewById<WebView>(R.id.wv_browser).isVerticalScrollBarEnabled = false//垂直不显示小进度条
        // Throws if the dialog was not built with arguments; the content is loaded as it is (not as
        // a data URL), so a '#' or '%' in it stays text.
        requireView().findViewById<WebView>(R.id.wv_browser).loadDataWithBaseURL(null, arguments!!.getString(EXTRA_CONTENT), "text/html", "UTF-8", null)
    }
}
