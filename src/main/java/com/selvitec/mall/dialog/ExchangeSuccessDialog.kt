/*
 * Shows the exchange-success layout as a dialog that ignores outside taps and back presses, on a
 * transparent window background so only the layout's own shapes are visible.
 */
package com.selvitec.mall.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.hn.library.dialog.BaseDialog
import com.selvitec.mall.R

class ExchangeSuccessDialog : BaseDialog() {
    override fun getViewLayoutId(): Int = R.layout.dialog_exchange_success

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }
}
