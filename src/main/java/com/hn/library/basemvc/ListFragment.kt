/*
 * Drives a paged list screen: a pull-to-refresh frame holds a RecyclerView whose adapter wraps the
 * shared mData list. A pull-down sets mPage to 1 and a pull-up advances it, and both then call
 * loadData, which subscribes to the subclass's observable. Success goes through apiConsumer and
 * failure through pageLoadErr, which also moves mPage back. apiConsumer turns the response into
 * items with convertData, replaces mData on page 1 or appends to it on later pages, and tells the
 * adapter what changed. Views are found through the fragment's root view, so none of this works
 * before afterCreateRootView has run.
 */
package com.hn.library.basemvc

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

/**
 * 分页的列表界面
 */

abstract class ListFragment<D, T> : LoadFragment() {
    /**
     * Optional views pinned above and below the list; each stays null unless its layout id is
     * non-zero.
     */
    protected var mTopView: View? = null
    protected var mBottomView: View? = null
    /**
     * Built once by getAdapter over mData itself, so items added to mData reach the adapter only
     * through the notify calls in apiConsumer.
     */
    var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
        protected set
    //当前请求的页数
    protected var mPage = 1
    //当前请求到的数据
    protected var mData = ArrayList<T>()
    //原始数据
    protected var mOriginalData: D? = null
    protected var mHeaderView: View? = null//adapter的头布局
    protected var mFooterView: View? = null//adapter的底布局


    /**
     * The order matters: super inflates the content layout that holds refreshView and listView,
     * and the adapter must exist before initHeader and initFooter, which add views to it through
     * mAdapter?.
     */
    override fun afterCreateRootView() {
        super.afterCreateRootView()
        refreshView.disableWhenHorizontalMove(true)
        initTop()
        initBottom()
        initRecycler(listView)
        mAdapter = getAdapter(mData)
        listView.adapter = mAdapter
        initHeader(getHeaderLayoutId())
        initFooter(getFooterLayoutId())
    }

