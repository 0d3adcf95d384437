/*
 * Shows one paged list screen in two modes, picked by the "type" intent extra before the content
 * view is set. Mode 0 loads myCollection and any other value loads myTrack. The mode sets the
 * title, the empty-state image and text, whether the "清空" subtitle action is visible, and whether
 * item taps and long presses do anything. In track mode the subtitle action asks for confirmation,
 * clears the tracks on the server and then empties the local list. In mode 0 a long press asks for
 * confirmation, cancels that one goods item on the server and then reloads the list.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.util.SizeUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.MyCollectionAdapter
import com.selvitec.mall.bean.CollectionTrackBean
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable

class CollectionsTracksActivity : SimpleListActivity<List<CollectionTrackBean>, CollectionTrackBean>() {
    //type=0:收藏
    //type=1:足迹
    private var mType: Int = 0
    override fun initBeforeSetContentView() {
        // A missing extra defaults to 0, so the screen falls back to collection mode.
        mType = intent.getIntExtra("type", 0)
    }

    override fun initTitle() {
        setTitleText(if (mType == 0) "我的收藏" else "我的足迹")
        setSubTitleText("清空")
        // The click listener is still registered in initListener for every mode, so hiding the
        // view is the only thing that keeps clearing out of collection mode.
        subTitleView.visibility = if (mType == 0) View.GONE else View.VISIBLE
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        super.afterSetContentView(savedInstanceState)
        getLoadingView().mEmptyConfig.mTintImgRes = if (mType == 0) R.drawable.no_collection else R.drawable.no_footprint
        getLoadingView().mEmptyConfig.mDes1 = if (mType == 0) "还没有任何收藏哦" else "还没有任何足迹哦"
    }

    override fun initListener() {
        super.initListener()
        // Clicks are throttled and the subscription is bound to the activity lifecycle.
        subTitleView.setThrottleClickListener().bindToLifecycle(this).subscribeSafe {
            clearTracks()
        }
    }

    private fun clearTracks() {
        showEnsureDialog("确定要清空足迹吗？") {
            it.dismiss()
            // The request is sent only after the user confirms, and the dialog is dismissed first.
            HttpUtils.api.clearTrack().compose(ApiTransformer(this))
                    .subscribeSafe {
                        // On success the local list is emptied in place instead of reloaded, so no
                        // page request follows.
                        mData.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
        }
    }

    override fun getAdapter(data: ArrayList<CollectionTrackBean>): BaseQuickAdapter<CollectionTrackBean, BaseViewHolder> {
        // The adapter is built over mData, the same list that clearTracks empties and that the
        // click handlers index by position.
        return MyCollectionAdapter(R.layout.item_my_collection, mData).apply {
            setOnItemLongClickListener { adapter, view, position ->
                if (mType == 0) {
                    showEnsureDialog("确定删除商品吗？") {
                        it.dismiss()
                        cancelCollection(position)
                    }
                }
                // Returning true consumes the long press in every mode, even in track mode, where
                // it does nothing.
                true
            }
            setOnItemClickListener { adapter, view, position ->
                if (mType == 0) {
                    startActivity(Intent(this@CollectionsTracksActivity, GoodsDetailActivity::class.java)
                            .putExtra("extra_goods_id", mData[position].goodsId))
                }
            }
        }
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<CollectionTrackBean>>> {
        // Both endpoints take the base class's current mPage and return the same bean list type.
        return if (mType == 0) HttpUtils.api.myCollection(mPage) else HttpUtils.api.myTrack(mPage)
    }

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListDecoration())
        rvList.setPadding(0, SizeUtils.dp2px(8f), 0, 0)
    }

    private fun cancelCollection(position: Int) {
        // The item is removed by its goodsId. On success the list is reloaded from the server
        // instead of having the row removed locally.
        HttpUtils.api.cancelCollection(mData[position].goodsId).compose(ApiTransformer(this))
                .subscribeSafe {
                    ToastUtils.showShort("删除成功")
                    reLoad()
                }
    }

}
