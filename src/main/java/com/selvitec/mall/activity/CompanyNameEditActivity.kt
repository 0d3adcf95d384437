/*
 * Edits the user's company name. loadData fills the field from UserConfig.company and puts the
 * cursor at the end. The activity watches its own field to update a length counter, and the
 * title's save action sends the name through editPersonInfo. UserConfig is updated and the screen
 * closed only after the server accepts, so a failed request leaves the stored value unchanged and
 * the screen open.
 */
package com.selvitec.mall.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils

class CompanyNameEditActivity : TitleActivity(), TextWatcher {

    private fun requestToSaveCompanyName() {
        val newCompanyName = findViewById<EditText>(R.id.et_company_name).text.toString()
        // Empty input is rejected locally with no request sent. Whitespace-only text is not empty,
        // so it passes.
        if (TextUtils.isEmpty(newCompanyName)) {
            ToastUtils.showShort(getString(R.string.company_name_not_null))
            return
        }

        // Only the "company" key is sent, so no other profile field is part of this request.
        val map = HashMap<String, String>()
        map["company"] = newCompanyName

        HttpUtils.api.editPersonInfo(map)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    UserConfig.company = newCompanyName
                    ToastUtils.showShort(getString(R.string.save_success))
                    finish()
                }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_company_name_edit
    }

    override fun initTitle() {
        setTitleText(getString(R.string.company_name))
        setSubTitleText(getString(R.string.save))
        subTitleView.visibility = View.VISIBLE
        subTitleView.setOnClickListener { requestToSaveCompanyName() }
    }

    override fun loadData() {
        val companyName = UserConfig.company
        findViewById<EditText>(R.id.et_company_name).setText(companyName)
        // Moves the cursor to the end of the loaded name, for example position 5 for a
        // five-character name.
        findViewById<EditText>(R.id.et_company_name).setSelection(companyName.length)
    }

    override fun initListener() {
        super.initListener()
        findViewById<EditText>(R.id.et_company_name).addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s.toString())) {
            // Shows the current length over a fixed 50. This class only displays that number and
            // does not limit input to it.
            findViewById<TextView>(R.id.tv_number).text = "${s.toString().length}/50"
        } else {
            findViewById<TextView>(R.id.tv_number).text = "0/50"
        }
    }

    /**
     * TextWatcher requires this and onTextChanged. Only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
