/*
 * Binds a review row with the user icon, name, rating, text, an optional shop reply, the date and
 * spec, and a three-column grid of photos. Photo taps go to the picClickListener given to the
 * constructor, with the row position and the tapped image index.
 */
package com.selvitec.mall.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Comment
import com.selvitec.mall.bean.ImgBean
import com.selvitec.mall.util.setImageUrl

import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("SetTextI18n")
class CommentAdapter(layoutResId: Int, data: MutableList<Comment>?,private val picClickListener: (position:Int, clickIndex:Int) -> Unit) : BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        helper?.getView<SimpleDraweeView>(R.id.iv_user_icon)?.run { setImageUrl(this, item?.headPic) }
        helper?.setText(R.id.tv_user_name, item?.nickname)
        // goodsRank is forced non-null, so a null item or rank throws before anything below runs.
        helper?.setRating(R.id.rb_rating, item?.goodsRank!!)
        helper?.setText(R.id.tv_content, item?.content)
        val tv_response=helper?.getView<TextView>(R.id.tv_response)
        // An empty or null response hides the reply view entirely. Otherwise it shows with a fixed
        // prefix meaning shop reply.
        if(TextUtils.isEmpty(item?.response)) {
            tv_response?.visibility = View.GONE
        }else{
            tv_response?.visibility = View.VISIBLE
            tv_response?.text="店家答复:${item?.response}"
        }
        // ctime is taken as seconds and multiplied by 1000 for millis2String. Only the date is
        // kept, followed by two spaces and the spec name.
        helper?.setText(R.id.tv_buy_info, "" + TimeUtils.millis2String(
                item!!.ctime!! * 1000,
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        ) + "  " + item.specKeyName)
        helper?.getView<RecyclerView>(R.id.rv_pics)?.run {
            layoutManager=GridLayoutManager(helper.itemView.context,3)
            // Row views are reused, so the decoration is added only on the first bind. Adding it
            // on every bind would stack the spacing.
            if (itemDecorationCount == 0) {
                addItemDecoration(HnSimpleGridDecoration())
            }
            this.setHasFixedSize(true)
            // A new image adapter is built on every bind from img, with each entry wrapped in an
            // ImgBean. A null img gives a null list.
            adapter= HnImageAdapter(item?.img?.map { ImgBean(it)}, object : HnImageAdapter.onItemClickListener {
                override fun onItemClick(position: Int) {
                    // helper.adapterPosition is read at tap time. Tapping the third image in row 5
                    // calls picClickListener(5, 2).
                    picClickListener(helper.adapterPosition,position)
                }
            })
        }
    }
}
