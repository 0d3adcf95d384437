/*
 * Shows the shop's home screen as a pull-to-refresh, two-column goods grid. Its header holds a
 * banner, a notice marquee, a category grid, a message icon and a search entry. Refresh resets
 * mPage to 1 and load-more increments it; both call loadData, which passes each result to
 * fillData. On page 1, fillData rebuilds the header content and replaces the list; on later pages
 * it appends. fillData depends on initHomeAdapter having run first, because it uses the lateinit
 * mHomeAdapter and dereferences mNavAdapter with !!.
 */
package com.selvitec.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.library.banner.HnBannerLayout
import com.hn.library.basemvc.LoadFragment
import com.hn.library.basemvc.WebActivity
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.refresh.PtrDefaultHandler2
import com.hn.library.refresh.PtrFrameLayout
import com.hn.library.util.BarUtils
import com.hn.library.util.SPUtils
import com.hn.library.util.SizeUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.activity.CategoryActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.NoticeActivity
import com.selvitec.mall.activity.SearchActivity
import com.selvitec.mall.activity.SystemMessageActivity
import com.selvitec.mall.adapter.HomeAdapter
import com.selvitec.mall.adapter.HomeTopNavAdapter
import com.selvitec.mall.bean.Banner
import com.selvitec.mall.bean.HomeBean
import com.selvitec.mall.bean.HomeGoods
import com.selvitec.mall.bean.NavBean
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.receiver.messageReceiveSubject
import com.mj.kotlin.mulitelanguage.widget.MarqueeBean
import com.mj.kotlin.mulitelanguage.widget.MarqueeBeanAdapter
import com.mj.kotlin.mulitelanguage.widget.MarqueeView
import com.mj.kotlin.mulitelanguage.widget.MarqueeViewListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_home.*

/**
 * 主页
 */
class HomeFragment : LoadFragment(), MarqueeViewListener {

    // Shared by reference with HomeAdapter, so the adapter shows whatever is in this list. The
    // click handlers look up goods ids here by the adapter position they receive.
    val mGoodsList = arrayListOf<HomeGoods>()

    // Inflated on first access, with the activity as context. initHomeAdapter and refreshHeader
    // find all header widgets inside this view.
    private val mHeaderView: View by lazy {
        View.inflate(activity, R.layout.header_home, null)
    }

    // Attached by fillData only when a page after the first comes back with no goods.
    private val mFooterView: View by lazy {
        View.inflate(activity, R.layout.item_footer_layout, null)
    }

    // Stays null until initHomeAdapter runs, so subject emissions or onResume before then are
    // dropped by the safe calls.
    private var mIvMessage: ImageView? = null
    private lateinit var mHomeAdapter: HomeAdapter
    // Status bar height in pixels, read before the root view exists and later added to the title
    // padding in initTitle.
    private var mStatusBarHeight = 0
    // Running total of vertical scroll deltas, counted only once mBlBanner has been looked up.
    private var mTopY = 0
    private var mBlBanner: HnBannerLayout? = null
    private var mMarquee: MarqueeView?  = null
    // One-based page number; 1 means the response replaces the list, while higher values append.
    private var mPage = 1
    private var mTvSearch: TextView? = null
    private var mHomeTopNavRecyclerView: RecyclerView? = null
    // Created once by initNavAdapter; the null check there keeps later calls from building a
    // second adapter.
    private var mNavAdapter : HomeTopNavAdapter? = null

    override fun initBeforeCreateRootView() {


        mStatusBarHeight = BarUtils.getStatusBarHeight(activity)

        // The subscription is bound to this fragment's lifecycle. Each emission is cast to Boolean
        // and becomes the message icon's selected state.
        messageReceiveSubject
                .bindToLifecycle(this)
                .subscribeSafe { hasUnread ->
                    mIvMessage?.isSelected = hasUnread as Boolean
                }

    }

