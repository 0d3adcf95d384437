/*
 * Shows a category browser: a list of top-level category titles in rv_title and a three-column
 * grid in rv_category holding the selected title's menus and their sub-menus. loadData fetches the
 * category tree for cate_id, picks the title whose id matches it, builds the title list, fills the
 * grid and then marks loading as successful. Picking a title updates the shared mSelectTitleIndex,
 * redraws the titles and rebuilds the grid from the same mData. Tapping a non-header grid item
 * opens GoodsListActivity, while the search bar opens SearchActivity and the back button finishes
 * the current activity.
 */
package com.selvitec.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager

import com.hn.library.basemvc.LoadFragment
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.BarUtils
import com.hn.library.util.HnAppManager
import com.selvitec.mall.R
import com.selvitec.mall.activity.GoodsListActivity
import com.selvitec.mall.activity.SearchActivity
import com.selvitec.mall.adapter.CategoryAdapter
import com.selvitec.mall.adapter.CategoryTitleAdapter
import com.selvitec.mall.adapter.OnSelectListener
import com.selvitec.mall.bean.CategoryBean
import com.selvitec.mall.bean.CategoryEntity
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : LoadFragment() {
    // Read from the bundle set in newInstance; the !! means the fragment must be created with
    // arguments.
    private val cate_id by lazy { arguments!!.getString("cate_id") }
    private var mStatusBarHeight: Int = 0
    // Assigned only in loadData's success callback, so ensureSelect, setTitlesData and
    // setCategoryData must run after it.
    private lateinit var mData: CategoryBean
    private var mSelectTitleIndex: Int = 0
    private var mCategoryAdapter: CategoryAdapter? = null
    // The same list instance is given to the adapter and refilled on each selection; header
    // entries are followed by their sub-menu entries.
    private val mMenus = ArrayList<CategoryEntity>()
    lateinit private var mTitleAdapter: CategoryTitleAdapter

    override fun initBeforeCreateRootView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(activity)
    }

    override fun afterCreateRootView() {
        super.afterCreateRootView()
        initTitlePadding()
    }

    override fun initListener() {
        super.initListener()
        setThrottleClickListener(ll_search, iv_back)
                .bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        ll_search -> startActivity(Intent(activity, SearchActivity::class.java))
                        iv_back -> HnAppManager.getInstance().finishActivity()
                    }
                }
    }


    override fun loadData() {
        HttpUtils.api
                .getCategory(cate_id)
                .compose(ApiTransformer(this))
                .subscribeSafe(loadErr) {
                    mData = it
                    ensureSelect()
                    setTitlesData()
                    setCategoryData(mSelectTitleIndex)
                    setLoadStatus(LoadingLayout.Success)
                }

    }

    // Stops at the first category whose id equals cate_id, since the return inside the inline
    // forEachIndexed leaves the whole method. If nothing matches, the index keeps its previous
    // value, which is 0 on the first load.
    private fun ensureSelect() {
        if (cate_id.isNullOrEmpty()){
            mSelectTitleIndex = 0
            return
        }
        mData.category.forEachIndexed { index,category ->
            if (category.id == cate_id){
                mSelectTitleIndex = index
                return
            }
        }

    }

    private fun setCategoryData(selectIndex: Int) {
        // The adapter and its click handler are built only on the first call; later calls just
        // refill mMenus.
        if (mCategoryAdapter == null) {
            rv_category.layoutManager = GridLayoutManager(activity, 3)
            mCategoryAdapter = CategoryAdapter(R.layout.item_category, R.layout.item_category_subtitle, mMenus).apply {
                setOnItemClickListener { _, _, position ->
                    val menu = mMenus[position]
                    // Header rows do nothing on tap; other rows pass their mobileName and id to
                    // the goods list.
                    if (!menu.isHeader)
                        startActivity(Intent(activity, GoodsListActivity::class.java)
                                .putExtra("extra_search_key",menu.t.mobileName)
                                .putExtra("extra_category_id",menu.t.id))
                }
            }
            rv_category.adapter = mCategoryAdapter
        }
        mMenus.clear()
        // Each tmenu becomes one header entry with its mobileName plus one entry per sub-menu. For
        // example, two tmenus with 3 and 2 sub-menus give 7 entries.
        mMenus.addAll(mData.category[selectIndex].tmenu.map { tmenuBean ->
            mutableListOf<CategoryEntity>().apply {
                add(CategoryEntity(true, tmenuBean.mobileName))
                tmenuBean.subMenu.forEach {
                    add(CategoryEntity(it))
                }
            }
        }.flatten())

        mCategoryAdapter?.setNewData(mMenus)
    }

    private fun setTitlesData() {
        rv_title.layoutManager = LinearLayoutManager(activity)
        rv_title.addItemDecoration(HnSimpleListDecoration())
        val select = object : OnSelectListener {
            override fun isSelect(position: Int): Boolean {
                return mSelectTitleIndex == position
            }

            // Called by the title adapter. notifyDataSetChanged redraws every title, so both the
            // old and the new selection refresh through isSelect before the grid is rebuilt.
            override fun onSelect(adapterPosition: Int) {
                mSelectTitleIndex = adapterPosition
                mTitleAdapter.notifyDataSetChanged()
                setCategoryData(mSelectTitleIndex)
            }

        }
        mTitleAdapter = CategoryTitleAdapter(mData, select)
        rv_title.adapter = mTitleAdapter
    }

    private fun initTitlePadding() {

    }

    companion object {
        fun newInstance(cate_id: String): Fragment? {
            return CategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("cate_id", cate_id)
                }
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_category

}
