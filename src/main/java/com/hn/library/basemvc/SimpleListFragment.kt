/*
 * Base fragment for a paged list. It inflates a layout holding a loading-state view, a
 * pull-to-refresh frame and a RecyclerView, binds a subclass adapter to the shared mData list, and
 * adds optional header and footer views. Pull-to-refresh and load-more set or advance mPage and
 * call loadData, which subscribes to the subclass observable. Each result is turned into rows by
 * convertData, either replaces mData (page 1) or is appended to it, and then updates the loading
 * state and ends the refresh. Subclasses supply the observable and the adapter, and may override
 * the hooks.
 */
package com.hn.library.basemvc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.R
import com.hn.library.constant.RefreshFlag
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.refresh.PtrCustomHandler
import com.hn.library.refresh.PtrCustomHandler2
import com.hn.library.refresh.PtrFrameLayout
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_simple_list.*

/**
 * 描述：使用Fragment封装的列表
 */
abstract class SimpleListFragment<D, T> : BaseFragment(), LoadingView {
    // Stays null until afterCreateRootView assigns it.
    protected var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    //原来从后台得来的数据
    protected var mOriginalData: D? = null
    // Page 1 means the result replaces mData; any higher page is appended to it.
    protected var mPage: Int = 1
    // apiConsumer only clears and adds to this list in place, so the instance handed to getAdapter
    // stays the one being updated.
    var mData = ArrayList<T>()
        protected set
    private var mHeaderView: View? = null
    protected var mFooterView: View? = null

    override fun createRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_simple_list, container, false)
    }

    // The adapter must be set before initHeader and initFooter run, because they add views through
    // mAdapter?. and would silently skip them if it were still null.
    override fun afterCreateRootView() {
        hll_loading.setStatus(LoadingLayout.Loading)
        ptr_refresh.disableWhenHorizontalMove(true)
        initRecycler(rv_list)
        mAdapter = getAdapter(mData)
        rv_list.adapter = mAdapter
        initHeader(getHeaderLayoutId())
        initFooter(getFooterLayoutId())
    }

    private fun initFooter(footerLayoutId: Int) {
        // 0 is the default from getFooterLayoutId and means no footer.
        if (footerLayoutId != 0) {
            mFooterView = layoutInflater.inflate(footerLayoutId, null)
            mAdapter?.addFooterView(mFooterView)
        }
    }

    private fun initHeader(headerLayoutId: Int) {
        if (headerLayoutId != 0) {
            mHeaderView = layoutInflater.inflate(headerLayoutId, null)
            mAdapter?.addHeaderView(mHeaderView)
        }
    }

    open fun initRecycler(rvList: RecyclerView) {
        rvList.layoutManager = LinearLayoutManager(mActivity)
    }

    override fun initListener() {
        super.initListener()
        when (getRefreshFlag()) {
            // With top-only refresh, every pull restarts from page 1.
            RefreshFlag.FLAG_REFRESH_TOP -> ptr_refresh.setPtrHandler(object : PtrCustomHandler(rv_list) {
                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    mPage = 1
                    loadData()
                }
            })
            RefreshFlag.FLAG_REFRESH_BOTH -> ptr_refresh.setPtrHandler(object : PtrCustomHandler2(rv_list) {
                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    mPage = 1
                    loadData()
                }

                override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                    // The page is advanced before loading; on error, loadData stores whatever
                    // pageLoadErr returns back into mPage.
                    mPage++
                    loadData()
                }
            })
            else -> {}
        }
        hll_loading.setPageButtonClick(object : LoadingLayout.OnPageButtonClickListener {
            override fun onClick(pageStatus: Int) {
                reload()
            }
        })
    }

    // Chooses which refresh handler initListener installs; any other flag installs none.
    open fun getRefreshFlag(): RefreshFlag = RefreshFlag.FLAG_REFRESH_BOTH

    // By default, this only handles D that is itself a List, cast without checking element types;
    // any other D yields null, which makes apiConsumer throw.
    open fun convertData(data: D): List<T>? {
        if (data is List<*>) {
            return data as List<T>
        }
        return null
    }

    // Resets to page 1 and shows the loading state before the base reload.
    override fun reload() {
        hll_loading?.setStatus(LoadingLayout.Loading)
        mPage = 1
        super.reload()
    }

    // Success path for loadData. The list's emptiness is passed to refreshComplete, so a later
    // page with no rows reports that.
    private val apiConsumer: (D) -> Unit = { data ->
        mOriginalData = data
        val list: List<T> = convertData(data)
                ?: throw IllegalArgumentException("you need override convertData to define the list data")
        onLoadFinish()
        if (mPage == 1) {
            mData.clear()
        }
        val originPosition = mData.size
        mData.addAll(list)
        if (mPage == 1) {
            refreshHeader(data)
            refreshFooter(data)
            mAdapter?.notifyDataSetChanged()
        } else {
            // A later page only inserts the appended range, offset by the header count, so
            // adapter positions line up with mData indexes. If page 1 has 10 rows and one header,
            // 5 new rows start at position 11.
            mAdapter?.notifyItemRangeInserted(originPosition + mAdapter!!.headerLayoutCount, list.size)
        }
        if (mHeaderView != null) {
            // With a header, the state is always Success, even when there are no rows.
            hll_loading.setStatus(LoadingLayout.Success)
        } else {
            hll_loading.setStatus(if (mData.size == 0) LoadingLayout.Empty else LoadingLayout.Success)
        }
        ptr_refresh.refreshComplete(list.isEmpty())
    }

    // Errors go to pageLoadErr with the current page and the refresh frame.
    override fun loadData() {
        getLoadDataObservable().compose(ApiTransformer<D>(this))
                .subscribeSafe({ mPage = pageLoadErr(it, mPage, ptr_refresh) }, consumer = apiConsumer)
    }

    open fun onLoadFinish() {

    }

    open fun refreshHeader(data: D) {

    }

    open fun refreshFooter(data: D) {

    }

    abstract fun getLoadDataObservable(): Observable<HnBaseBean<D>>
    abstract fun getAdapter(data: ArrayList<T>): BaseQuickAdapter<T, BaseViewHolder>
    open fun getHeaderLayoutId(): Int = 0
    open fun getFooterLayoutId(): Int = 0
    // The LoadingView members all delegate to hll_loading.
    override fun setLoadStatus(status: Int) {
        hll_loading.setStatus(status)
    }

    override fun getLoadStatus(): Int {
        return hll_loading.getStatus()
    }

    override fun getLoadingView(): LoadingLayout {
        return hll_loading
    }


}
