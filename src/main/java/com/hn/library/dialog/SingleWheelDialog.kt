/*
 * Shows a bottom dialog with a title and a wheel of strings, and reports the chosen index to a
 * callback. newInstance puts the title and list into the arguments bundle, and onViewCreated reads
 * them back. It then fills the title view, sets the wheel's adapter and wires the cancel and
 * complete buttons. Set mListener before the user taps complete, since its default does nothing.
 */
package com.hn.library.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hn.library.R
import com.hn.library.picker.wheel.WheelView
import com.hn.library.picker.wheel.adapter.HnSingleWheelAdapter

class SingleWheelDialog : BottomDialog() {

    override fun getViewLayoutId(): Int = R.layout.dialog_single_wheel

    /**
     * Receives the wheel's current item index, which is zero-based within the data list.
     */
    var mListener: (position: Int) -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the dialog was not made through newInstance, nothing is filled and neither button is
        // wired.
        val args = arguments
        if (args != null) {
            val title = args.getString(EXTRA_TITLE)
            getView()!!.findViewById<TextView>(R.id.tv_wheel_title).text = title

            val data = args.getStringArrayList(EXTRA_DATA)
            val wheelView = getView()!!.findViewById<WheelView>(R.id.wv_wheel)
            wheelView.viewAdapter = HnSingleWheelAdapter(data)

            getView()!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
            getView()!!.findViewById<TextView>(R.id.tv_complete).setOnClickListener {
                // Dismisses first, then reads the selected index from the wheel and passes it on.
                dismiss()
                mListener.invoke(getView()!!.findViewById<WheelView>(R.id.wv_wheel).currentItem)
            }
        }
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_DATA = "data"

        fun newInstance(title: String, data: ArrayList<String>): SingleWheelDialog {
            val dialog = SingleWheelDialog()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putStringArrayList(EXTRA_DATA, data)
            dialog.arguments = args
            return dialog
        }
    }

}
