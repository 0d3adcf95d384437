/*
 * Loads a paged list into a RecyclerView that sits inside a pull-to-refresh frame.
 * afterSetContentView inflates optional top and bottom views into the container, sets the layout
 * manager, builds the subclass adapter over the shared mData list, and then adds an optional
 * header and footer. initListener wires refresh gestures that reset or advance mPage and call
 * loadData. loadData subscribes to the subclass observable, converts the response into items,
 * replaces or appends mData, and updates the adapter, the loading status and the refresh frame.
 */
package com.hn.library.basemvc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.R
import com.hn.library.constant.RefreshFlag
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.refresh.PtrClassicFrameLayout
import com.hn.library.refresh.PtrDefaultHandler
import com.hn.library.refresh.PtrDefaultHandler2
import com.hn.library.refresh.PtrFrameLayout
import io.reactivex.Observable

abstract class ListActivity<D, T> : LoadActivity() {
    protected var mOriginalData: D? = null
    /**
     * The adapter is given this same list instance, so loadData changes it in place and notifies
     * the adapter instead of assigning a new list.
     */
    var mData: ArrayList<T> = arrayListOf()
        protected set
    protected var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    /**
     * Pages start at 1. Page 1 replaces the shown items and any higher page appends to them.
     */
    protected var mPage = 1
    protected var mTopView: View? = null
    protected var mBottomView: View? = null
    protected var mFooterView: View? = null
    protected var mHeaderView: View? = null

    override fun getContentLayoutId(): Int = R.layout.activity_list

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        super.afterSetContentView(savedInstanceState)
        findViewById<PtrClassicFrameLayout>(R.id.ptr_refresh).disableWhenHorizontalMove(true)
        initTop()
        initBottom()
        initRecycler(findViewById(R.id.rv_list))
        // The adapter has to exist before initHeader and initFooter run, because both attach their
        // views through mAdapter and the safe calls would otherwise do nothing.
        mAdapter = getAdapter(mData)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        initHeader(getHeaderLayoutId())
        initFooter(getFooterLayoutId())
    }

    private fun initFooter(footerLayoutId: Int) {
        // A layout id of 0, the default from getFooterLayoutId, means no footer is added.
        if (footerLayoutId != 0) {
            mFooterView = layoutInflater.inflate(footerLayoutId, null)
            mAdapter?.addFooterView(mFooterView)
        }
    }

    private fun initHeader(headerLayoutId: Int) {
        // A layout id of 0, the default from getHeaderLayoutId, means no header is added and
        // mHeaderView stays null, which later decides the empty status.
        if (headerLayoutId != 0) {
            mHeaderView = layoutInflater.inflate(headerLayoutId, null)
            mAdapter?.addHeaderView(mHeaderView)
        }
    }

    open fun initRecycler(rvList: RecyclerView) {
        rvList.layoutManager = LinearLayoutManager(this)
    }

    private fun initBottom() {
        if (getListBottomViewLayoutId() != 0) {
            mBottomView = layoutInflater.inflate(getListBottomViewLayoutId(), findViewById(R.id.ll_list_container), false)
            findViewById<LinearLayout>(R.id.ll_list_container).addView(mBottomView)
        }
    }

    private fun initTop() {
        if (getListTopViewLayoutId() != 0) {
            mTopView = layoutInflater.inflate(getListTopViewLayoutId(), findViewById(R.id.ll_list_container), false)
            // Index 0 puts the top view before the container's existing children, while initBottom
            // appends its view after them.
            findViewById<LinearLayout>(R.id.ll_list_container).addView(mTopView, 0)
        }
    }

    override fun reLoad() {
        // Resetting to page 1 makes a reload replace the list rather than append to it.
        mPage = 1
        super.reLoad()
    }

    override fun initListener() {
        super.initListener()
        // FLAG_REFRESH_BOTH handles both pull-down and load-more, FLAG_REFRESH_TOP handles only
        // pull-down, and any other flag leaves no handler set.
        when (getRefreshFlag()) {
            RefreshFlag.FLAG_REFRESH_BOTH -> {
                findViewById<PtrClassicFrameLayout>(R.id.ptr_refresh).setPtrHandler(object : PtrDefaultHandler2() {
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        mPage = 1
                        loadData()
                    }

                    override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                        // The page is advanced before the request, so the error callback in
                        // loadData receives the already advanced number and stores whatever
                        // pageLoadErr returns.
                        mPage++
                        loadData()
                    }
                })
            }
            RefreshFlag.FLAG_REFRESH_TOP -> {
                findViewById<PtrClassicFrameLayout>(R.id.ptr_refresh).setPtrHandler(object : PtrDefaultHandler() {
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        mPage = 1
                        loadData()
                    }
                })
            }
            else -> {}
        }
    }

    open fun getRefreshFlag(): RefreshFlag = RefreshFlag.FLAG_REFRESH_BOTH

    abstract fun getAdapter(data: ArrayList<T>): BaseQuickAdapter<T, BaseViewHolder>

    open fun getFooterLayoutId(): Int = 0

    open fun getHeaderLayoutId(): Int = 0

    open fun getListBottomViewLayoutId(): Int = 0

    open fun getListTopViewLayoutId(): Int = 0

    abstract fun getLoadDataObservable(): Observable<HnBaseBean<D>>

    open fun refreshFooter(data: D) {}

    open fun refreshHeader(data: D) {}

    open fun convertData(data: D): List<T>? {
        if (data is List<*>) {
            // A response that is itself a List is used directly as the items, and its elements are
            // not checked against T.
            return data as List<T>?
        }
        return null
    }

    open fun onLoadFinish() {}

    override fun loadData() {
        getLoadDataObservable().compose(ApiTransformer(this))
                .subscribeSafe({ mPage = pageLoadErr(it, mPage, findViewById<PtrClassicFrameLayout>(R.id.ptr_refresh)) }, consumer = { data ->
                    mOriginalData = data
                    val list = convertData(data)
                            ?: throw IllegalArgumentException("you need override convertData to define the list data")
                    onLoadFinish()
                    if (mPage == 1) {
                        // Clearing only on page 1 lets a pull-down refresh replace the list, while
                        // later pages keep the earlier items.
                        mData.clear()
                    }
                    val count = mData.size
                    mData.addAll(list)
                    if (mPage == 1) {
                        // The header and footer are refreshed from the full response only on the
                        // first page.
                        refreshHeader(data)
                        refreshFooter(data)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // Items added past page 1 sit after the adapter's header views, so the
                        // inserted range starts at the old item count plus headerLayoutCount. With
                        // one header and 20 items already shown, a second page of 10 items
                        // inserts positions 21 to 30.
                        mAdapter?.notifyItemRangeInserted(count + mAdapter!!.headerLayoutCount, list.size)
                    }
                    if (mHeaderView == null) {
                        // Without a header view an empty list shows the Empty status. With a
                        // header, the status is always Success. refreshComplete is then told
                        // whether this page returned no items.
                        getLoadingView().setStatus(if (mData.size == 0) LoadingLayout.Empty else LoadingLayout.Success)
                    } else {
                        getLoadingView().setStatus(LoadingLayout.Success)
                    }
                    findViewById<PtrClassicFrameLayout>(R.id.ptr_refresh).refreshComplete(list.isEmpty())
                })
    }
}
