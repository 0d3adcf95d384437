/*
 * A confirmation dialog fragment that shows a title, a message and up to three buttons, all
 * configured through the nested Builder. The Builder fills an HnAlertParams object, and create()
 * hands that object to a new dialog. When the view is created, onViewCreated copies the texts,
 * colours and click handling from those params onto the layout. Clicks go to onClick, which finds
 * the matching button's listener in the same params and passes it this dialog.
 */
package com.hn.library.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.ColorInt
import android.view.View
import android.widget.TextView
import com.hn.library.R
import com.hn.library.util.Utils

/**
 * 用法：
 *      HnAlertDialog.Builder()
            .setMessage("再次确认！真的要停站么？")
            .setPositiveButton("这就停站", Utils.getColor(R.color.colorDefault)) {
            }
            .setNegativeButton("等等", Utils.getColor(R.color.c_333)) {
            }
            .create()
            .show(childFragmentManager)
 */
class HnAlertDialog : BaseDialog(), View.OnClickListener {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_alert
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets only the shape drawn by dialog_alert show, not the
        // platform's default dialog frame.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Set only by Builder.create(). While it is null, onViewCreated leaves the inflated layout
     * untouched, and onClick and the instance setters do nothing.
     */
    private var mParams: HnAlertParams? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The params are read only here, once per view creation. Changing them later through
        // setTitle or similar calls does not update views that are already on screen.
        mParams?.let {
            requireView().findViewById<TextView>(R.id.tv_title).setText(it.title)
            requireView().findViewById<TextView>(R.id.tv_message).setText(it.message)
            requireView().findViewById<TextView>(R.id.tv_positive).setText(it.positiveButtonText)
            requireView().findViewById<TextView>(R.id.tv_negative).setText(it.negativeButtonText)
            requireView().findViewById<TextView>(R.id.tv_neutral).setText(it.neutralButtonText)

            requireView().findViewById<TextView>(R.id.tv_positive).setTextColor(it.positiveButtonTextColor)
            requireView().findViewById<TextView>(R.id.tv_negative).setTextColor(it.negativeButtonTextColor)
            requireView().findViewById<TextView>(R.id.tv_neutral).setTextColor(it.neutralButtonTextColor)

            requireView().findViewById<TextView>(R.id.tv_positive).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_negative).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_neutral).setOnClickListener(this)

            // Empty strings hide the title and each button, so leaving out setNeutralButton in the
            // Builder gives a two-button dialog. The message view is never hidden.
            requireView().findViewById<TextView>(R.id.tv_title).visibility = if (it.title.isEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_positive).visibility = if (it.positiveButtonText.isEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_negative).visibility = if (it.negativeButtonText.isEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_neutral).visibility = if (it.neutralButtonText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }


    override fun onClick(v: View?) {
        // This finds the button by comparing the clicked view with each looked-up view. The
        // listener receives this dialog and decides for itself whether to dismiss it, because
        // nothing here closes the dialog.
        mParams?.let {params ->
            when (v) {
                requireView().findViewById<TextView>(R.id.tv_positive) -> {
                    params.positiveButtonClickListener?.invoke(this)
                }
                requireView().findViewById(R.id.tv_negative) as TextView -> {
                    params.negativeButtonClickListener?.invoke(this)
                }
                requireView().findViewById(R.id.tv_neutral) as TextView -> {
                    params.neutralButtonClickListener?.invoke(this)
                }
                else -> {}
            }
        }
    }

    /**
     * These setters change the shared params only after create() has set mParams. They take effect
     * only if called before the view is created.
     */
    fun setTitle(title: String) {
        mParams?.let {
            it.title = title
        }
    }
    fun setMessage(message: String) {
        mParams?.let {
            it.message = message
        }
    }

    fun setPositiveButton(text: String, color: Int, listener: (HnAlertDialog) -> Unit) {
        mParams?.let {
            it.positiveButtonText = text
            it.positiveButtonTextColor = color
            it.positiveButtonClickListener = listener
        }
    }

    fun setNegativeButton(text: String, color: Int, listener: (HnAlertDialog) -> Unit) {
        mParams?.let {
            it.negativeButtonText = text
            it.negativeButtonTextColor = color
            it.negativeButtonClickListener = listener
        }
    }

    class Builder {
        /**
         * One params object per Builder. Each create() call hands that same object to its dialog,
         * so dialogs made by one Builder share their settings.
         */
        private val params = HnAlertParams()

        fun setTitle(title: String): Builder {
            params.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            params.message = message
            return this
        }

        /**
         * The default colour is resolved through Utils.getColor when the call is made. Passing a
         * null listener keeps any listener set earlier instead of clearing it.
         */
        fun setPositiveButton(text: String, @ColorInt color: Int= Utils.getColor(R.color.colorPrimary), listener: ((HnAlertDialog) -> Unit)? = null): Builder {
            params.positiveButtonText = text
            params.positiveButtonTextColor = color
            listener?.let { params.positiveButtonClickListener = it }
            return this
        }

        fun setNegativeButton(text: String, @ColorInt color: Int= Utils.getColor(R.color.c_666), listener: ((HnAlertDialog) -> Unit)? = null): Builder {
            params.negativeButtonText = text
            params.negativeButtonTextColor = color
            listener?.let { params.negativeButtonClickListener = it }
            return this
        }

        fun setNeutralButton(text: String, @ColorInt color: Int= Utils.getColor(R.color.c_666), listener: ((HnAlertDialog) -> Unit)? = null): Builder {
            params.neutralButtonText = text
            params.neutralButtonTextColor = color
            listener?.let { params.neutralButtonClickListener = it }
            return this
        }

        /**
         * The dialog is returned without being shown. As in the usage example, the caller shows it
         * with a FragmentManager.
         */
        fun create(): HnAlertDialog {
            val dialog = HnAlertDialog()
            dialog.mParams = params
            return dialog
        }
    }
}
