/*
 * Search screen that loads hot words and search history from the server, shows the hot words as
 * clickable text views and the history in a RecyclerView, and opens GoodsListActivity with the
 * chosen keyword. mSearchBean holds the last loaded response, and every click handler reads its
 * keyword from it by index, so it must be set before the views are built. Clearing and deleting
 * history change that same list inside the server call's subscribe callback, then notify the
 * adapter.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hn.library.basemvc.BaseActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.SizeUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.SearchHistoryAdapter
import com.selvitec.mall.bean.SearchBean
import com.selvitec.mall.bean.SearchHistory
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    private var mTvHotWord: TextView? = null

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        mTvHotWord = tv_hot_word
    }

    override fun initListener() {
        // Each click emission is the clicked view, matched by identity in the when below; the
        // subscription is bound to the activity lifecycle.
        setThrottleClickListener(
                iv_step_back,
                tv_search,
                tv_clear_search
        ).bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        iv_step_back -> finish()
                        // The input is trimmed here, and stepToSearchResult rejects it if empty.
                        tv_search -> stepToSearchResult(trimText(et_search_input))
                        tv_clear_search -> clearSearch()
                    }
                }
    }

    private fun stepToSearchResult(searchKey: String?) {
        // A null or empty key only shows a toast: no navigation and no refresh flag.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtils.showShort(getString(R.string.please_input_shop_name))
            return
        }
        val intent = Intent(this, GoodsListActivity::class.java)
                .putExtra("extra_search_key", searchKey)
        startActivity(intent)
        // Marks this screen in refreshMap under the key "SearchActivity" after each launched
        // search.
        refreshMap[SearchActivity::class.java.simpleName] = true
    }

    private fun clearSearch() {
        HttpUtils.api
                .cleanSearchHistory()
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // The list is cleared in place; the adapter was built from this same list
                    // reference, so notifyDataSetChanged shows it empty.
                    mSearchBean?.searchHistory?.clear()
                    mSearchHistoryAdapter?.notifyDataSetChanged()
                }

    }

    override fun loadData() {
        HttpUtils.api
                .search()
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // Stored before the views are rebuilt, so the history and hot-word listeners
                    // index into the data they display.
                    mSearchBean = it
                    refreshHotWords(it.hotWord)
                    refreshSearchHistory(it.searchHistory)
                }
    }

    private fun refreshSearchHistory(searchHistory: ArrayList<SearchHistory>?) {
        // This runs on every loadData, so a second call replaces the adapter; the decoration is
        // added only once.
        rv_history.apply {
            setHasFixedSize(true)
            if (itemDecorationCount == 0) addItemDecoration(HnSimpleListDecoration())
            layoutManager = LinearLayoutManager(this@SearchActivity)
            // A new adapter is built on every load from the bean's own history list, so the
            // position i in the click listener matches mSearchBean.searchHistory.
            mSearchHistoryAdapter = SearchHistoryAdapter(R.layout.item_search_text, searchHistory)
            mSearchHistoryAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
                stepToSearchResult(mSearchBean?.searchHistory!![i].keyword)
            }
            mSearchHistoryAdapter?.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
                deleteSearchHistory(position)
                // Returning true consumes the long press, so it does not also fire as a normal
                // click.
                true
            }
            adapter = mSearchHistoryAdapter
        }
    }

    private fun deleteSearchHistory(position: Int) {
        // The entry object is captured now so the callback can find it again with indexOf.
        val history = mSearchBean?.searchHistory!![position]
        HttpUtils.api
                .deleteSearchHistory(history.id)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // Removal happens only after the server confirms the delete, at the entry's
                    // position then (an earlier delete may have shifted it), so the list and
                    // adapter shift together.
                    val index = mSearchBean?.searchHistory?.indexOf(history) ?: -1
                    if (index >= 0) {
                        mSearchBean?.searchHistory?.removeAt(index)
                        mSearchHistoryAdapter?.notifyItemRemoved(index)
                    }
                }


    }

    private fun refreshHotWords(hotWords: List<String>) {
        // Removing all views and re-adding the tv_hot_word label keeps the label first and stops
        // words from piling up on reload.
        fl_hot_word.removeAllViews()
        fl_hot_word.addView(tv_hot_word)
        val padding7 = SizeUtils.dp2px(7f)
        val padding12 = SizeUtils.dp2px(12f)
        // For hot words ["a", "b"], two views are added after the label, tagged 0 and 1.
        for (i in 0 until hotWords.size) {
            val textView = TextView(this@SearchActivity)
            textView.text = hotWords[i]
            textView.setTextColor(Utils.getColor(R.color.c_333))
            textView.setPadding(padding12, padding7, padding12, padding7)
            textView.setBackgroundResource(R.drawable.shape_rect_divider_null_0_5dpr)
            // the tag holds the index of the hot word, read back in hotWordClickListener
            textView.tag = i
            textView.setOnClickListener(hotWordClickListener)
            fl_hot_word.addView(textView)
        }
    }

    // One listener is shared by all hot-word views, and nothing happens while mSearchBean is null.
    // The tag indexes bean.hotWord, the same list refreshHotWords was given.
    private val hotWordClickListener = View.OnClickListener {
        mSearchBean?.let { bean ->
            stepToSearchResult(bean.hotWord[it.tag as Int])
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_search
    }

    // mSearchBean is null until the first search() response arrives.
    private var mSearchBean: SearchBean? = null
    private var mSearchHistoryAdapter: SearchHistoryAdapter? = null

}
