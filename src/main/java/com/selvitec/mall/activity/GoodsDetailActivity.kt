/*
 * Shows a product's detail page by hosting a top and a bottom fragment built for the goods id
 * passed in the intent, and wires the bottom bar buttons to customer service, collection, the cart
 * and the buy option dialog. Screen state comes from setData, which stores the bean and fills in
 * the service id, collection state and cart badge. The collection button's selected state decides
 * whether collect adds or cancels. EXTRA_SHOW_DIALOG is read in loadData and consumed by the next
 * setData, which opens the buy dialog once.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.hn.library.basemvc.BaseActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.LogUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.GoodsDetailBean
import com.selvitec.mall.config.UserConfig.Companion.userLoginAction
import com.selvitec.mall.dialog.BuyOptionDialog
import com.selvitec.mall.fragment.GoodsDetailBottomFragment
import com.selvitec.mall.fragment.GoodsDetailTopFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.meiqia.ClientServer
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity : BaseActivity() {

    // Read from the intent on first use; collect sends it to both collection calls.
    private val mGoodsId by lazy { intent.getStringExtra(EXTRA_GOODS_ID) }

    val statusResult: Boolean
        get() = mResult


    // Lazy, so the instance added in loadData is the same one that showBuyOptionDialog later
    // calls.
    private val mGoodsDetailTopFragment: GoodsDetailTopFragment by lazy {
        GoodsDetailTopFragment.newInstance(intent.getStringExtra(EXTRA_GOODS_ID))
    }
    private val mGoodsDetailBottomFragment: GoodsDetailBottomFragment by lazy {
        GoodsDetailBottomFragment.newInstance(intent.getStringExtra(EXTRA_GOODS_ID))
    }


    // Null until setData runs; the collection callbacks update its collectStatus only when it is
    // set.
    private var mGoods: GoodsDetailBean? = null

    // One-shot flag: setData clears it after opening the dialog, so a later setData does not
    // reopen it.
    private var isShowDialog: Boolean = false
    // Stays empty until setData supplies an id; while empty the customer service button does
    // nothing.
    private var custom_service: String = ""


    override fun getRootLayoutId() = R.layout.activity_goods_detail


    companion object {
        const val EXTRA_GOODS_ID = "extra_goods_id"
        const val EXTRA_SHOW_DIALOG = "extra_show_dialog"
    }

    override fun loadData() {

        // Read here so that setData, which checks and clears the flag, sees the value passed in
        // the intent.
        isShowDialog = intent.getBooleanExtra(EXTRA_SHOW_DIALOG, false)

        //添加fragment
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_top, mGoodsDetailTopFragment)
                .add(R.id.fl_bottom, mGoodsDetailBottomFragment)
                .commit()
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // Emits the clicked view, throttled, and is bound to the activity lifecycle so clicks stop
        // being handled once it ends.
        setThrottleClickListener(
                tv_client_server,
                tv_collection,
                tv_cart,
                tv_add_cart,
                tv_buy_instant
        ).bindToLifecycle(this)
                .subscribeSafe {
                    // Matches the emitted view by identity; each action runs inside
                    // userLoginAction.
                    when {
                        it === tv_client_server ->
                            if (!TextUtils.isEmpty(custom_service)) {
                                userLoginAction {
                                    ClientServer.Builder().setService_id(custom_service).build().startClient()

                                }
                            }
                        it === tv_collection -> userLoginAction { collect() }
                        it === tv_cart -> userLoginAction { stepToCart() }
                        it === tv_add_cart -> userLoginAction { showBuyOptionDialog(BuyOptionDialog.TYPE_ADD_CART) }
                        it === tv_buy_instant -> userLoginAction { showBuyOptionDialog(BuyOptionDialog.TYPE_BUY) }
                    }
                }
    }

    // 1: 加入购物车, 2: 立即购买
    private fun showBuyOptionDialog(type: Int) {
        mGoodsDetailTopFragment.showBuyOptionDialog(type)
    }

    private fun stepToCart() {
        userLoginAction {
            startActivity(Intent(this, CartActivity::class.java))
        }
    }

    @SuppressLint("CheckResult")
    private fun collect() {
        // The button's selected state decides the request: selected cancels the collection,
        // otherwise it adds one. The button and bean change only inside the success callback.
        if (tv_collection.isSelected) {
            HttpUtils.api
                    .cancelCollection(mGoodsId)
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        tv_collection.isSelected = false
                        // Keeps the stored bean in step with the button, using the same 0/1 values
                        // that setData checks.
                        mGoods?.goods?.collectStatus = 0
                        ToastUtils.showShort(getString(R.string.cancle_collect))
                    }
        } else {
            HttpUtils.api
                    .addCollection(mGoodsId)
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        tv_collection.isSelected = true
                        mGoods?.goods?.collectStatus = 1
                        ToastUtils.showShort(getString(R.string.collect_success))
                    }
        }
    }

    fun setData(bean: GoodsDetailBean) {
        mGoods = bean
        custom_service = bean.goods.custom_service
        LogUtils.e("mj", "客服id:" + custom_service)

        // For example, collectStatus 1 selects the button and 0 clears it.
        tv_collection.isSelected = bean.goods.collectStatus == 1
        mv_cart.text = bean.goods.cartCount

        // cartCount is a string, so only the exact text "0" hides the badge; for example "3" shows
        // it.
        mv_cart.visibility = if (bean.goods.cartCount == "0") View.GONE else View.VISIBLE

        if (isShowDialog) {
            isShowDialog = false
            showBuyOptionDialog(BuyOptionDialog.TYPE_BUY)
        }
    }


}
