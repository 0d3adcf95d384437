/*
 * Shows a rule text, given as an HTML string, in a dialog with a transparent window background and
 * a close icon. newInstance stores the string in the arguments bundle under EXTRA_RULE, and
 * onViewCreated reads it back and renders it through Html.fromHtml, so the dialog should be built
 * through newInstance.
 */
package com.selvitec.mall.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hn.library.dialog.BaseDialog
import com.selvitec.mall.R

class InviteRuleDialog : BaseDialog() {

    companion object {

        const val EXTRA_RULE = "rule"

        fun newInstance(rule: String): InviteRuleDialog {
            val inviteRuleDialog = InviteRuleDialog()
            val bundle = Bundle()
            bundle.putString(EXTRA_RULE, rule)
            inviteRuleDialog.arguments = bundle
            return inviteRuleDialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_invite_rule
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces the window's default background with a transparent one; the !! throws if the
        // dialog has no window at this point.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val arguments = arguments
        if (arguments != null) {
            // Without arguments this step is skipped and tv_rule keeps whatever text the layout
            // gives it.
            requireView().findViewById<TextView>(R.id.tv_rule).text = Html.fromHtml(arguments.getString(EXTRA_RULE))
        }
    }
}
