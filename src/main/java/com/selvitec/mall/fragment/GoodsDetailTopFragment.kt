/*
 * Shows the upper part of a product detail screen and lets the user add the product to the cart or
 * buy it directly. loadData fetches the goods by the id stored in the arguments, then setData
 * fills the banner, prices, postage, comment list and other fields, and setActivityData passes the
 * same bean to the host GoodsDetailActivity. Clicks open the service dialog, the buy option dialog
 * or the comment list. Confirming the buy option dialog calls addCart, which posts to the API,
 * updates the cart count and, for type 1, opens order confirmation. Both dialogs are lazy and read
 * mGoods with !!, so they can only be shown after loadData has succeeded.
 */
package com.selvitec.mall.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hn.library.banner.HnBannerLayout
import com.hn.library.basemvc.LoadFragment
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.BarUtils
import com.hn.library.util.SizeUtils
import com.hn.library.util.SpanUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.activity.CommentsActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.OrderEnsureActivity
import com.selvitec.mall.adapter.CommentAdapter
import com.selvitec.mall.bean.BuyOptionBean
import com.selvitec.mall.bean.GoodsDetailBean
import com.selvitec.mall.bean.Image
import com.selvitec.mall.dialog.BuyOptionDialog
import com.selvitec.mall.dialog.ServiceDetailDialog
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.priceFormat
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import me.iwf.photopicker.PhotoPreview

/**
 * Description:商品详情Fragment
 */
@SuppressLint("SetTextI18n")
class GoodsDetailTopFragment : LoadFragment(), HnBannerLayout.MyCircleIndicatorListener {

    /**
     * Filled in initBeforeCreateRootView and read in afterCreateRootView to push the back button
     * below the status bar.
     */
    private var mStatusBarHeight = 0

    /**
     * Stays null until the detail request succeeds; while it is null, addCart sends nothing.
     */
    private var mGoods: GoodsDetailBean? = null

    /**
     * Set by showBuyOptionDialog; only when it is false does the confirm callback write the chosen
     * spec name into tv_spec_name.
     */
    private var isShowDialogFromAddCart = true

    /**
     * 服务说明弹窗
     */
    private val mServiceDetailDialog: ServiceDetailDialog by lazy {
        // Built on the first show and reused after that, so later shows keep the first
        // serviceNote; throws if the goods are not loaded or have no service note.
        ServiceDetailDialog.newInstance(mGoods?.goods?.serviceNote!!)
    }

    /**
     * 购买选项弹窗
     */
    private val mBuyOptionDialog: BuyOptionDialog by lazy {
        // Built once from the goods as loaded at the first show: first image, shop price, stock,
        // serial number, default spec key, filter spec and spec prices. Any null among them
        // throws, and an empty image list fails at get(0).
        val buyOptionBean = BuyOptionBean(
                mGoods?.goods?.images?.get(0)?.imageUrl!!,
                mGoods?.goods?.shopPrice!!,
                mGoods?.goods?.storeCount!!,
                mGoods?.goods?.goodsSn!!,
                mGoods?.goods?.defaultSpec?.specKey!!,
                mGoods?.goods?.filterSpec!!,
                mGoods?.goods?.specGoodsPrice!!)
        // On confirm the displayed price switches to the chosen spec's price. TYPE_SELECT_SPEC and
        // TYPE_BUY both pass 1 to addCart, which leads on to order confirmation; TYPE_ADD_CART
        // passes 0 and only adds to the cart.
        BuyOptionDialog.newInstance(buyOptionBean).also { dialog ->
            dialog.mOnEnsureListener = { specKey, specKeyName, count, price, type ->
                setShopPrice(price)
                if (!isShowDialogFromAddCart) {
                    findView<TextView>(R.id.tv_spec_name).text = specKeyName
                }
                when (type) {
                    BuyOptionDialog.TYPE_SELECT_SPEC -> addCart(specKey, count.toString(), 1)
                    BuyOptionDialog.TYPE_ADD_CART -> addCart(specKey, count.toString(), 0)
                    BuyOptionDialog.TYPE_BUY -> addCart(specKey, count.toString(), 1)
                }

            }
        }
    }

