/*
 * Shows the user's shopping cart as a paged list loaded through HttpUtils.api.cartList. It keeps a
 * set of selected cart ids and an edit-mode flag, and CartAdapter reads both through
 * OnCartEditListener. Every load passes through apiConsumer, which stores the response, updates
 * the title and counts, merges the page into mData and moves invalid items to the end. Row and
 * bottom-bar clicks change the selection or call the cart API, then redraw the list and ask the
 * server for the total of the selected ids. In edit mode the bottom button deletes the selected
 * items; otherwise it opens order confirmation with them.
 */
package com.selvitec.mall.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.BaseActivity
import com.hn.library.basemvc.ListFragment
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.getRefreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.BarUtils
import com.hn.library.util.HnAppManager
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.MainActivity
import com.selvitec.mall.activity.OrderEnsureActivity
import com.selvitec.mall.adapter.CartAdapter
import com.selvitec.mall.adapter.OnCartEditListener
import com.selvitec.mall.bean.BuyOptionBean
import com.selvitec.mall.bean.Cart
import com.selvitec.mall.bean.CartBean
import com.selvitec.mall.dialog.BuyOptionDialog
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.priceFormat
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

@SuppressLint("SetTextI18n")
class CartFragment : ListFragment<CartBean, Cart>() {

    /**
     * Edit-mode flag, read by the adapter through isEdit; it also decides whether the bottom
     * button deletes or checks out.
     */
    private var mIsEdit = false
    /**
     * Selected cart ids. Both paths that add ids skip invalid items, and being a set, a repeated
     * add or select-all leaves one copy of each id.
     */
    private var mSelectCart: MutableSet<String> = mutableSetOf()
    /**
     * Read before the root view exists so afterCreateRootView can pad the title bar by this
     * amount.
     */
    private var mStatusBarHeight = 0

