/*
 * Fragment version of the loading mask: the root layout fragment_load holds the LoadingLayout
 * hll_loading, and the subclass's content layout is inflated into it and set to Loading. Optional
 * top and bottom views are placed in ll_load_container. Every status accessor finds the layout
 * again through view!!, so none may be called before the root view exists.
 */
package com.hn.library.basemvc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hn.library.R
import com.hn.library.loadstate.LoadingLayout

abstract class LoadFragment : BaseFragment(), LoadingView {

    protected var mLoadTopView: View? = null
    protected var mLoadBottomView: View? = null

    override fun createRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent; if the inflater gives null, a bare TextView is returned so
        // there is always a root view.
        return inflater.inflate(R.layout.fragment_load, null) ?: TextView(inflater.context)
    }

    /**
     * Runs once the root view exists, since it reaches it through view!!; ListFragment does its
     * own setup after calling this.
     */
    override fun afterCreateRootView() {
        layoutInflater.inflate(getContentLayoutId(), view!!.findViewById(R.id.hll_loading) as LoadingLayout)
        (view!!.findViewById(R.id.hll_loading) as LoadingLayout).setStatus(LoadingLayout.Loading)
        initLoadTopView()
        initLoadBottomView()
    }

    open fun getLoadTopViewLayoutId(): Int {
        return 0
    }

    private fun initLoadTopView() {
        if (getLoadTopViewLayoutId() != 0) {
            // A layout id of 0 means no top view; otherwise it is added as the container's first
            // child.
            mLoadTopView = layoutInflater.inflate(getLoadTopViewLayoutId(), view!!.findViewById(R.id.ll_load_container) as LinearLayout, false)
            (view!!.findViewById(R.id.ll_load_container) as LinearLayout).addView(mLoadTopView, 0)
        }
    }

    abstract fun getContentLayoutId(): Int

    open fun getLoadBottomViewLayoutId(): Int {
        return 0
    }

    private fun initLoadBottomView() {
        if (getLoadBottomViewLayoutId() != 0) {
            // Appended as the container's last child, after everything already in it.
            mLoadBottomView = layoutInflater.inflate(getLoadBottomViewLayoutId(), view!!.findViewById(R.id.ll_load_container) as LinearLayout, false)
            (view!!.findViewById(R.id.ll_load_container) as LinearLayout).addView(mLoadBottomView)
        }
    }

    override fun initListener() {
        super.initListener()
        (view!!.findViewById(R.id.hll_loading) as LoadingLayout).setPageButtonClick(object : LoadingLayout.OnPageButtonClickListener {
            override fun onClick(status: Int) {
                // The status the page button reports is ignored; every button retries the
                // load.
                reload()
            }
        })
    }

    /**
     * Sets the mask to Loading before loadData, so the page shows loading until the new result or
     * error arrives.
     */
    override fun reload() {
        (view!!.findViewById(R.id.hll_loading) as LoadingLayout).setStatus(LoadingLayout.Loading)
        loadData()
    }


    override fun getLoadStatus(): Int {
        return (view!!.findViewById(R.id.hll_loading) as LoadingLayout).getStatus()
    }

    override fun setLoadStatus(status: Int) {
        (view!!.findViewById(R.id.hll_loading) as LoadingLayout).setStatus(status)
    }

    override fun getLoadingView(): LoadingLayout {
        return view!!.findViewById(R.id.hll_loading) as LoadingLayout
    }

}
