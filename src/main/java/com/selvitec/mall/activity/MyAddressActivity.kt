/*
 * Shows the user's delivery addresses, loaded page by page from addressList and drawn by
 * AddressAdapter. The screen has two modes: started with EXTRA_CHOOSE_FLAG set to 1, it lets the
 * user pick an address and hands it back to the caller; otherwise it is for browsing and editing.
 * A row's child view opens the editor for that address, and a long press asks to confirm and then
 * deletes and reloads. Both the bottom bar and the empty page's button open the editor blank, to
 * add an address.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.ListActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.AddressAdapter
import com.selvitec.mall.bean.Address
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable

/**
 * 描述: 我的地址
 */
class MyAddressActivity : ListActivity<List<Address>, Address>() {

    /**
     * Read lazily, so the intent is first read on a row tap. A missing extra gives 0, which means
     * browse-and-edit mode.
     */
    private val flagChooseAddress by lazy { intent.getIntExtra(EXTRA_CHOOSE_FLAG, 0) }

    override fun initTitle() {
        setTitleText("收货地址")
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        super.afterSetContentView(savedInstanceState)
        // Sets up the empty page: its image, its message and the extra button that adds a new
        // address.
        getLoadingView().mEmptyConfig.mTintImgRes = R.drawable.no_address_bg
        getLoadingView().mEmptyConfig.run {
            mDes1 = "您尚未设置收货地址，现在去设置？"
            mExtraText = "增加新地址"
        }
    }

    override fun getAdapter(data: ArrayList<Address>): BaseQuickAdapter<Address, BaseViewHolder> = AddressAdapter(R.layout.item_address, mData)

    /**
     * The bottom add bar is hidden on an empty list because the empty page then shows its own add
     * button.
     */
    override fun onLoadFinish() {
        //没数据时隐藏添加地址布局
        mBottomView?.visibility = if (mOriginalData?.isEmpty()!!) View.GONE else View.VISIBLE
    }

    override fun getListBottomViewLayoutId(): Int = R.layout.bottom_add_address

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<Address>>> = HttpUtils.api.addressList(mPage)

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListDecoration())
    }


    override fun initListener() {
        super.initListener()
        // A plain row tap acts only in choose mode; in browse mode it does nothing.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            if (flagChooseAddress == 1) {
                //是选地址，而不是查看编辑
                val intent = Intent().apply { putExtra(EXTRA_ADDRESS, mData[i]) }
                // The picked Address goes back under EXTRA_ADDRESS with RESULT_OK, and finish
                // closes the list.
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, i ->
            //编辑
            stepToAddressEdit(mData[i])
        }

        mAdapter?.setOnItemLongClickListener { adapter, view, i ->
            deleteAddress(i)
            // Returning true consumes the long press.
            true
        }

        getLoadingView().setPageButtonClick {
            // 1：空页面的“增加新地址”按钮
            if (it == 1) {
                startActivity(Intent(this@MyAddressActivity, AddressEditActivity::class.java))
            } else {
                // Any button index other than 1 retries the load.
                reload()
            }
        }

        setThrottleClickListener(findViewById<RelativeLayout>(R.id.rl_add_address)).bindToLifecycle(this).subscribeSafe {
            //添加地址
            stepToAddressEdit(null)
        }
    }

    /**
     * Runs only after the dialog is confirmed. It deletes by the addressId of the row at position,
     * and on success shows a toast and reloads the list from the server rather than removing the
     * row locally.
     */
    private fun deleteAddress(position: Int) {
        showEnsureDialog("确定删除此地址吗？") {
            it.dismiss()
            //call api
            HttpUtils.api.deleteAddress(mData[position].addressId).compose(ApiTransformer(this)).subscribeSafe {
                ToastUtils.showShort("删除成功")
                reload()
            }
        }
    }


    /**
     * 通知订单确认界面刷新
     */
    override fun onDestroy() {
        // Set before super.onDestroy so the order confirm screen reloads its address when this
        // screen closes; an address picked later takes the flag down there.
        refreshMap[OrderEnsureActivity::class.java.simpleName] = true
        super.onDestroy()
    }

    /**
     * EXTRA_ADDRESS names the Address in both directions: the pick returned to the caller and the
     * address passed to AddressEditActivity.
     */
    companion object {
        const val EXTRA_ADDRESS = "extra_address"
        const val EXTRA_CHOOSE_FLAG = "extra_choose_flag"
    }

    /**
     * A null address opens the editor with no extra, to create an address; a non-null one is
     * passed along to be edited.
     */
    private fun stepToAddressEdit(address: Address?) {
        val intent = Intent(this, AddressEditActivity::class.java)
        if (address != null)
            intent.putExtra(EXTRA_ADDRESS, address)
        startActivity(intent)
    }

}
