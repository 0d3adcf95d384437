/*
 * Base activity whose layout is a title bar above a LinearLayout container. After setContentView,
 * it runs the subclass initTitle and then inflates getContentLayoutId into that container. The
 * back view calls onBackClick, which finishes the activity by default. The setters and getters
 * look up the title-bar views by id on each call.
 */
package com.hn.library.basemvc

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hn.library.R

/**
 * 描述：带标题的Activity
 */
abstract class TitleActivity : BaseActivity() {
    override fun getRootLayoutId(): Int {
        return R.layout.activity_title
    }

    /**
     * initTitle runs before the content is inflated, so title setup cannot rely on views from the
     * content layout.
     */
    override fun afterSetContentView(savedInstanceState: Bundle?) {
        initTitle()
        layoutInflater.inflate(getContentLayoutId(), findViewById<LinearLayout>(R.id.ll_container))
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            onBackClick()
        }
    }

    open fun onBackClick() {
        finish()
    }

    abstract fun getContentLayoutId(): Int
    abstract fun initTitle()
    protected fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    protected fun setSubTitleText(subTitle: String) {
        findViewById<TextView>(R.id.tv_subTitle).text = subTitle
    }

    protected fun setSubTitleImg(@DrawableRes imgRes: Int) {
        findViewById<TextView>(R.id.tv_subTitle).setCompoundDrawablesRelativeWithIntrinsicBounds(imgRes,0,0,0)
    }
    protected fun hideBackButton(){
        findViewById<TextView>(R.id.tv_back).visibility = View.GONE
    }

    /**
     * Each getter calls findViewById on every access rather than caching the view.
     */
    protected val titleView: TextView get() = findViewById(R.id.tv_title)
    protected val subTitleView: TextView get() = findViewById(R.id.tv_subTitle)
    protected val backView: TextView get() = findViewById(R.id.tv_back)
    protected val titleContainerView: RelativeLayout get() = findViewById(R.id.rl_title)
    protected val titleLineView: View get() = findViewById(R.id.v_title_line)
}
