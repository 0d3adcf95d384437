package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.hn.library.basemvc.BaseActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.hn.library.util.KeyboardUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Filter
import com.selvitec.mall.bean.FilterSpecTag
import com.selvitec.mall.bean.FilterTag
import com.selvitec.mall.fragment.GoodsListFragment
import com.selvitec.mall.fragment.GoodsListSearchFragment
import com.selvitec.mall.fragment.SaleGoodsListFragment
import com.selvitec.mall.util.CashierInputFilter
import com.selvitec.mall.util.trimText
import com.selvitec.mall.widget.HnGridLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_goods_list.*
import kotlinx.android.synthetic.main.inflate_filter_price.et_price_left
import kotlinx.android.synthetic.main.inflate_filter_price.et_price_right

/**
 * 商品列表
 */

class GoodsListActivity : BaseActivity() {

    /**
     * Stays false until loadData has added both fragments, and showSearch does nothing while it is
     * false; text events that arrive before then, including one raised by the setText in loadData,
     * never touch the suggestion fragment.
     */
    private var mInitFinish = false

    // 商品筛选条件
    private val mFilterView: FilterView by lazy {
        // A missing or empty extra_sales_id picks GoodsListFragment with the search key and
        // category id; any other value picks SaleGoodsListFragment with the search key and sales
        // id. It is built on first access.
        if (intent.getStringExtra("extra_sales_id").isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString("extra_search_key", intent.getStringExtra("extra_search_key"))
            bundle.putString("extra_category_id", intent.getStringExtra("extra_category_id"))
            GoodsListFragment.newInstance(bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("extra_search_key", intent.getStringExtra("extra_search_key"))
            bundle.putString("extra_sales_id", intent.getStringExtra("extra_sales_id"))
            SaleGoodsListFragment.newInstance(bundle)
        }
    }

    // 搜索联想词
    private val mGoodsListSearchFragment by lazy {
        GoodsListSearchFragment()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_goods_list
    }

    /**
     * All five views share one throttled click stream, which is disposed at ON_DESTROY; the
     * handler branches on the clicked view.
     */
    override fun initListener() {
        // 点击事件
        setThrottleClickListener(iv_step_back, tv_search, tv_reset, tv_confirm, et_search_input)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    // The keyboard is hidden before every branch runs, so the reset branch hides
                    // it a second time.
                    KeyboardUtils.hideSoftInput(this)
                    when (it) {
                    // 返回
                        iv_step_back -> {
                            finish()
                        }
                    // 搜索
                        tv_search -> doKeyWordSearch(et_search_input.trimText())
                    // 重置
                        tv_reset -> {
                            KeyboardUtils.hideSoftInput(this)
                            et_price_left.text.clear()
                            et_price_right.text.clear()
                            // The price boxes are always cleared, but the filter search runs again
                            // only if some spec was selected: with no spec selected, reset clears
                            // the prices without searching.
                            if (mSelectTags.size() > 0) {
                                clearSelectSpec()
                                mFilterView.doFilterSearch(mSelectTags, et_price_left.trimText(), et_price_right.trimText())
                            }
                        }
                    // 确定
                        tv_confirm -> {
                            // This branch toggles the drawer, so pressing confirm while the drawer
                            // is open closes it before the search runs with the chosen specs and
                            // prices.
                            toggleDrawer()
                            mFilterView.doFilterSearch(mSelectTags, et_price_left.trimText(), et_price_right.trimText())
                        }
                    // 搜索输入框
                        et_search_input -> showSearch(true, et_search_input.trimText())
                    }
                }

        // Each text change asks for suggestions again, and clearing the box to empty hides the
        // panel through the else branch of showSearch.
        RxTextView.afterTextChangeEvents(et_search_input)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    showSearch(true, et_search_input.trimText())
                }
    }

    /**
     * A suggestion request goes out for every non-empty key, even when the panel is already
     * visible. A fragment transaction is committed only when the panel's visibility actually
     * changes.
     */
    private fun showSearch(isShow: Boolean, searchKey: String) {
        if (mInitFinish) {
            if (isShow && searchKey.isNotEmpty()) {
                mGoodsListSearchFragment.searchRelationWords(searchKey)
                if (mGoodsListSearchFragment.isHidden) {
                    supportFragmentManager.beginTransaction().show(mGoodsListSearchFragment).commit()
                }
            } else {
                if (!mGoodsListSearchFragment.isHidden) {
                    supportFragmentManager.beginTransaction().hide(mGoodsListSearchFragment).commit()
                }
            }
        }
    }

    /**
     * The text is set before the fragments are added and before mInitFinish is set, so any text
     * event fired by that call is ignored.
     */
    override fun loadData() {
        et_search_input.setText(intent.getStringExtra("extra_search_key"))
        // Both fragments share the fl_goods_list container; the suggestion fragment is added
        // hidden and laid over the list until showSearch reveals it.
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_goods_list, mFilterView as Fragment, "goods_list")
                .add(R.id.fl_goods_list, mGoodsListSearchFragment, "goods_list_search")
                .hide(mGoodsListSearchFragment).commit()
        mInitFinish = true

    }

    // setMenu makes the price boxes anew, so they are looked up each time (not the cached views).
    private val et_price_left: EditText get() = findViewById(com.selvitec.mall.yunlefan.R.id.et_price_left)
    private val et_price_right: EditText get() = findViewById(com.selvitec.mall.yunlefan.R.id.et_price_right)

    /**
     * This map is keyed by the filter group index, so at most one value per group can be selected.
     */
    private val mSelectTags = SparseArray<FilterSpecTag>()
    /**
     * For example, if value 1 in group 0 is selected and the user taps value 2 in group 0, the
     * value 1 view is unselected and removed, then the value 2 view is selected and stored under
     * key 0.
     */
    private val filterSpecClickListener = View.OnClickListener {
        val tag = it.tag as FilterSpecTag
        // The old view is unselected before the tapped one is selected and its tag stored, so a
        // second tap on the same view leaves it selected.
        if (mSelectTags.get(tag.filterIndex) != null) {
            mSelectTags.get(tag.filterIndex).view.isSelected = false
            mSelectTags.remove(tag.filterIndex)
        }
        it.isSelected = true
        mSelectTags.put(tag.filterIndex, tag)

    }
    /**
     * Each tap toggles the grid's collapsed state with animation, and rotates the arrow over 300
     * ms to 180 degrees when its rotation is 0, or back to 0 otherwise.
     */
    private val filterArrowClickListener = View.OnClickListener {
        val tag = it.tag as FilterTag
        tag.view.setCollapse(!tag.view.isCollapse, true)
        val anim = it.animate()
        anim.duration = 300
        anim.rotation(if (it.rotation == 0f) 180f else 0f)
        anim.start()
    }

    @SuppressLint("InflateParams")
    fun setMenu(data: List<Filter>) {
        // The old selection is cleared first because the views it points to are about to be
        // removed.
        clearSelectSpec()
        ll_filter.removeAllViews()
        data.indices.forEach {
            // Each filter group gets its own item_filter view containing a title, a grid of value
            // chips and an arrow that collapses the grid.
            val filterView = layoutInflater.inflate(R.layout.item_filter, null)
            val name = filterView.findViewById<TextView>(R.id.tv_filter_title)
            val grid = filterView.findViewById<HnGridLayout>(R.id.gl_filter)
            val arrow = filterView.findViewById<ImageView>(R.id.iv_filter_arrow)
            arrow.tag = FilterTag(it, grid)
            arrow.setOnClickListener(filterArrowClickListener)
            val filter = data[it]
            // Attribute groups take their title from attrName and their chip texts from attrValue;
            // other groups use name and item[j].item.
            if (filter.isAttrs) {
                name.text = filter.attrName
                filter.attrValue.indices.forEach { j ->
                    val tv = layoutInflater.inflate(R.layout.inflate_filter_spec, grid, false) as TextView
                    tv.text = filter.attrValue[j]
                    // The tag records the filter, its group index, the value index and the chip
                    // view; the spec listener and clearSelectSpec use it later.
                    tv.tag = FilterSpecTag(filter, it, j, tv)
                    tv.setOnClickListener(filterSpecClickListener)
                    grid.addView(tv)
                }
            } else {
                name.text = filter.name
                filter.item.indices.forEach { j ->
                    val tv = layoutInflater.inflate(R.layout.inflate_filter_spec, grid, false) as TextView
                    tv.text = filter.item[j].item
                    tv.tag = FilterSpecTag(filter, it, j, tv)
                    tv.setOnClickListener(filterSpecClickListener)
                    grid.addView(tv)
                }
            }
            ll_filter.addView(filterView)
        }
        // The price section is freshly inflated, so it is empty, and it always sits after every
        // group. Any prices typed earlier are lost when the menu is rebuilt.
        val filterView = layoutInflater.inflate(R.layout.inflate_filter_price, null)
        val leftPrice = filterView.findViewById<EditText>(com.selvitec.mall.yunlefan.R.id.et_price_left)
        // Both price boxes use CashierInputFilter to restrict what can be typed.
        leftPrice.filters = arrayOf(CashierInputFilter())
        val rightPrice = filterView.findViewById<EditText>(com.selvitec.mall.yunlefan.R.id.et_price_right)
        rightPrice.filters = arrayOf(CashierInputFilter())
        ll_filter.addView(filterView)
    }

    fun toggleDrawer() {
        // The drawer is anchored at the END edge, and each call flips it between open and closed.
        if (dl_drawer.isDrawerOpen(Gravity.END)) {
            dl_drawer.closeDrawer(Gravity.END)
        } else {
            dl_drawer.openDrawer(Gravity.END)
        }
    }


    /**
     * 关键字 检索
     *
     * @param keyWord
     */
    fun doKeyWordSearch(keyWord: String) {
        // An empty keyword only shows a toast. Otherwise the suggestion panel is hidden first, and
        // then the keyword is passed on to the list.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showShort(getString(R.string.please_input_shop_name))
        } else {
            showSearch(false, "")
            mFilterView.doKeyWordSearch(keyWord)
        }
    }


    /**
     * The views are unselected before the map is cleared; without this step the chips would stay
     * highlighted while no longer being counted as selected.
     */
    private fun clearSelectSpec() {
        (0 until mSelectTags.size()).forEach {
            mSelectTags.valueAt(it).view.isSelected = false
        }
        mSelectTags.clear()
    }
}
