/*
 * Lists the goods of one sale or keyword search as a paged two-column grid, with sort tabs and a
 * filter drawer. All query state lives in mParams: the scope from the fragment arguments, the sort
 * keys, the filter values and the page number. getLoadDataObservable sends this map with every
 * request. Tab clicks and the doFilterSearch / doKeyWordSearch callbacks from the host activity
 * change mParams, then call reload(); setTabSelect keeps the tab visuals in step with the sort
 * keys. The fragment casts its activity to GoodsListActivity, so it must be hosted there.
 */
package com.selvitec.mall.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.ListFragment
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.util.SizeUtils
import com.selvitec.mall.R
import com.selvitec.mall.activity.FilterView
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.GoodsListActivity
import com.selvitec.mall.adapter.SaleFilterGoodsListAdapter
import com.selvitec.mall.bean.Filter
import com.selvitec.mall.bean.FilterSpecTag
import com.selvitec.mall.bean.SaleFilterGoods
import com.selvitec.mall.bean.SaleGoodsListBean
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable

class SaleGoodsListFragment : ListFragment<SaleGoodsListBean, SaleFilterGoods>(), FilterView {
    /**
     * Request parameters, keyed by the companion KEY_ constants. An absent key means that
     * criterion is not sent.
     */
    private val mParams = HashMap<String, String>()
    /**
     * When true, onLoadFinish pushes the next first page's filter list to the activity menu, then
     * clears the flag. doKeyWordSearch sets it again.
     */
    private var mNeedRefreshMenu = true

    /**
     * A non-empty sales id wins over a keyword. If both are empty, no scope key is set.
     */
    override fun initBeforeCreateRootView() {
        val keyWord: String? = arguments?.getString(EXTRA_SEARCH_KEY)
        val salesID: String? = arguments?.getString(EXTRA_SALES_ID)
        if (!salesID.isNullOrEmpty()) {
            mParams[KEY_SALES_ID] = salesID
        } else if (!keyWord.isNullOrEmpty()) {
            mParams[KEY_KEY_WORD] = keyWord
        }
    }

    override fun initListener() {
        super.initListener()

        val tvComprehensive = view!!.findViewById<TextView>(R.id.tv_comprehensive)
        val tvSale = view!!.findViewById<TextView>(R.id.tv_sale)
        val tvPrice = view!!.findViewById<TextView>(R.id.tv_price)
        val tvFilter = view!!.findViewById<TextView>(R.id.tv_filter)

        // One throttled click stream serves all four tabs and is disposed on ON_DESTROY. The when
        // matches the emitted view against each tab looked up again from the root view.
        setThrottleClickListener(tvComprehensive, tvSale, tvPrice, tvFilter)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    when (it) {
                        view!!.findViewById<TextView>(R.id.tv_comprehensive) -> {
                            // Comprehensive order means no sort keys at all. The reload only
                            // happens when a sort was set, so repeated taps do not refetch.
                            if (mParams.containsKey(KEY_SORT) || mParams.containsKey(KEY_SORT_TYPE)) {
                                mParams.remove(KEY_SORT)
                                mParams.remove(KEY_SORT_TYPE)
                                setTabSelect()
                                reload()
                            }
                        }
                        view!!.findViewById<TextView>(R.id.tv_sale) -> {
                            // The sales sort has no direction, so any price direction left behind
                            // is removed.
                            if (mParams[KEY_SORT] != "sales_num") {
                                mParams[KEY_SORT] = "sales_num"
                                mParams.remove(KEY_SORT_TYPE)

                                setTabSelect()
                                reload()
                            }
                        }
                        view!!.findViewById<TextView>(R.id.tv_price) -> {
                            // Example: the first price tap sets shop_price/asc; later taps flip
                            // asc to desc and back. Unlike the other tabs, every price tap
                            // reloads.
                            if (mParams[KEY_SORT] != "shop_price") {
                                mParams[KEY_SORT] = "shop_price"
                                mParams[KEY_SORT_TYPE] = "asc"
                            } else
                                when {
                                    mParams[KEY_SORT_TYPE] == "asc" -> mParams[KEY_SORT_TYPE] = "desc"
                                    else -> mParams[KEY_SORT_TYPE] = "asc"
                                }
                            setTabSelect()
                            reload()
                        }
                        view!!.findViewById<TextView>(R.id.tv_filter) -> {
                            (activity as GoodsListActivity).toggleDrawer()

                        }

                    }
                }

