/*
 * Feeds LogisticCompany names to a spinner, one TextView per entry. getView reuses a recycled view
 * by resetting its text and otherwise inflates item_text, whose root must be a TextView for the
 * cast to hold.
 */
package com.selvitec.mall.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.selvitec.mall.R
import com.selvitec.mall.bean.LogisticCompany

class RefundLogisticCompanyAdapter(val mData: ArrayList<LogisticCompany>) : BaseAdapter() {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (convertView != null) {
            (convertView as TextView).setText(mData[position].name)
            return convertView
        } else {
            val textView = LayoutInflater.from(parent?.context).inflate(R.layout.item_text, null) as TextView
            textView.text = mData[position].name
            return textView
        }
    }

    override fun getItem(position: Int): Any {
        return mData.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so an id matches a company only while the list is unchanged.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }
}
