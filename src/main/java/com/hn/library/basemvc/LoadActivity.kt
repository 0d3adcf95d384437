/*
 * Gives an activity a loading mask: the subclass's content layout is inflated into the
 * LoadingLayout hll_loading, which starts in the Loading state. The LoadingView status calls read
 * and set that same layout, which is looked up by id on every call.
 */
package com.hn.library.basemvc

import android.os.Bundle
import com.hn.library.R
import com.hn.library.loadstate.LoadingLayout

/**
 * 带蒙版的Activity
 */

abstract class LoadActivity : TitleActivity(), LoadingView {

    override fun getRootLayoutId(): Int {
        return R.layout.activity_load
    }

    /**
     * initTitle runs before the content is inflated, and the mask stays in Loading until a load
     * reports a result.
     */
    override fun afterSetContentView(savedInstanceState: Bundle?) {
        initTitle()
        layoutInflater.inflate(getContentLayoutId(), findViewById(R.id.hll_loading) as LoadingLayout)
        (findViewById(R.id.hll_loading) as LoadingLayout).setStatus(LoadingLayout.Loading)
    }


    override fun initListener() {
        super.initListener()
        (findViewById(R.id.hll_loading) as LoadingLayout).setPageButtonClick(object : LoadingLayout.OnPageButtonClickListener {
            override fun onClick(status: Int) {
                // Any page button on the mask retries the whole load; the status it reports is
                // ignored.
                reload()
            }

        })

    }

    /**
     * Shows the loading state first, then calls reLoad, whose interface default simply calls
     * loadData.
     */
    open fun reload() {
        (findViewById(R.id.hll_loading) as LoadingLayout).setStatus(LoadingLayout.Loading)
        reLoad()
    }


    override fun getLoadStatus(): Int {
        return (findViewById(R.id.hll_loading) as LoadingLayout).getStatus()
    }

    override fun setLoadStatus(status: Int) {
        (findViewById(R.id.hll_loading) as LoadingLayout).setStatus(status)
    }

    override fun getLoadingView(): LoadingLayout {
        return findViewById(R.id.hll_loading) as LoadingLayout
    }

}
