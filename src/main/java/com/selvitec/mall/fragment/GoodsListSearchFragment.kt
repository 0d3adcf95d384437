/*
 * Shows related-word suggestions for a search keyword inside GoodsListActivity. Calling
 * searchRelationWords stores the keyword and reloads the list, and the load queries relationWord
 * with that keyword. Tapping a suggestion passes that word back to the activity's doKeyWordSearch.
 * Pull-to-refresh is turned off, so the list changes only through searchRelationWords.
 */
package com.selvitec.mall.fragment

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.ListFragment
import com.hn.library.constant.RefreshFlag
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.activity.GoodsListActivity
import com.selvitec.mall.adapter.GoodsListSearchAdapter
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class GoodsListSearchFragment : ListFragment<List<String>, String>() {

    private var mKeyWord = ""
    override fun getAdapter(data: ArrayList<String>): BaseQuickAdapter<String, BaseViewHolder>
            = GoodsListSearchAdapter(R.layout.item_text, mData).apply {
        // The click reads mData, the same list given to the adapter, so the index maps straight to
        // the shown word; the cast requires the fragment to be hosted by GoodsListActivity.
        setOnItemClickListener { _, _, i ->
            (activity as GoodsListActivity).doKeyWordSearch(mData[i])
        }
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<String>>>
            = HttpUtils.api.relationWord(mKeyWord)

    override fun getRefreshFlag(): RefreshFlag = RefreshFlag.FLAG_REFRESH_DISABLE

    fun searchRelationWords(searchKey: String) {
        // The keyword must be stored before reload(), since getLoadDataObservable reads mKeyWord
        // when the request is built.
        mKeyWord = searchKey
        reload()
    }

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListDecoration())
        rvList.setBackgroundResource(R.color.white)
    }
}
