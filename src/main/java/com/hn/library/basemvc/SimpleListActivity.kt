/*
 * A generic base activity that shows a paged list in a RecyclerView, wrapped in a pull-to-refresh
 * frame and a loading-state layout. Subclasses supply the adapter and an Observable for each
 * request. loadData subscribes to that Observable, and apiConsumer turns each result into list
 * items through convertData. mPage is the shared state: refresh and reLoad reset it to 1,
 * load-more increments it, and the consumer uses it to decide between clearing and notifying the
 * whole list or appending a range.
 */
package com.hn.library.basemvc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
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
 * 使用方法：
 * 1. 新建activity并继承SimpleListActivity
 * 2. 指定泛型D和T并实现必要方法(getAdapter,loadDataObservable,或根据刷新方式自定义刷新控件
 * 3. 在manifest中注册此页面
 * 4. 跳转到该页面
 */

abstract class SimpleListActivity<D, T> : TitleActivity(), LoadingView {
    // Last raw result, kept so subclasses can read fields other than the list.
    protected var mOriginalData: D? = null
    var mData = ArrayList<T>()
        protected set
    var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
        protected set
    protected var mPage = 1
    protected var mHeaderView: View? = null
    protected var mFooterView: View? = null
    // Runs on each successful response. For example, on page 2 with 10 items already shown and one
    // header, 5 new items are announced as inserted starting at adapter position 11.
    private val apiConsumer: (D) -> Unit = { result ->
        mOriginalData = result
        val data = convertData(result)
        if (data == null) {
            // convertData returns null when D is not a List and has no override, so the subscriber
            // throws here.
            throw IllegalArgumentException("you need override convertData to define the list data")
        } else {
            onLoadFinish()
            if (mPage == 1) mData.clear()
            // The old size is captured before addAll so that the insert notification starts at the
            // first new item.
            val index = mData.size
            mData.addAll(data)
            if (mPage == 1) {
                refreshHeader(result)
                refreshFooter(result)
                mAdapter?.notifyDataSetChanged()
            } else {
                // Offset by headerLayoutCount because adapter positions count the header rows.
                mAdapter?.notifyItemRangeInserted(index + mAdapter!!.headerLayoutCount, data.size)
            }
            // With a header the status is always Success, so the header stays visible even when
            // the list is empty.
            if (mHeaderView == null) {
                hll_loading.status = if (mData.size == 0) LoadingLayout.Empty else LoadingLayout.Success
            } else {
                hll_loading.status = LoadingLayout.Success
            }
            // Tells the refresh layout whether this page came back empty.
            ptr_refresh.refreshComplete(data.isEmpty())
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        super.afterSetContentView(savedInstanceState)
        hll_loading.status = LoadingLayout.Loading
        ptr_refresh.disableWhenHorizontalMove(true)
        initRecycler(rv_list)
        // The adapter receives mData itself, so the in-place clear and addAll in apiConsumer are
        // what its notifications describe.
        mAdapter = getAdapter(mData)
        rv_list.adapter = mAdapter
        initHeader(getHeaderLayoutId())
        initFooter(footerLayoutId)
    }


    // A zero id means no footer. Otherwise the view is inflated without a parent and added once;
    // refreshFooter updates it on page 1.
    private fun initFooter(footerLayoutId: Int) {
        if (footerLayoutId != 0) {
            mFooterView = layoutInflater.inflate(footerLayoutId, null)
            mAdapter?.addFooterView(mFooterView)
        }
    }

    // A zero id means no header. Otherwise it is added once here, and refreshHeader updates it on
    // page 1.
    private fun initHeader(headerLayoutId: Int) {
        if (headerLayoutId != 0) {
            mHeaderView = layoutInflater.inflate(headerLayoutId, null)
            mAdapter?.addHeaderView(mHeaderView)
        }

    }

    // The default is a vertical linear list; override it to change the layout manager.
    open fun initRecycler(rvList: RecyclerView) {
        rvList.layoutManager = LinearLayoutManager(this)
    }

    /**
     * footer布局id,需要在子类指定，如果不是必要显示，则不用管
     */
    open val footerLayoutId: Int
        get() = 0


    /**
     * header布局id,需要在子类指定，如果不是必要则不用管
     */
    open fun getHeaderLayoutId(): Int {
        return 0
    }

    // Resets to the first page before the base reload, so the next result replaces the list.
    override fun reLoad() {
        hll_loading.status = LoadingLayout.Loading
        mPage = 1
        super.reLoad()
    }

    override fun initListener() {
        super.initListener()
        // TOP supports only pull-down refresh, and BOTH adds load-more; any other flag sets no
        // handler.
        when (getRefreshFlag()) {
            RefreshFlag.FLAG_REFRESH_TOP -> {
                ptr_refresh.setPtrHandler(object : PtrCustomHandler(rv_list) {
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        mPage = 1
                        loadData()
                    }

                })
            }

            RefreshFlag.FLAG_REFRESH_BOTH -> {
                ptr_refresh.setPtrHandler(object : PtrCustomHandler2(rv_list) {

                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        mPage = 1
                        loadData()
                    }

                    override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                        // mPage is incremented before the request; loadData rolls it back if the
                        // load fails.
                        mPage++
                        loadData()
                    }

                })
            }
            else -> {}
        }

        // Every page button reloads from page 1, whatever the current status.
        hll_loading.setPageButtonClick(object : LoadingLayout.OnPageButtonClickListener {
            override fun onClick(status: Int) {
                reLoad()
            }
        })
    }

    open fun getRefreshFlag(): RefreshFlag {
        return RefreshFlag.FLAG_REFRESH_BOTH
    }

    /**
     * 刷新header
     */
    open fun refreshHeader(data: D) {

    }

    /**
     * 刷新footer
     */
    open fun refreshFooter(data: D) {

    }

    open fun onLoadFinish(){}

    override fun loadData() {
        // onNext takes D, so ApiTransformer turns the HnBaseBean<D> stream into D values. On
        // error, mPage becomes whatever pageLoadErr returns.
        getLoadDataObservable().compose(ApiTransformer(this)).subscribeSafe(
                onError = { mPage = pageLoadErr(it, mPage, ptr_refresh) },
                onNext = apiConsumer
        )
    }

    // The default works only when D is itself a list. The cast is unchecked, so element types are
    // not verified.
    open fun convertData(data: D): List<T>? {
        if (data is List<*>) {
            return data as List<T>
        }
        return null
    }

    override fun setLoadStatus(status: Int) {
        hll_loading.status = status
    }

    override fun getLoadStatus(): Int {
        return hll_loading.status
    }

    override fun getLoadingView(): LoadingLayout {
        return hll_loading
    }

    abstract fun getAdapter(data: ArrayList<T>): BaseQuickAdapter<T, BaseViewHolder>
    abstract fun getLoadDataObservable(): Observable<HnBaseBean<D>>
}