    override fun afterCreateRootView() {
        super.afterCreateRootView()
        initTitle()
        // Keeps the pull gesture from starting while the user drags horizontally.
        ptr_refresh.disableWhenHorizontalMove(true)
        initHomeAdapter()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initListener() {
        super.initListener()

        //refresh
        ptr_refresh.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                // The page is advanced before the request (and taken back if it fails); loadData
                // reads mPage, and fillData uses it to choose between replacing and appending.
                mPage++
                loadData()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage = 1
                loadData()
            }
        })

        //scroll listener
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                mBlBanner?.let {
                    mTopY += dy
                    if (mTopY <= it.height) {
                    }
                }

            }
        })
    }

    // Requests page mPage. The error handler stores the value returned by pageLoadErr back into
    // mPage.
    override fun loadData() {
     HttpUtils.api.getHome(mPage)
                .compose(ApiTransformer(this))
                .subscribeSafe({ mPage = pageLoadErr(it, mPage, ptr_refresh) }) { bean ->
                    fillData(bean)
                }
    }

    private fun initTitle() {
// Padding is applied only when the hosting MainActivity returns true from getStatusResult. For
// example, a 72 px status bar plus 5 dp at density 3 (15 px) gives a top padding of 87 px.
if((activity as MainActivity).getStatusResult()){
    val toolbarHeight = SizeUtils.dp2px(5f)
    rl_title.setPadding(0, toolbarHeight + mStatusBarHeight ,0,0)
}


    }

    private fun initHomeAdapter() {
        // Two columns, with 8 dip of decoration on the left and right edges and between cells in
        // both directions.
        val layoutManager = GridLayoutManager(mActivity, 2)
        val decoration = HnSimpleGridDecoration(1)
        decoration.leftSpaceDip = 8
        decoration.rightSpaceDip = 8
        decoration.horizontalSpaceDip = 8
        decoration.verticalSpaceDip = 8
        rv_list.addItemDecoration(decoration)
        rv_list.layoutManager = layoutManager
        mHomeAdapter = HomeAdapter(R.layout.item_home, mGoodsList)

        // A plain item tap opens the goods detail screen with only the goods id.
        mHomeAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, GoodsDetailActivity::class.java)
                    .putExtra("extra_goods_id", mGoodsList[position].goodsId))
        }

        // A child-view tap runs through UserConfig.userLoginAction. The detail screen then opens
        // with extra_show_dialog set to true, unlike a plain tap.
        mHomeAdapter.setOnItemChildClickListener { adapter, view, position ->
            UserConfig.userLoginAction(
                    {
                        val bundle = Bundle()
                        bundle.putString("extra_goods_id", mGoodsList[position].goodsId)
                        bundle.putBoolean("extra_show_dialog", true)
                        mActivity.startAppActivity(GoodsDetailActivity::class.java, bundle)
                    }
            )
        }

        //header
        mMarquee = mHeaderView.findViewById(R.id.mMarqueeView) as MarqueeView
        // Added before any goods load, so headerLayoutCount is already 1 when fillData computes
        // insert offsets.
        mHomeAdapter.addHeaderView(mHeaderView)

        // These ids come from the com.selvitec.mall.yunlefan R class, not the R class used for the
        // layout.
        mIvMessage = mHeaderView.findViewById(com.selvitec.mall.yunlefan.R.id.iv_message) as ImageView
        mTvSearch = mHeaderView.findViewById(com.selvitec.mall.yunlefan.R.id.tv_search) as TextView

        mMarquee!!.setLIstener(this)
        mIvMessage?.setOnClickListener {
            // Clears the stored unread flag and the icon, opens the message list, then pushes
            // false to the shared subject so other subscribers see it too.
            UserConfig.userLoginAction({
                SPUtils.getInstance().put("has_unread_message", false)
                mIvMessage?.isSelected = false
                startActivity(Intent(activity, SystemMessageActivity::class.java))
                messageReceiveSubject.onNext(false)
            })
        }

        mTvSearch?.setOnClickListener({
            startActivity(Intent(activity, SearchActivity::class.java))
        })

        // Must be found before initNavAdapter, which dereferences it with !!.
        mHomeTopNavRecyclerView = mHeaderView.findViewById(R.id.mHome_Top_RecyclerView) as RecyclerView
        rv_list.adapter = mHomeAdapter
        initNavAdapter()
    }

    private fun initNavAdapter() {

        if (mNavAdapter == null) {
            // Six category cells per row.
            val layoutManager = GridLayoutManager(mActivity, 6)
            mHomeTopNavRecyclerView!!.layoutManager = layoutManager
            mNavAdapter = HomeTopNavAdapter()
            mHomeTopNavRecyclerView!!.adapter = mNavAdapter
            mNavAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bundle = Bundle()
                // Reads the tapped NavBean from the adapter's own data and passes its id under the
                // key "DATA". If the fragment has no activity, nothing starts.
                val navBean = adapter.data[position] as NavBean
                bundle.putString("DATA", navBean.id)
                activity?.run {
                    startAppActivity(CategoryActivity::class.java,bundle)
                }
            }

        } else {
            // Reached only on repeated calls; it redraws the existing items without replacing the
            // adapter.
            mNavAdapter!!.notifyDataSetChanged()
        }
    }

    private fun fillData(homeBean: HomeBean) {

        if (mPage == 1) {
            // Page 1 rebuilds the banner, categories and notices and empties the goods list before
            // the new items are appended.
            refreshHeader(homeBean.banner)

            mGoodsList.clear()
            val navs = arrayListOf<NavBean>()
            navs.addAll(homeBean.first_category)
            // A fixed trailing entry with id "0" is always added after the server categories.
            navs.add(NavBean("0","全部分类",""))

            mNavAdapter!!.setNewData(navs)

            val notices = homeBean.notice
            // When notices are null or empty, the marquee keeps whatever data it already had.
            if (notices != null && notices.size > 0) {
                val marqueeBeans = arrayListOf<MarqueeBean>()
                for (i in 0..notices.size - 1) {
                    marqueeBeans.add(MarqueeBeanAdapter(notices[i]))
                }
                mMarquee?.setData(marqueeBeans)
            }

        }

        // Captured before appending so the range notification starts at the first new goods item,
        // after the header view.
        val oldSize = mGoodsList.size
        mGoodsList.addAll(homeBean.goodsList)
        if (mPage == 1) {
            mHomeAdapter.notifyDataSetChanged()
        } else {
            // Insert notifications start after the header. For example, 10 existing goods with 1
            // header and 10 new goods gives notifyItemRangeInserted(11, 10).
            mHomeAdapter.notifyItemRangeInserted(oldSize + mHomeAdapter.headerLayoutCount, homeBean.goodsList.size)
        }

        ptr_refresh.refreshComplete(homeBean.goodsList.isEmpty())

        // A non-empty page 1 removes the footer and enables both directions. An empty page 1
        // leaves the mode and footer as they were. An empty later page shows the footer and allows
        // refresh only, so load-more stays off until a refresh with goods restores BOTH.
        if (mPage == 1) {
            if (!homeBean.goodsList.isEmpty()) {
                mHomeAdapter.removeAllFooterView()
                ptr_refresh.mode = PtrFrameLayout.Mode.BOTH
            }
        } else if (mPage > 1) {
            if (homeBean.goodsList.isEmpty()) {
                mHomeAdapter.removeAllFooterView()
                mHomeAdapter.addFooterView(mFooterView)
                ptr_refresh.mode = PtrFrameLayout.Mode.REFRESH
            } else {
                mHomeAdapter.removeAllFooterView()
            }
        }

        // Moves the loading layout to Success after the first successful fill; later fills leave
        // it alone.
        if (getLoadStatus() != LoadingLayout.Success) {
            setLoadStatus(LoadingLayout.Success)
        }
    }

    private fun refreshHeader(banner: List<Banner>) {
        // Looked up on every page-1 load. Until the first page 1 succeeds, mBlBanner is null, so
        // the scroll listener adds nothing to mTopY.
        mBlBanner = mHeaderView.findViewById(R.id.hbl_banner) as HnBannerLayout
        refreshBanner(banner)
    }

    private fun refreshBanner(data: List<Banner>) {
        // With an empty list, the banner keeps its previous images and click listener.
        if (data.isEmpty()) {
            return
        }
        //refresh view
        val list = data.indices
                .mapTo(ArrayList<String>(data.size)) { "http://mall-images.example" + data[it].src }

        mBlBanner?.viewUrls = list
        // The listener captures this data list, so banner indices match the images just set.
        mBlBanner?.setOnBannerItemClickListener(object : HnBannerLayout.OnBannerItemClickListener {
            override fun onItemClick(index: Int) {
                val banner = data[index]
                // linkType "1" opens WebActivity titled with the adver string, but only when the
                // link is non-empty. linkType "2" treats the link as a goods id and opens detail
                // without the dialog. Any other linkType does nothing.
                if ("1" == banner.linkType) {
                    if (banner.link.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("title", getString(R.string.adver))
                        bundle.putString("url", banner.link)
                        mActivity.startAppActivity(WebActivity::class.java, bundle)
                    }
                } else if ("2" == banner.linkType) {
                    val bundle = Bundle()
                    bundle.putString("extra_goods_id", banner.link)
                    bundle.putBoolean("extra_show_dialog", false)
                    mActivity.startAppActivity(GoodsDetailActivity::class.java, bundle)
                }
            }
        })
    }

    // Every marquee item opens the same notice screen, whatever pos or data is passed.
    override fun onMarqueeViewClick(pos: Int, holderView: Int, data: MarqueeBean) {
        activity?.run {
            startAppActivity(NoticeActivity::class.java)
        }

    }

    override fun onResume() {
        super.onResume()
        // A logged-out user never sees the unread mark. Otherwise the stored flag is used,
        // defaulting to false.
        if (UserConfig.userId.isEmpty()) {
            mIvMessage?.isSelected = false
        } else {
            mIvMessage?.isSelected = SPUtils.getInstance().getBoolean("has_unread_message", false)
        }
    }
}
