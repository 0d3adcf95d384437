/*
 * Shows the paged comments for the goods whose id arrives in the EXTRA_GOODS_ID extra. Each page
 * comes back as a CommentBean, and convertData takes its comment list as the rows. After loading,
 * the top_comment_list header shows the total count taken from the loaded bean. Tapping an image
 * inside a comment opens a preview of that comment's images, starting at the tapped one.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.ListActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.CommentAdapter
import com.selvitec.mall.bean.Comment
import com.selvitec.mall.bean.CommentBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable
import me.iwf.photopicker.PhotoPreview

@SuppressLint("SetTextI18n")
class CommentsActivity : ListActivity<CommentBean, Comment>() {

    override fun initTitle() {
        setTitleText("评论列表")
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        super.afterSetContentView(savedInstanceState)
        getLoadingView().mEmptyConfig.mTintImgRes = R.drawable.no_comment
        getLoadingView().mEmptyConfig.mDes1 = "还没有人评论哦"
    }

    override fun getAdapter(data: ArrayList<Comment>): BaseQuickAdapter<Comment, BaseViewHolder> {
        // The callback receives the comment's row position and the index of the tapped image
        // within that comment.
        return CommentAdapter(R.layout.item_comment, mData) { position, currPosition ->
            PhotoPreview.builder()
                    .setPhotos(mData[position].img.map { "http://media.example$it" } as ArrayList)
                    .setCurrentItem(currPosition)
                    .setShowDeleteButton(false)
                    .start(this)
        }
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<CommentBean>>
            = HttpUtils.api.commentList(intent.getStringExtra(EXTRA_GOODS_ID), mPage)

    override fun convertData(data: CommentBean): MutableList<Comment>? = data.comment

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListDecoration())
    }

    override fun onLoadFinish() {
        // When mOriginalData is null, the interpolation prints "null" in place of a number.
        findViewById<TextView>(R.id.tv_comment_count).text = "全部评论(${mOriginalData?.count})"
    }

    override fun getListTopViewLayoutId(): Int {
        // This header holds tv_comment_count, which onLoadFinish fills.
        return R.layout.top_comment_list
    }

    companion object {
        const val EXTRA_GOODS_ID = "extra_goods_id"
    }

}