    override fun initBeforeCreateRootView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(activity)
    }

    override fun afterCreateRootView() {
        super.afterCreateRootView()
        // The cast assumes the host is GoodsDetailActivity; when statusResult is set, the back
        // button gets a top margin of the status bar height plus 8dp.
        if ((activity as GoodsDetailActivity).statusResult) {
            val layoutParams = findView<ImageView>(R.id.iv_head_back).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = mStatusBarHeight + SizeUtils.dp2px(8f)
        }
    }

    override fun initListener() {
        super.initListener()
        val views = arrayOf(
                findView<ImageView>(R.id.iv_head_back),
                findView<TextView>(R.id.tv_service_detail),
                findView<LinearLayout>(R.id.ll_choice),
                findView<LinearLayout>(R.id.ll_comment)
        )

        // Throttled clicks arrive as the clicked view and are disposed with the fragment
        // lifecycle; each branch matches the view by comparing it with a fresh findView lookup.
        views.setThrottleClickListener()
                .bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        findView<ImageView>(R.id.iv_head_back) -> {
                            activity?.finish()
                        }
                        findView<TextView>(R.id.tv_service_detail) -> {
                            showServiceDetailDialog()
                        }
                        findView<LinearLayout>(R.id.ll_choice) -> {
                            showBuyOptionDialog(BuyOptionDialog.TYPE_SELECT_SPEC)
                        }
                        findView<LinearLayout>(R.id.ll_comment) -> {
                            stepToCommentList()
                        }
                    }

                }
    }

    override fun loadData() {
        // The goods id comes from the arguments set in newInstance; request errors are handled by
        // loadErr.
        HttpUtils.api.goodsDetail(arguments!!.getString(EXTRA_GOODS_ID))
                .compose(ApiTransformer(this))
                .subscribeSafe(loadErr) {
                    mGoods = it
                    setData(it)
                    setActivityData(it)
                    // Success is passed only after both this view and the activity hold the new
                    // data.
                    setLoadStatus(LoadingLayout.Success)
                }
    }

    /**
     * 网络数据加载成功设置UI
     */
    private fun setData(goodsDetail: GoodsDetailBean) {
        refreshBanner(goodsDetail.goods.images)
        findView<TextView>(R.id.tv_goods_name).text = goodsDetail.goods.goodsName
        findView<TextView>(R.id.tv_goods_remark).text = goodsDetail.goods.goodsRemark
        // The default spec's price is used unless it is empty. For example, a spec price of ""
        // falls back to shopPrice.
        setShopPrice(if (goodsDetail.goods.defaultSpec.price.isEmpty()) goodsDetail.goods.shopPrice else goodsDetail.goods.defaultSpec.price)
        findView<TextView>(R.id.tv_market_price).text = "¥${goodsDetail.goods.marketPrice}"
        findView<TextView>(R.id.tv_market_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Branch order matters: a positive freeShippingCount wins even when postage is 0, so
        // postage 0 with a count of 3 still shows the "free shipping from 3 items" text.
        when {
            goodsDetail.goods.freeShippingCount > 0 -> {
                findView<TextView>(R.id.tv_postage).text = "运费：¥${priceFormat(goodsDetail.goods.postage)}(满${goodsDetail.goods.freeShippingCount}件包邮)"
            }
            goodsDetail.goods.postage == 0F -> {
                findView<TextView>(R.id.tv_postage).text = "运费：¥${priceFormat(goodsDetail.goods.postage)}(包邮)"
            }
            else -> {
                findView<TextView>(R.id.tv_postage).text = "运费：¥${priceFormat(goodsDetail.goods.postage)}(不包邮)"
            }
        }
        findView<TextView>(R.id.tv_place).text = "产地：${goodsDetail.goods.place}"
        findView<TextView>(R.id.tv_buy_count).text = "销量：${goodsDetail.goods.salesNum}"
        // giveIntegral is shown as a percentage of points awarded.
        findView<TextView>(R.id.tv_obtain_points).text = "赠送 ${goodsDetail.goods.giveIntegral}% 积分"
        findView<TextView>(R.id.tv_cate_name).text = goodsDetail.goods.cate_name
        refreshComment(goodsDetail)
    }

    /**
     * 设置商品价格，int 正常大小，小数点以下字体小一号
     */
    internal fun setShopPrice(price: String) {
        val priceSb = SpanUtils().append("¥").setFontSize(18, true)
                .append(price).setFontSize(24, true)
                .create()
        // Example: price "12.50" builds "¥12.50". The dot is at index 3, so the span from 3 to 6
        // shrinks ".50" to 12dp while "12" stays at 24dp. A price with no dot keeps one size
        // throughout.
        val pointPosition = priceSb.indexOf(".")
        val priceSp = SpannableStringBuilder(priceSb)
        if (pointPosition >= 0) {
            priceSp.setSpan(AbsoluteSizeSpan(12, true), pointPosition, priceSb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findView<TextView>(R.id.tv_shop_price).text = priceSp
    }

    /**
     * 商品评论模块
     */
    private fun refreshComment(goodsDetail: GoodsDetailBean) {
        findView<TextView>(R.id.tv_comment_count).text = "评论(${goodsDetail.goods.commentCount})"
        val goodCommentSb = SpanUtils().append("好评")
                .setForegroundColor(Utils.getColor(R.color.c_999))
                .append("${goodsDetail.goods.goodrankRate}%")
                .setForegroundColor(Utils.getColor(R.color.colorPrimary))
                .create()
        findView<TextView>(R.id.tv_good_comment_rate).text = goodCommentSb
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        findView<RecyclerView>(R.id.rv_comment).setHasFixedSize(true)
        findView<RecyclerView>(R.id.rv_comment).isNestedScrollingEnabled = false
        findView<RecyclerView>(R.id.rv_comment).layoutManager = LinearLayoutManager(activity)
        findView<RecyclerView>(R.id.rv_comment).addItemDecoration(HnSimpleListDecoration())
        // The click gives the comment position and the image index; image paths are relative and
        // get the host prefixed.
        findView<RecyclerView>(R.id.rv_comment).adapter = CommentAdapter(R.layout.item_comment, goodsDetail.comment) { position, picIndex ->
            PhotoPreview.builder().setPhotos(goodsDetail.comment[position].img.map { url -> "http://mall.example$url" } as ArrayList<String>)
                    .setCurrentItem(picIndex).setShowDeleteButton(false)
                    .start(activity!!)
        }
    }

    /**
     * 刷新轮播图
     */
    private fun refreshBanner(images: List<Image>) {
        // The counter starts at the first image; onIndicatorChange updates it as the banner moves.
        findView<TextView>(R.id.tv_word_indicator).text = "1/${images.size}"
        findView<HnBannerLayout>(R.id.hbl_goods_pic).setMyCircleIndicatorListener(this)
        // Image URLs from the API are relative, so the host is prefixed before they reach the
        // banner.
        findView<HnBannerLayout>(R.id.hbl_goods_pic)?.setViewUrls(images.map { "http://mall.example${it.imageUrl}" })
    }

    /**
     * 轮播图文字小标切换
     */
    override fun onIndicatorChange(currentIndex: Int, itemCount: Int) {
        // The modulo folds the banner's running index into the item count, and a remainder of 0 is
        // shown as the last item. With 4 items, index 5 shows "1/4" and index 4 shows "4/4".
        val realIndex = currentIndex % itemCount
        if (realIndex == 0) {
            findView<TextView>(R.id.tv_word_indicator).text = "$itemCount/$itemCount"
        } else {
            findView<TextView>(R.id.tv_word_indicator).text = "${realIndex}/$itemCount"
        }
    }

    /**
     * 跳转评论列表
     */
    private fun stepToCommentList() {
        // Hands the comments screen the same goods id this fragment was created with.
        startActivity(Intent(activity, CommentsActivity::class.java).putExtra(EXTRA_GOODS_ID, arguments!!.getString(EXTRA_GOODS_ID)))
    }

    /**
     * 显示服务详情弹窗
     */
    private fun showServiceDetailDialog() {
        // Shows the shared lazy instance under a fixed tag in the child fragment manager.
        mServiceDetailDialog.show(childFragmentManager, "service_detail")
    }

    /**
     * 加入购物车
     */
    internal fun addCart(specKey: String, amount: String, type: Int) {
        // Ignored while no goods are loaded; the spec key and amount are sent as strings together
        // with the type.
        mGoods?.let { goods ->
            HttpUtils.api.addCart(mapOf("goods_id" to goods.goods.goodsId,
                    "goods_spec" to specKey,
                    "goods_num" to amount,
                    "type" to type.toString())).compose(ApiTransformer(this))
                    .subscribeSafe {
                        // The server's cart count is stored on the bean and pushed to the
                        // activity, and the refresh map flags CartFragment so it reloads its data.
                        goods.goods.cartCount = it.cartCount.toString()
                        setActivityData(goods)
                        refreshMap.put(CartFragment::class.java.simpleName, true)
                        // Only type 1 (select spec or buy) goes on to order confirmation with the
                        // returned cart id.
                        if (type == 1) {
                            stepToOrderEnsure(it.cartId)
                        }
                    }
        }
    }

    /**
     * 跳转订单确认页面
     * @param cartId 购物车id
     */
    internal fun stepToOrderEnsure(cartId: String) {
        // Passes the single cart id under the key that the order confirmation screen reads.
        startActivity(Intent(activity, OrderEnsureActivity::class.java).putExtra("extra_cart_ids", cartId))
    }

    /**
     * 显示购买选择状态弹窗
     */
    fun showBuyOptionDialog(type: Int) {
        // The mode is set on the shared dialog before each show so that the confirm callback
        // reports the matching type.
        mBuyOptionDialog.mType = type
        // Any type other than TYPE_SELECT_SPEC counts as coming from add-cart, which keeps the spec label
        // unchanged on confirm.
        isShowDialogFromAddCart = type != BuyOptionDialog.TYPE_SELECT_SPEC
        mBuyOptionDialog.show(childFragmentManager, "buy_option")
    }

    /**
     * 把商品数据同步给Activity
     */
    internal fun setActivityData(goodsDetail: GoodsDetailBean) {
        (activity as GoodsDetailActivity).setData(goodsDetail)
    }

    /**
     * 在根布局中查找控件
     */
    private fun <T : View> findView(id: Int): T = view!!.findViewById(id)

    /**
     * Root layout that every findView lookup in this fragment searches.
     */
    override fun getContentLayoutId() = R.layout.fragment_goods_detail_top

    companion object {
        const val EXTRA_GOODS_ID = "extra_goods_id"

        /**
         * Stores the goods id in the arguments, where loadData and stepToCommentList read it back
         * with !!.
         */
        fun newInstance(goodsId: String): GoodsDetailTopFragment {
            val fragment = GoodsDetailTopFragment()
            val args = Bundle()
            args.putString(EXTRA_GOODS_ID, goodsId)
            fragment.arguments = args
            return fragment
        }
    }
}