        // The position i indexes mData directly to get the goods id.
        mAdapter?.setOnItemClickListener { _, _, i ->
            startActivity(
                    Intent(activity, GoodsDetailActivity::class.java)
                            .putExtra("extra_goods_id", mData[i].goodsId)
            )
        }


    }

    override fun afterCreateRootView() {
        super.afterCreateRootView()

        // With no sort keys yet, this selects the comprehensive tab.
        setTabSelect()
    }

    /**
     * Clears all three tabs and restores the plain price icon, then selects one tab from mParams.
     * The price arrow shows the direction. Any other combination, including shop_price without asc
     * or desc, falls to the comprehensive tab.
     */
    private fun setTabSelect() {
        val tvComprehensive = view!!.findViewById<TextView>(R.id.tv_comprehensive)
        tvComprehensive.isSelected = false
        val tvSale = view!!.findViewById<TextView>(R.id.tv_sale)
        tvSale.isSelected = false
        val tvPrice = view!!.findViewById<TextView>(R.id.tv_price)
        tvPrice.isSelected = false
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.classification_price, 0)

        when {
            mParams[KEY_SORT] == "sales_num" -> {
                tvSale.isSelected = true
            }
            mParams[KEY_SORT] == "shop_price" && mParams[KEY_SORT_TYPE] == "asc" -> {
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0)
            }
            mParams[KEY_SORT] == "shop_price" && mParams[KEY_SORT_TYPE] == "desc" -> {
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0)
            }
            else -> {
                tvComprehensive.isSelected = true//sort : comprehensive
            }
        }
    }

    override fun getAdapter(data: ArrayList<SaleFilterGoods>): BaseQuickAdapter<SaleFilterGoods, BaseViewHolder> =
            SaleFilterGoodsListAdapter(R.layout.item_sale_goods, mData)

    override fun getLoadDataObservable(): Observable<HnBaseBean<SaleGoodsListBean>> {
        // The page is written into the shared map each time a request is built, so it reflects
        // mPage at that moment.
        mParams[KEY_PAGE] = "${mPage}"
        return HttpUtils.api.saleGoodsList(mParams)
    }

    override fun convertData(data: SaleGoodsListBean): List<SaleFilterGoods>? =
            data.goodsList

    override fun getLoadTopViewLayoutId(): Int = R.layout.top_goods_list

    override fun initRecycler(rvList: RecyclerView) {
        rvList.background=ColorDrawable(Color.WHITE)
        rvList.layoutManager = GridLayoutManager(activity, 2)
        rvList.addItemDecoration(HnSimpleGridDecoration())
        // Padding of 5dp at top and bottom spaces the grid from the tab bar and the list end.
        val padding = SizeUtils.dp2px(5f)
        rvList.setPadding(0, padding, 0, padding)
    }

    override fun onLoadFinish() {
        // Only the first page of a search updates the menu, and only once per search. A response
        // without a filter list yields an empty menu.
        if (mPage == 1 && mNeedRefreshMenu) {
            mNeedRefreshMenu = false
            val goodsListActivity = (activity as GoodsListActivity)
            val filterList: List<Filter> = mOriginalData?.filter ?: arrayListOf()
            goodsListActivity.setMenu(filterList)
        }

    }

    /**
     * Sets attr and spec from the drawer's selected tags. Each entry is "id_value", and entries
     * are joined with "@". Example: attr tags (3, red) and (5, L) give attr "3_red@5_L". Empty
     * price strings remove the bounds. The menu flag is left alone, so the current filter menu
     * stays.
     */
    override fun doFilterSearch(selectTags: SparseArray<FilterSpecTag>, leftPrice: String, rightPrice: String) {
        val size = selectTags.size()
        if (size == 0) {
            mParams.remove(KEY_SPEC)
            mParams.remove(KEY_ATTR)
        } else {
            val spec = StringBuilder("")
            val attr = StringBuilder("")
            // SparseArray offers no iterator, so values are read by index from 0 to size-1, in key
            // order.
            val tags = (0 until selectTags.size())
                    .map {
                        selectTags.valueAt(it)
                    }
            tags.forEach { tag ->
                if (tag.filter.isAttrs) {
                    if (attr.isNotEmpty())
                        attr.append("@")
                    attr.append(tag.filter.attrId)
                    attr.append("_")
                    attr.append(tag.filter.attrValue[tag.filterItemIndex])
                } else {
                    if (spec.isNotEmpty())
                        spec.append("@")
                    spec.append(tag.filter.specId)
                    spec.append("_")
                    spec.append(tag.filter.item[tag.filterItemIndex].valX)
                }
            }
            // A group with no selected tags has its key removed, so an earlier selection is not
            // sent.
            if (attr.isNotEmpty())
                mParams[KEY_ATTR] = attr.toString()
            else
                mParams.remove(KEY_ATTR)
            if (spec.isNotEmpty())
                mParams[KEY_SPEC] = spec.toString()
            else
                mParams.remove(KEY_SPEC)
        }
        if (leftPrice.isEmpty())
            mParams.remove(KEY_MIN_PRICE)
        else
            mParams[KEY_MIN_PRICE] = leftPrice
        if (rightPrice.isEmpty())
            mParams.remove(KEY_MAX_PRICE)
        else
            mParams[KEY_MAX_PRICE] = rightPrice
        reload()
    }

    /**
     * The sales scope is replaced by the keyword, while the sort and filter keys stay in mParams.
     * Setting the flag makes the new first page rebuild the filter menu.
     */
    override fun doKeyWordSearch(keyWord: String) {
        mParams.remove(KEY_SALES_ID)
        mNeedRefreshMenu = true
        mParams[KEY_KEY_WORD] = keyWord
        reload()
    }

    companion object {

        /**
         * The EXTRA_ keys are the argument names read in initBeforeCreateRootView.
         */
        const val EXTRA_SEARCH_KEY = "extra_search_key"
        const val EXTRA_SALES_ID = "extra_sales_id"
        private const val KEY_KEY_WORD = "keyword"
        private const val KEY_ATTR = "attr"
        private const val KEY_SPEC = "spec"
        private const val KEY_SALES_ID = "sales_id"
        private const val KEY_PAGE = "page"
        const val KEY_SORT = "sort"
        const val KEY_SORT_TYPE = "sort_type"

        /**
         * The price bounds travel as start_price and end_price.
         */
        private const val KEY_MIN_PRICE = "start_price"
        private const val KEY_MAX_PRICE = "end_price"


        /**
         * The bundle should carry EXTRA_SALES_ID or EXTRA_SEARCH_KEY; without either, the first
         * request has no scope key.
         */
        fun newInstance(bundle: Bundle): FilterView {
            return SaleGoodsListFragment().apply {
                arguments = bundle
            }
        }
    }
}
