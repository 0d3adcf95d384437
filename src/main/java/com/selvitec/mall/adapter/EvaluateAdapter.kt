/*
 * Binds one order item per row for writing a review: goods image, an editable comment, a star
 * rating and a three-column picture grid. Each bind first fills a null evaluate, rating or
 * uploadPics with a default. It then wires the views to write user changes straight back into that
 * EvaluateOrder, so the data list holds the review state. Picture taps go to mPicClickListener
 * with the row position and the picture position.
 */
package com.selvitec.mall.adapter

import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.http.AsyncTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.EvaluateOrder
import com.selvitec.mall.util.ifNotNull
import com.selvitec.mall.util.setImageUrl
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable

class EvaluateAdapter(layoutResId: Int, data: MutableList<EvaluateOrder>?,val mPicClickListener:(orderPosition: Int,picPosition: Int) -> Unit)
    : BaseQuickAdapter<EvaluateOrder, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: EvaluateOrder?) {
        ifNotNull(helper, item) { holder, data ->
            holder.getView<SimpleDraweeView>(com.selvitec.mall.yunlefan.R.id.iv_goods_preview).setImageUrl(data.originalImg)
            if (data.evaluate == null) {
                data.evaluate=""
            }
            val tv = holder.getView<EditText>(R.id.et_evaluate)
            // The subscription of this view's last bind is ended first, so a recycled view writes
            // its text only into the bean it now shows.
            (tv.tag as? Disposable)?.dispose()
            tv.setText(if (data.evaluate==null) "" else data.evaluate)
            // Each edit copies the field's text into this bean's evaluate. The returned Disposable
            // is kept in the view's tag, where the next bind of this view finds it.
            tv.tag = RxTextView.afterTextChangeEvents(tv).compose(AsyncTransformer()).subscribeSafe(onNext = {
                data.evaluate = it?.editable()?.toString()
            })
            if (data.rating == null) {
                data.rating = 5f
            }
            val ratingBar = holder.getView<AppCompatRatingBar>(R.id.rb_rating)
            // The rating is set before the new listener is attached. A listener left from an
            // earlier bind ignores this change because it is not from the user.
            ratingBar.rating = data.rating ?:5f
            ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(bar: RatingBar?, stars: Float, fromUser: Boolean) {
                    if (fromUser) {
                        // A user drag below one star is pushed back to 1 and shows a toast. The
                        // reset on the next line reports fromUser as false, so it does not
                        // re-enter this branch.
                        if (stars < 1) {
                            ToastUtils.showShort("最低只能给1星哦")
                            ratingBar.rating = 1f
                            data.rating = 1f
                        } else {
                            data.rating = stars
                        }
                    }
                }
            }
            val mRvImages = holder.getView<RecyclerView>(R.id.rv_images)
            mRvImages.layoutManager = GridLayoutManager(holder.itemView.context, 3)
            // The decoration is added once, so a rebound view's spacing does not stack.
            if (mRvImages.itemDecorationCount == 0) {
                mRvImages.addItemDecoration(HnSimpleGridDecoration())
            }
            if (data.uploadPics == null) {
                data.uploadPics=ArrayList()
            }
            mRvImages.adapter = HnImageAdapter(data.uploadPics, 3,object :HnImageAdapter.onItemClickListener{
                override fun onItemClick(position: Int) {
                    // adapterPosition is read at tap time, so the callback gets the row's current
                    // position rather than its position at bind.
                    mPicClickListener(holder.adapterPosition,position)
                }
            })
        }
    }
}
