/*
 * Edits the user's real name. launcher puts the current value in the bundle under "name", and
 * loadData copies that extra into et_name. The subtitle view, made visible in initTitle, calls
 * requestToSaveName. The save sends the text as real_name, and only inside the subscribeSafe
 * callback does it update UserConfig.name, show a toast and finish, so the cached name follows the
 * server request.
 */
package com.selvitec.mall.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.hn.library.basemvc.TitleActivity
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.ToastUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import kotlinx.android.synthetic.main.activity_name_edit.*

class NameEditActivity : TitleActivity() {

    companion object {

        /**
         * The key "name" must match the one loadData reads back from the intent.
         */
        fun launcher(data: String, context: AppCompatActivity) {
            val bundle = Bundle()
            bundle.putString("name", data)
            context.startAppActivity(NameEditActivity::class.java, bundle)
        }
    }

    override fun initTitle() {
        setTitleText(getString(R.string.name))
        setSubTitleText(getString(R.string.save))
        subTitleView.visibility = View.VISIBLE
        subTitleView.setOnClickListener { requestToSaveName() }
    }

    override fun loadData() {
        val name = intent.getStringExtra("name")
        et_name.setText(name)
        // Puts the cursor after the last character, so typing adds to the end of the existing
        // name.
        et_name.setSelection(name.length)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_name_edit
    }

    private fun requestToSaveName() {
        val name = et_name.text.toString()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getString(R.string.name_not_null))
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["real_name"] = name
        val editObservable = HttpUtils.api.editPersonInfo(hashMap).compose(ApiTransformer<Any>(this))
        editObservable.subscribeSafe {
            UserConfig.name = name
            ToastUtils.showShort(getString(R.string.save_success))
            finish()
        }
    }
}
