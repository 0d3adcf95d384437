/*
 * Shows a message's title and content, read from the intent extras "title" and "content", under a
 * fixed screen title.
 */
package com.selvitec.mall.activity

import com.hn.library.basemvc.TitleActivity
import com.selvitec.mall.R

import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : TitleActivity() {
    override fun initTitle() {
        setTitleText(getString(R.string.message_detail))
    }

    override fun loadData() {
        val title = intent.getStringExtra("title")
        tv_message_title.text = title
        val content = intent.getStringExtra("content")
        tv_message_content.text = content
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_message_detail
    }
}
