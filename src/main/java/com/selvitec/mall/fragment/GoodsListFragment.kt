/*
 * Lists goods in a paged two-column grid, driven by one mutable map of request parameters. The
 * sort tabs, the filter drawer (through doFilterSearch) and keyword search (through
 * doKeyWordSearch) all edit that map and then call reload. Each page request stamps the current
 * page into the map and sends the whole map, so sort, filter, price range and keyword combine.
 * setTabSelect derives the highlighted tab from the map alone. The host GoodsListActivity receives
 * the filter menu from the first page's response, once per new search.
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
import com.selvitec.mall.adapter.FilterGoodsListAdapter
import com.selvitec.mall.bean.Filter
import com.selvitec.mall.bean.FilterGoods
import com.selvitec.mall.bean.FilterSpecTag
import com.selvitec.mall.bean.GoodsListBean
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import kotlinx.android.synthetic.main.top_goods_list.*

class GoodsListFragment : ListFragment<GoodsListBean, FilterGoods>(), FilterView {

    companion object {
        const val EXTRA_SEARCH_KEY = "extra_search_key"
        const val EXTRA_CATEGORY_ID = "extra_category_id"
        /**
         * The given bundle becomes the arguments, which are read once in initBeforeCreateRootView.
         * The fragment is returned typed as FilterView.
         */
        fun newInstance(bundle: Bundle): FilterView {
            val fragment = GoodsListFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Keys for the sort column and its direction in mParams. When both are absent, the list is
         * in the default "comprehensive" order.
         */
        const val KEY_SORT = "sort"
        const val KEY_SORT_TYPE = "sort_type"
    }

    // Request parameters kept across reloads. Every edit must be followed by reload before it has
    // any effect on the list.
    private val mParams = HashMap<String, String>()

    // True while the host's filter menu should be rebuilt from the next first page. It starts
    // true, is cleared after one rebuild and is set again by doKeyWordSearch.
    private var mNeedRefreshMenu = true

    override fun initBeforeCreateRootView() {
        val keyWord = arguments?.getString(EXTRA_SEARCH_KEY)
        val categoryId = arguments?.getString(EXTRA_CATEGORY_ID)
        // A non-empty category id takes precedence: if both values are given, only "id" is sent
        // and the keyword is dropped. Null and empty strings both count as absent.
        if (!categoryId.isNullOrEmpty()) {
            mParams["id"] = categoryId
        } else if (!keyWord.isNullOrEmpty()) {
            mParams["keyword"] = keyWord
        }
    }

    override fun initListener() {
        super.initListener()
        arrayOf(tv_comprehensive, tv_sale, tv_price, tv_filter).setThrottleClickListener().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeSafe {
            when (it) {
                tv_comprehensive -> {
                    // Reloads only if some sort was set, so repeated taps on the comprehensive tab
                    // do nothing.
                    if (mParams.containsKey(KEY_SORT) || mParams.containsKey(KEY_SORT_TYPE)) {
                        mParams.remove(KEY_SORT)
                        mParams.remove(KEY_SORT_TYPE)
                        setTabSelect()
                        reload()
                    }
                }
                tv_sale -> {
                    // Sorting by sales has no direction, so any sort_type left over from a price
                    // sort is removed.
                    if (mParams[KEY_SORT] != "sales_num") {
                        mParams[KEY_SORT] = "sales_num"
                        mParams.remove(KEY_SORT_TYPE)
                        setTabSelect()
                        reload()
                    }
                }
                tv_price -> {
                    // The price tab always reloads and cycles its direction. The first tap gives
                    // shop_price/asc, the next desc, then asc again, and so on.
                    if (mParams[KEY_SORT] != "shop_price") {
                        mParams[KEY_SORT] = "shop_price"
                        mParams[KEY_SORT_TYPE] = "asc"
                    } else if (mParams[KEY_SORT_TYPE] == "asc") {
                        mParams[KEY_SORT_TYPE] = "desc"
                    } else {
                        mParams[KEY_SORT_TYPE] = "asc"
                    }
                    setTabSelect()
                    reload()
                }
                tv_filter -> {
                    (activity as GoodsListActivity).toggleDrawer()
                }

            }
        }
        // Opens the detail screen for the tapped item. The literal extra key equals
        // GoodsDetailBottomFragment.EXTRA_GOODS_ID.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val goodsId = mData[position].goodsId
            startActivity(Intent(activity, GoodsDetailActivity::class.java).putExtra("extra_goods_id", goodsId))
        }
    }

    override fun afterCreateRootView() {
        super.afterCreateRootView()
        // Once the views exist, the tabs reflect mParams. No sort is set at first, so
        // comprehensive starts selected.
        setTabSelect()
    }


    override fun getAdapter(data: ArrayList<FilterGoods>): BaseQuickAdapter<FilterGoods, BaseViewHolder> {
        // The adapter is bound to mData, the same list that the item click handler indexes by
        // position.
        return FilterGoodsListAdapter(R.layout.item_integral_goods, mData)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<GoodsListBean>> {
        // The page number is written into the map on every request, overwriting the previous one.
        mParams["page"] = mPage.toString()
        return HttpUtils.api.goodsList(mParams)
    }

    override fun convertData(data: GoodsListBean): MutableList<FilterGoods>? {
        return data.goodsList
    }

    override fun initRecycler(rvList: RecyclerView) {
        rvList.background = ColorDrawable(Color.WHITE)
        // Two columns per row.
        rvList.layoutManager = GridLayoutManager(activity, 2)
        rvList.addItemDecoration(HnSimpleGridDecoration())
        // Adds 5dp of padding above and below the grid.
        val divider = SizeUtils.dp2px(5f)
        rvList.setPadding(0, divider, 0, divider)
    }

    override fun onLoadFinish() {
        // The filter menu is rebuilt only from a first-page response, and only once per search. A
        // response with a null filter list clears the menu with an empty list.
        if (mPage == 1 && mNeedRefreshMenu) {
            mNeedRefreshMenu = false
            (activity as GoodsListActivity).setMenu(mOriginalData?.filter
                    ?: ArrayList<Filter>())
        }
    }

    override fun getLoadTopViewLayoutId(): Int {
        return R.layout.top_goods_list
    }


    // Resets all three tabs and the price arrow to neutral, then selects exactly one based on
    // mParams. Any sort value not matched below falls to comprehensive.
    private fun setTabSelect() {
        tv_comprehensive.isSelected = false
        tv_sale.isSelected = false
        tv_price.isSelected = false
        tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.classification_price, 0)
        val sort = mParams[KEY_SORT]
        val sortType = mParams[KEY_SORT_TYPE]
        when {
            sort == "sales_num" -> tv_sale.isSelected = true
            sort == "shop_price" && sortType == "asc" -> {
                tv_price.isSelected = true
                tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0)
            }
            sort == "shop_price" && sortType == "desc" -> {
                tv_price.isSelected = true
                tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0)
            }
            else -> tv_comprehensive.isSelected = true
        }
    }

    override fun doFilterSearch(selectTags: SparseArray<FilterSpecTag>, leftPrice: String, rightPrice: String) {
        // With no tags selected, both spec and attr are removed from the request.
        val size = selectTags.size()
        if (size == 0) {
            mParams.remove("spec")
            mParams.remove("attr")
        } else {
            // Selected tags are joined as "id_value" pairs separated by "@"
            val attrSb = StringBuilder("")
            val specSb = StringBuilder("")
            (0 until selectTags.size()).map { selectTags.valueAt(it) }.forEach {
                if (it.filter.isAttrs) {
                    if (attrSb.isNotEmpty()) {
                        attrSb.append("@")
                    }
                    attrSb.append(it.filter.attrId)
                    attrSb.append("_")
                    attrSb.append(it.filter.attrValue[it.filterItemIndex])
                } else {
                    if (specSb.isNotEmpty()) {
                        specSb.append("@")
                    }
                    specSb.append(it.filter.specId)
                    specSb.append("_")
                    specSb.append(it.filter.item[it.filterItemIndex].valX)
                }
            }
            // A kind with no selected tags has its key removed, so values from an earlier filter
            // are not sent.
            if (attrSb.isNotEmpty()) {
                mParams["attr"] = attrSb.toString()
            } else {
                mParams.remove("attr")
            }
            if (specSb.isNotEmpty()) {
                mParams["spec"] = specSb.toString()
            } else {
                mParams.remove("spec")
            }
        }
        // Empty price bounds remove their key; non-empty ones are sent as typed.
        if (leftPrice.isEmpty()) {
            mParams.remove("start_price")
        } else {
            mParams["start_price"] = leftPrice
        }
        if (rightPrice.isEmpty()) {
            mParams.remove("end_price")
        } else {
            mParams["end_price"] = rightPrice
        }
        reload()
    }

    override fun doKeyWordSearch(keyWord: String) {
        // A keyword search drops the category id and re-arms the menu rebuild. Sort, filter and
        // price parameters stay in the map.
        mParams.remove("id")
        mNeedRefreshMenu = true
        mParams["keyword"] = keyWord
        reload()
    }

}
