/*
 * Edits the user's nickname. launcher stores the current value under "nick", and loadData copies
 * that extra into et_nick. The subtitle view shown in initTitle calls requestToSaveNick. An empty
 * field is rejected with a toast before any request is made. Otherwise the text is sent as the
 * nickname field of editPersonInfo, and only inside the subscribeSafe callback is
 * UserConfig.nickname updated, a success toast shown and the screen finished.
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
import kotlinx.android.synthetic.main.activity_nick_edit.*

class NickEditActivity : TitleActivity() {
    companion object {

        fun launcher(nick:String,context: AppCompatActivity){
            val bundle = Bundle()
            bundle.putString("nick",nick)
            context.startAppActivity(NickEditActivity::class.java,bundle)
        }
    }

    override fun initTitle() {
        setTitleText(getString(R.string.nick))
        setSubTitleText(getString(R.string.save))
        subTitleView.visibility = View.VISIBLE
        subTitleView.setOnClickListener { requestToSaveNick() }
    }

    override fun loadData() {
        val nick = intent.getStringExtra("nick")
        et_nick.setText(nick)
        // Places the cursor at the end of the loaded nickname, for example after the fourth
        // character for a four-letter nick.
        et_nick.setSelection(nick.length)
    }

    private fun requestToSaveNick() {
        val nick = et_nick.text.toString()
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.showShort(getString(R.string.nick_not_null))
            return
        }
        val hashMap = HashMap<String,String>()
        hashMap["nickname"] = nick
        val editObservable = HttpUtils.api.editPersonInfo(hashMap).compose(ApiTransformer<Any>(this))
        editObservable.subscribeSafe {
            UserConfig.nickname = nick
            ToastUtils.showShort(getString(R.string.save_success))
            finish()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_nick_edit
    }

}