    /**
     * A layout id of 0 means no footer; otherwise the footer is inflated with no parent and handed
     * to the adapter.
     */
    private fun initFooter(footerLayoutId: Int) {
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

    /**
     * 初始化RecyclerView的方法，默认是LinearLayout,如果是网格布局GridLayout的需要重写此方法
     */
    open fun initRecycler(rvList: RecyclerView) {
        rvList.layoutManager = LinearLayoutManager(mActivity)
    }

    /**
     * 初始化需要吸附的控件
     */
    private fun initBottom() {
        if (getListBottomViewLayoutId() != 0) {
            // Inflated against the container only for its layout params, then appended as the
            // container's last child.
            mBottomView = layoutInflater.inflate(getListBottomViewLayoutId(),
                    view!!.findViewById(R.id.ll_list_container) as LinearLayout, false)
            (view!!.findViewById(R.id.ll_list_container) as LinearLayout).addView(mBottomView)
        }
    }


    //上面吸附的控件
    private fun initTop() {
        if (getListTopViewLayoutId() != 0) {
            // Added at index 0 so it becomes the container's first child.
            mTopView = layoutInflater.inflate(getListTopViewLayoutId(), view!!.findViewById(R.id.ll_list_container) as LinearLayout, false)
            (view!!.findViewById(R.id.ll_list_container) as LinearLayout).addView(mTopView, 0)
        }
    }

    override fun initListener() {
        super.initListener()
        // Only the two flags below install a handler; any other flag leaves the frame with no
        // handler, so neither pull starts a load.
        when (getRefreshFlag()) {
            RefreshFlag.FLAG_REFRESH_TOP -> {
                refreshView.setPtrHandler(object : PtrDefaultHandler() {
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        // A pull-down always restarts from the first page, which makes apiConsumer
                        // clear mData before adding the new items.
                        mPage = 1
                        loadData()
                    }
                })
            }
            RefreshFlag.FLAG_REFRESH_BOTH -> {
                refreshView.setPtrHandler(object : PtrDefaultHandler2() {
                    override fun onRefreshBegin(frame: PtrFrameLayout?) {
                        mPage = 1
                        loadData()
                    }

                    override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                        // The page is advanced before the request; if the request fails, loadData
                        // rolls it back so the next load-more asks for the same page.
                        mPage++
                        loadData()
                    }
                })
            }
            else -> {}
        }
    }

    /**
     * 下拉刷新的控件
     */
    val refreshView: PtrClassicFrameLayout
        get() = view!!.findViewById(R.id.ptr_refresh) as PtrClassicFrameLayout

    /**
     * 列表控件
     */
    val listView: RecyclerView
        get() = view!!.findViewById(R.id.rv_list) as RecyclerView

    /**
     * 下拉刷新和上拉加载更多的flag
     */
    open fun getRefreshFlag(): RefreshFlag = RefreshFlag.FLAG_REFRESH_BOTH

    /**
     * 需要返回适配器BaseQuickAdapter
     */
    abstract fun getAdapter(data: ArrayList<T>): BaseQuickAdapter<T, BaseViewHolder>


    /**
     * 解析后台数据接口的的可观察对象Observable
     */
    abstract fun getLoadDataObservable(): Observable<HnBaseBean<D>>

    override fun getContentLayoutId(): Int {
        return R.layout.activity_list
    }

    open fun getListTopViewLayoutId(): Int {
        return 0
    }

    open fun getListBottomViewLayoutId(): Int {
        return 0
    }

    open fun getFooterLayoutId(): Int {
        return 0
    }

    open fun getHeaderLayoutId(): Int {
        return 0
    }


    /**
     * mPage is reset before super.reload, which shows the loading mask and calls loadData, so a
     * retry fetches page 1 and replaces the list.
     */
    override fun reload() {
        mPage = 1
        super.reload()
    }


    /**
     * Success handler for loadData. Example: on page 2 with 20 items in mData, one header and 10
     * new items, currentSize is 20 and the adapter is told of 10 inserts starting at position 21.
     * On page 1, mData is cleared first and the whole adapter is refreshed.
     */
    open val apiConsumer: (D) -> Unit = { d ->
        //请求到的后台的源数据保存起来
        mOriginalData = d
        //将源数据d转换成集合

        var list = convertData(d)

        if (list == null) {
            // Thrown before onLoadFinish and before mData changes, so a failed conversion leaves
            // the shown list as it was.
            throw IllegalArgumentException("you need override convertData to define the list data")
        }
        //请求结果回来了
        onLoadFinish()
        //如果上次页数为1.说明这次需要刷新，那么不管什么刷新方式，都清楚mData的数据
        if (mPage == 1) {
            mData.clear()
        }
        //保存一下之前mData的长度，表明一下新增数据从哪里开始
        val currentSize = mData.size
        //集合添加数据到mData里面
        mData.addAll(list)

        if (mPage == 1) {
            refreshHeader(d)
            refreshFooter(d)
            mAdapter?.notifyDataSetChanged()
        } else {
            // Header views come before the items in the adapter's positions, so the header count
            // is added to the index in mData.
            mAdapter?.notifyItemRangeInserted(currentSize + mAdapter!!.headerLayoutCount, list.size)
        }
        //设置状态为显示内容状态，没有头布局且没有数据时显示空数据状态
        if (mHeaderView == null) {
            // The empty page is used only when there is no header and mData holds no items.
            getLoadingView().setStatus(if (mData.size == 0) LoadingLayout.Empty else LoadingLayout.Success)
        } else {
            getLoadingView().setStatus(LoadingLayout.Success)
        }

        //如果没有更多数据
        refreshView.refreshComplete(list.isNullOrEmpty())
    }

    /**
     * 把后台返回的源数据变成数据list
     * data：后台返回源数据
     * 返回值：后台返回值的list
     */
    open fun convertData(data: D): List<T>? {
        // The default only works when D is itself a list; the cast does not check the element
        // type.
        if (data is List<*>) {
            return data as List<T>
        }
        // Any other D gives null, which makes apiConsumer throw unless a subclass overrides this
        // method.
        return null
    }

    /**
     * Called only for page-1 responses, after mData holds the new items and before the adapter is
     * notified; refreshFooter follows straight after it.
     */
    open fun refreshHeader(data: D) {

    }

    open fun refreshFooter(data: D) {

    }

    /**
     * ApiTransformer receives this fragment. On error, pageLoadErr ends the pull and returns the
     * page to keep, so a failed page 3 sets mPage back to 2, while a failed page 1 stays at 1.
     */
    override fun loadData() {
        getLoadDataObservable()
                .compose(ApiTransformer(this))
                .subscribeSafe({ mPage = pageLoadErr(it, mPage, refreshView) }) { apiConsumer(it) }
    }


    /**
     * 当请求成功后要做的事情，在这个方法里面可以隐藏头部，显示获取到的头部信息的数据
     */
    open fun onLoadFinish() {

    }
}
