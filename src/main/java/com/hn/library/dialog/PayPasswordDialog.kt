/*
 * Shows a bottom dialog that takes a six-character payment password from an on-screen
 * KeyboardView. Each key press rebuilds the text in the HnPasswordInputView: delete drops the last
 * character, and any code other than -10 appends its char. At six characters the text goes to the
 * listener from setInputFinishListener, and then the dialog closes. The default listener does
 * nothing, so setting one is needed before input ends.
 */
package com.hn.library.dialog

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.hn.library.R
import com.hn.library.widget.HnPasswordInputView

class PayPasswordDialog : BottomDialog() {

    private var mInputFinishListener: (String) -> Unit = {}

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_pay_password
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cancel only dismisses, and the input listener is not called in that case.
        getView()!!.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { dismiss() }

        initKeyboard()
    }

    fun setInputFinishListener(listener: (String) -> Unit) {
        mInputFinishListener = listener
    }

    private fun initKeyboard() {
        view!!.findViewById<KeyboardView>(R.id.kbv_keyboard).keyboard = Keyboard(activity, R.xml.password_keyboard)
        // Turning the preview off stops the enlarged popup that would show each pressed key.
        view!!.findViewById<KeyboardView>(R.id.kbv_keyboard).isPreviewEnabled = false
        view!!.findViewById<KeyboardView>(R.id.kbv_keyboard).setOnKeyboardActionListener(object : KeyboardView.OnKeyboardActionListener {
            override fun onPress(primaryCode: Int) {}

            override fun onRelease(primaryCode: Int) {}

            override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
                //用一个StringBuilder来保存输入框中显示的数据
                val text = view!!.findViewById<HnPasswordInputView>(R.id.hpiv_indicator).text
                val oriStr = StringBuilder(text)
                if (primaryCode != -10) {//如果不是确定按钮
                    if (primaryCode == Keyboard.KEYCODE_DELETE) {//如果是退格
                        if (oriStr.isNotEmpty()) {
                            // Delete on an empty text is ignored, so the length never goes below
                            // zero.
                            oriStr.deleteCharAt(oriStr.length - 1)
                            view!!.findViewById<HnPasswordInputView>(R.id.hpiv_indicator).text = oriStr.toString()
                        }
                    } else {
                        //按键码直接转成char
                        val disStr = oriStr.append(primaryCode.toChar()).toString()
                        view!!.findViewById<HnPasswordInputView>(R.id.hpiv_indicator).text = disStr
                        //输入满6位时回调结果并关闭
                        if (disStr.length == 6) {
                            // Example: with five characters shown, a key with code 49 appends '1'.
                            // The length becomes 6, so the listener gets the text and dismiss
                            // follows.
                            mInputFinishListener.invoke(disStr)
                            dismiss()
                        }
                    }
                }
            }

            override fun onText(text: CharSequence?) {}

            override fun swipeLeft() {}

            override fun swipeRight() {}

            override fun swipeDown() {}

            override fun swipeUp() {}
        })
    }

}