    override fun initBeforeCreateRootView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(activity)
    }

    override fun afterCreateRootView() {
        super.afterCreateRootView()
        if (activity is MainActivity) {
            // Padding is applied only when hosted in MainActivity, its getStatusResult is true and
            // newInstance was given flag = true.
            if (((activity as MainActivity)).getStatusResult() && arguments != null && arguments!!.getBoolean(EXTRA_STATUS_BAR_FLAG)) {
                requireView().findViewById<RelativeLayout>(R.id.rl_cart_title).setPadding(0, mStatusBarHeight, 0, 0)
            }
        }
        if (arguments != null && arguments!!.getBoolean(EXTRA_SHOW_BACK)) {
            requireView().findViewById<TextView>(R.id.tv_back).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_back).visibility = View.GONE
        }
        // Empty-page image, message and extra-button text; the extra button's click is handled by
        // setPageButtonClick in initListener.
        getLoadingView().mEmptyConfig.mTintImgRes = R.drawable.no_shoppingcart
        getLoadingView().mEmptyConfig.mDes1 = "您的购物车空空如也"
        getLoadingView().mEmptyConfig.mExtraText = "去逛逛"
    }

    override fun getAdapter(data: ArrayList<Cart>): BaseQuickAdapter<Cart, BaseViewHolder> {
        // The adapter is handed mData, and selection and edit state stay in this fragment behind
        // the listener, so changing them and calling notifyDataSetChanged is what redraws the
        // rows.
        return CartAdapter(R.layout.item_cart, mData, object : OnCartEditListener {
            override fun isChecked(cart: Cart?): Boolean {
                return mSelectCart.contains(cart?.cartId)
            }

            override fun isEdit(): Boolean {
                return mIsEdit
            }
        })
    }

    override fun convertData(data: CartBean): List<Cart>? {
        return data.cartList
    }

    /**
     * Uses the server's cartCount rather than the list size. With 0 the title has no count and the
     * edit button and bottom bar are hidden; with 5 the title ends in "(5)" and both are shown.
     * The count is also pushed to MainActivity.
     */
    override fun onLoadFinish() {
        if (mOriginalData?.cartCount == 0) {
            requireView().findViewById<TextView>(R.id.tv_cart_title).text = "购物车"
        } else {
            requireView().findViewById<TextView>(R.id.tv_cart_title).text = "购物车(${mOriginalData?.cartCount})"
        }
        requireView().findViewById<TextView>(R.id.tv_cart_edit).visibility = if (mOriginalData?.cartCount == 0) View.GONE else View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_cart_bottom).visibility = if (mOriginalData?.cartCount == 0) View.GONE else View.VISIBLE
        if (activity is MainActivity) {
            (activity as MainActivity).setCartCount(mOriginalData?.cartCount)
        }
    }

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListDecoration())
    }

    override fun initListener() {
        super.initListener()
        // One throttled click stream for four views, disposed at ON_DESTROY; the emitted view is
        // matched against fresh lookups of the same ids.
        setThrottleClickListener(requireView().findViewById(R.id.tv_cart_edit),
                requireView().findViewById(R.id.tv_all),
                requireView().findViewById<Button>(R.id.btn_ensure),
                requireView().findViewById<TextView>(R.id.tv_back))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    when (it) {
                        requireView().findViewById<TextView>(R.id.tv_cart_edit) -> {
                            // In edit mode the bottom button shows the delete label without a
                            // count; leaving edit mode restores the checkout label with the
                            // current selection size.
                            mIsEdit = !mIsEdit
                            requireView().findViewById<TextView>(R.id.tv_cart_edit).text = if (mIsEdit) "完成" else "编辑"
                            requireView().findViewById<Button>(R.id.btn_ensure).text = if (mIsEdit) "删除" else "结算(${mSelectCart.size})"
                            mAdapter?.notifyDataSetChanged()
                        }
                        requireView().findViewById<TextView>(R.id.tv_all) -> {
                            // The selected state of the "all" view stores the toggle, so a second
                            // tap clears every selection. Invalid items are never selected.
                            if (requireView().findViewById<TextView>(R.id.tv_all).isSelected) {
                                requireView().findViewById<TextView>(R.id.tv_all).isSelected = false
                                mSelectCart.clear()
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_all).isSelected = true
                                mData.forEach {
                                    if (!it.isInvalid) mSelectCart.add(it.cartId)
                                }
                            }
                            mAdapter?.notifyDataSetChanged()
                            calculateCartPrice()
                        }
                        requireView().findViewById<Button>(R.id.btn_ensure) -> {
                            if (mIsEdit) deleteCart() else submitOrder()
                        }
                        requireView().findViewById<TextView>(R.id.tv_back) -> (HnAppManager.getInstance().finishActivity())
                    }
                }
        // Item taps open goods detail only outside edit mode.
        mAdapter?.setOnItemClickListener { _, _, i ->
            if (!mIsEdit) startActivity(Intent(activity, GoodsDetailActivity::class.java).putExtra("extra_goods_id", mData[i].goodsId))
        }
        // Long press offers deletion only for invalid items, and returns true so the press is
        // consumed either way.
        mAdapter?.setOnItemLongClickListener { _, _, i ->
            val cart = mData[i]
            if (cart.isInvalid) {
                deleteInvalidCart(cart.cartId)
            }
            return@setOnItemLongClickListener true
        }
        mAdapter?.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                // The add and minus ids come from the com.selvitec.mall.yunlefan R class, the
                // other child ids from this app's R.
                com.selvitec.mall.yunlefan.R.id.iv_add -> {
                    changeGoodsNum(i, true)
                }
                com.selvitec.mall.yunlefan.R.id.iv_minus -> {
                    changeGoodsNum(i, false)
                }
                R.id.iv_is_checked -> {
                    val cart = mData[i]
                    // Invalid items cannot be checked, which keeps them out of mSelectCart.
                    if (cart.isInvalid) return@setOnItemChildClickListener
                    if (mSelectCart.contains(cart.cartId)) {
                        mSelectCart.remove(cart.cartId)
                    } else {
                        mSelectCart.add(cart.cartId)
                    }
                    mAdapter?.notifyDataSetChanged()
                    // After a single toggle the "all" box and the total are brought back in step
                    // with the new selection.
                    checkIsAllCheck()
                    calculateCartPrice()
                }
                R.id.tv_edit_spec -> {
                    showEditSpecDialog(i)
                }
            }
        }
        // Status Empty is the empty page's extra button. It switches to the first tab inside
        // MainActivity, otherwise it opens MainActivity with CLEAR_TOP. Any other button reloads.
        getLoadingView().setPageButtonClick { status ->
            when (status) {
                LoadingLayout.Empty -> {
                    if (activity is MainActivity) {
                        (activity as MainActivity).selectTab(0)
                    } else {
                        startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    }
                }
                else -> {
                    reload()
                }
            }
        }
    }

    /**
     * Example: with three valid items and one invalid item loaded, selecting the three valid ones
     * lights the box; deselecting any one clears it.
     */
    private fun checkIsAllCheck() {
        // Counts ids rather than comparing them, so the "all" box is lit only while the selected
        // count equals the count of loaded valid items.
        requireView().findViewById<TextView>(R.id.tv_all).isSelected = mSelectCart.size == mData.count { !it.isInvalid }
    }

    /**
     * Does nothing with an empty selection; otherwise sends every selected id in one request,
     * joined with joinToString's default separator.
     */
    private fun deleteCart() {
        if (mSelectCart.isEmpty()) return
        val recommendCartId = mSelectCart.joinToString { it }
        HttpUtils.api.deleteCart(recommendCartId)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // On success the selection, edit mode, labels and total are reset before
                    // reload, so the reloaded page starts in normal mode with nothing checked.
                    mOriginalData?.cartCount = it.cartCount
                    requireView().findViewById<TextView>(R.id.tv_all).isSelected = false
                    mSelectCart.clear()
                    mIsEdit = false
                    requireView().findViewById<TextView>(R.id.tv_cart_edit).text = "编辑"
                    requireView().findViewById<Button>(R.id.btn_ensure).text = "结算(${mSelectCart.size})"
                    requireView().findViewById<TextView>(R.id.tv_sum_price).text = "¥0.00"
                    reload()
                    // Marks GoodsDetailTopFragment's entry in the shared refresh map as true.
                    getRefreshMap()[GoodsDetailTopFragment::class.java.simpleName] = true
                }
    }

    /**
     * Requires the host activity to be a BaseActivity; the request is sent only after the confirm
     * dialog is accepted and dismissed.
     */
    private fun deleteInvalidCart(cartId: String) {
        (activity as BaseActivity).showEnsureDialog("确定要删除这个商品吗?") {
            it.dismiss()
            HttpUtils.api.deleteCart(cartId)
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        reload()
                    }
        }
    }

    private fun submitOrder() {
        // Checkout needs at least one selected item; otherwise only a toast is shown.
        if (mSelectCart.isEmpty()) {
            ToastUtils.showShort("请选择要结算的购物车")
            return
        }
        // Ids are joined with a bare comma and passed to OrderEnsureActivity as extra_cart_ids.
        val cartIds = mSelectCart.joinToString(",") { it }
        startActivity(Intent(activity, OrderEnsureActivity::class.java).putExtra("extra_cart_ids", cartIds))
    }

    /**
     * With no selection the total is set to zero locally and no request is made. Otherwise the
     * button count updates at once and the total is filled in when the server replies; with two
     * ids selected, the label shows 2 before the price arrives.
     */
    internal fun calculateCartPrice() {
        if (mSelectCart.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_sum_price).text = "¥0.00"
            requireView().findViewById<Button>(R.id.btn_ensure).text = if (mIsEdit) "删除" else "结算(0)"
            return
        }
        requireView().findViewById<Button>(R.id.btn_ensure).text = if (mIsEdit) "删除" else "结算(${mSelectCart.size})"
        HttpUtils.api.calculatePrice(mSelectCart.joinToString { it }, "")
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    requireView().findViewById<TextView>(R.id.tv_sum_price).text = "¥${priceFormat(it.orderAmount)}"
                }
    }

    /*添加或减少商品数量*/
    private fun changeGoodsNum(position: Int, isAdd: Boolean) {
        val cart = mData[position]
        // Example: goodsNum 2 with add sends "3". The local count changes only after the server
        // accepts, so a failed request leaves the row as it was.
        val goodsNum = if (isAdd) cart.goodsNum + 1 else cart.goodsNum - 1
        HttpUtils.api.editCart(cart.cartId, cart.goodsId, goodsNum.toString(), cart.specKey)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    cart.goodsNum = if (isAdd) cart.goodsNum + 1 else cart.goodsNum - 1
                    mAdapter?.notifyDataSetChanged()
                    calculateCartPrice()
                }
    }

    /**
     * The dialog is prefilled with the item's current spec, prices, stock and quantity; confirming
     * sends the chosen spec and amount for the same cart id and updates the item locally only on
     * success.
     */
    private fun showEditSpecDialog(position: Int) {
        val cart = mData[position]
        val dialog = BuyOptionDialog.newInstance(BuyOptionBean(cart.originalImg,
                cart.shopPrice, cart.storeCount, cart.goodsSn, cart.specKey, cart.filterSpec, cart.specGoodsPrice, cart.goodsNum))
        dialog.mOnEnsureListener = { specKey, specKeyName, amount, _, _ ->
            HttpUtils.api.editCart(cart.cartId, cart.goodsId, amount.toString(), specKey)
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        cart.specKey = specKey
                        cart.specKeyName = specKeyName
                        cart.goodsNum = amount
                        mAdapter?.notifyDataSetChanged()
                        calculateCartPrice()
                    }
        }
        dialog.mType = BuyOptionDialog.TYPE_EDIT_CART
        dialog.show(childFragmentManager, "buy_option")
    }

    /**
     * mPage is the page counter kept by ListFragment.
     */
    override fun getLoadDataObservable() = HttpUtils.api.cartList(mPage)

    /**
     * Order matters: the raw response is stored first because onLoadFinish reads its cartCount,
     * and the list is merged and sorted before the adapter is notified.
     */
    override val apiConsumer: (CartBean) -> Unit = {
        mOriginalData = it
        val data = convertData(it)
        if (data == null) {
            throw IllegalArgumentException("you need override convertData to define the list data")
        } else {
            onLoadFinish()
            // Page 1 replaces the list; later pages append to it.
            if (mPage == 1) mData.clear()
            mData.addAll(data)
            // Sorting runs over all of mData, so after page 2 is appended, invalid items from page
            // 1 move behind the valid items of page 2.
            sortInvalidCart()
            if (mPage == 1) {
                refreshHeader(it)
                refreshFooter(it)
            }
            mAdapter?.notifyDataSetChanged()
            if (mHeaderView == null) {
                // The Empty status is shown only when there is no header view and no items; with a
                // header view the page always shows Success.
                getLoadingView().setStatus(if (mData.size == 0) LoadingLayout.Empty else LoadingLayout.Success)
            } else {
                getLoadingView().setStatus(LoadingLayout.Success)
            }
            // Passes whether this page came back empty to the refresh view.
            refreshView.refreshComplete(data.isEmpty())
        }
    }

    /*把失效的商品放到最后面*/
    private fun sortInvalidCart() {
        // Example: [A valid, B invalid, C valid] becomes [A, C, B]; order inside each group is
        // kept.
        val validCart = arrayListOf<Cart>()
        val invalidCart = arrayListOf<Cart>()
        mData.forEach {
            if (it.isInvalid) {
                invalidCart.add(it)
            } else {
                validCart.add(it)
            }
        }
        mData.clear()
        mData.addAll(validCart)
        mData.addAll(invalidCart)
    }

    override fun getListBottomViewLayoutId() = R.layout.bottom_cart_list

    override fun getLoadTopViewLayoutId() = R.layout.top_cart_list

    companion object {
        const val EXTRA_STATUS_BAR_FLAG = "extra_status_bar_flag"
        const val EXTRA_SHOW_BACK = "extra_show_back"

        /**
         * Both booleans are stored in the arguments bundle and read back in afterCreateRootView.
         */
        fun newInstance(flag: Boolean, isShowBack: Boolean): CartFragment {
            return CartFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_STATUS_BAR_FLAG, flag)
                    putBoolean(EXTRA_SHOW_BACK, isShowBack)
                }
            }
        }
    }
}
