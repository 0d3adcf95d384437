/*
 * Collects a return shipment: the user picks a logistics company from a spinner and types a
 * tracking number, and the confirm button passes both to the hosting RefundDetailActivity. The
 * spinner lists that activity's mLogisticCompany, so the dialog works only when shown from that
 * activity, as both casts throw otherwise.
 */
package com.selvitec.mall.dialog

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.hn.library.dialog.BaseDialog
import com.selvitec.mall.R
import com.selvitec.mall.activity.RefundDetailActivity
import com.selvitec.mall.util.trimText

class RefundDialog : BaseDialog(), AdapterView.OnItemSelectedListener {

    /**
     * Position of the chosen company, updated by onItemSelected; it stays 0 until a selection
     * event arrives.
     */
    private var mSelectIndex: Int = 0

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_refund
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Spinner>(R.id.sp_type).adapter = RefundLogisticCompanyAdapter((activity as RefundDetailActivity).mLogisticCompany)
        requireView().findViewById<Spinner>(R.id.sp_type).onItemSelectedListener = this
        requireView().findViewById<Button>(R.id.btn_ensure).setOnClickListener {
            // The index refers to the same list given to the adapter, so the activity can look up
            // the company by position.
            dismiss()
            (activity as RefundDetailActivity).doShippingCode(mSelectIndex, trimText(requireView().findViewById<EditText>(R.id.et_delivery_no)))
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        mSelectIndex = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
