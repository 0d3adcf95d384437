/*
 * Shows the account page: a header with avatar, nickname or a login prompt, badge counts for order
 * stages and the cart, and a grid of entries that open other screens. Data flows one way: loadData
 * requests the user info, caches it through UserConfig.saveUserInfo and hands it to setData, which
 * fills or blanks the views; pull-to-refresh calls loadData again. The unread-message icon is
 * driven by messageReceiveSubject, a shared "has_unread_message" preference, and by setData, so
 * all three must agree. Click and subject subscriptions are tied to the fragment lifecycle via
 * bindToLifecycle.
 */
package com.selvitec.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import com.hn.library.basemvc.LoadFragment
import com.hn.library.basemvc.WebActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiException
import com.hn.library.http.ApiTransformer
import com.hn.library.http.gErr
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.refresh.PtrDefaultHandler
import com.hn.library.refresh.PtrFrameLayout
import com.hn.library.util.BarUtils
import com.hn.library.util.SPUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.activity.AboutUsActivity
import com.selvitec.mall.activity.CartActivity
import com.selvitec.mall.activity.CollectionsTracksActivity
import com.selvitec.mall.activity.CouponActivity
import com.selvitec.mall.activity.EditUserInfoActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.MyAddressActivity
import com.selvitec.mall.activity.MyPointsActivity
import com.selvitec.mall.activity.MyPromoteActivity
import com.selvitec.mall.activity.OrderListActivity
import com.selvitec.mall.activity.RefundActivity
import com.selvitec.mall.activity.SettingActivity
import com.selvitec.mall.activity.SystemMessageActivity
import com.selvitec.mall.activity.WalletActivity
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.receiver.messageReceiveSubject
import com.selvitec.mall.util.setImageUrl
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : LoadFragment(){

    // Status bar height in pixels, read before the root view exists and applied later as the top
    // margin of the two header icons; it stays 0 if afterCreateRootView runs before
    // initBeforeCreateRootView.
    private var mStatusBarHeight: Int = 0
    override fun initBeforeCreateRootView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(activity)
        // Each value pushed on messageReceiveSubject is cast to Boolean and sets the unread state
        // of the message icon, so anything published there must be a Boolean.
        messageReceiveSubject.bindToLifecycle(this@MineFragment)
                .subscribeSafe(onNext = {
                    iv_message.isSelected = it as Boolean
                })
    }

    // Pushes the settings and message icons down by the status bar height so they are not drawn
    // under it; the casts assume both views sit directly in a ConstraintLayout.
    override fun afterCreateRootView() {
        super.afterCreateRootView()
        (iv_setting.layoutParams as ConstraintLayout.LayoutParams).topMargin = mStatusBarHeight
        (iv_message.layoutParams as ConstraintLayout.LayoutParams).topMargin = mStatusBarHeight
    }

    override fun initListener() {
        // A pull on the refresh frame reruns loadData, whose terminate step calls refreshComplete
        // to close the pull header.
        ptr_refresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }
        })

        // The throttled listener emits the clicked view itself, and the when block below matches
        // it by identity; a view added here without a matching branch is silently ignored.
        setThrottleClickListener(tv_my_set,iv_setting,iv_message,iv_to_edit_userinfo,tv_to_login
                ,tv_my_wallet,tv_my_coupon,tv_my_integral,rl_all_order,rl_wait_pay,rl_wait_send,rl_wait_receive
                ,rl_wait_evaluate,rl_refund,tv_my_collection,ll_shop_cart,tv_my_address,tv_my_promote,tv_my_service
                ,tv_about)
                .bindToLifecycle(this@MineFragment)
                .subscribeSafe(onNext = {
                    when (it) {
                        // Two entries share the settings branch, and this branch, like service and
                        // about, opens its screen without going through userLoginAction.
                        tv_my_set,
                        iv_setting -> {
                            activity?.startAppActivity(SettingActivity::class.java)
                        }
                        iv_message -> {
                            // Order matters: the preference is cleared first so that a later
                            // setData reads false at its unread check, then the icon is cleared,
                            // the screen opened, and false published so every other subscriber of
                            // the subject also drops its unread mark.
                            UserConfig.userLoginAction {
                                SPUtils.getInstance().put("has_unread_message",false)
                                iv_message.isSelected = false
                                startActivity(Intent(activity,SystemMessageActivity::class.java))
                                messageReceiveSubject.onNext(false)
                            }
                        }
                        tv_to_login -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,LoginActivity::class.java))
                            }
                        }
                        iv_to_edit_userinfo -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,EditUserInfoActivity::class.java))
                            }
                        }
                        tv_my_wallet -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,WalletActivity::class.java))
                            }
                        }
                        tv_my_coupon -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity, CouponActivity::class.java))
                            }
                        }
                        tv_my_integral -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,MyPointsActivity::class.java))
                            }
                        }
                        // The five order rows differ only in extra_first_select: all orders 0,
                        // waiting to pay 1, to send 2, to receive 3, to evaluate 4;
                        // OrderListActivity receives this index.
                        rl_all_order -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,OrderListActivity::class.java)
                                        .putExtra("extra_first_select",0))
                            }
                        }
                        rl_wait_pay -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,OrderListActivity::class.java)
                                        .putExtra("extra_first_select",1))
                            }
                        }
                        rl_wait_send -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,OrderListActivity::class.java)
                                        .putExtra("extra_first_select",2))
                            }
                        }
                        rl_wait_receive -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,OrderListActivity::class.java)
                                        .putExtra("extra_first_select",3))
                            }
                        }
                        rl_wait_evaluate -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,OrderListActivity::class.java)
                                        .putExtra("extra_first_select",4))
                            }
                        }
                        rl_refund -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,RefundActivity::class.java))
                            }
                        }
                        tv_my_collection -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,CollectionsTracksActivity::class.java))
                            }
                        }
                        ll_shop_cart -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,CartActivity::class.java))
                            }
                        }
                        tv_my_address -> {
                            UserConfig.userLoginAction {
                                startActivity(Intent(activity,MyAddressActivity::class.java))
                            }
                        }
                        tv_my_promote -> {
                            UserConfig.userLoginAction {
                                // promoteStatus is read from UserConfig at click time, so it
                                // reflects the user info saved by the most recent successful
                                // loadData.
                                val promoteStatus = UserConfig.promoteStatus
                                startActivity(Intent(activity,MyPromoteActivity::class.java)
                                        .putExtra("extra_promote_status_flag",promoteStatus))
                            }
                        }
                        tv_my_service -> {
                            // Opens the shared web screen with a title and page address in the
                            // bundle; it runs without userLoginAction, so it is reachable while
                            // logged out.
                            val bundle = Bundle()
                            bundle.putString("title", getString(R.string.businesses_joined))
                            bundle.putString("url", "https://mall.example/Api/Index/getH5?key=league")
                            activity?.startAppActivity(WebActivity::class.java, bundle)
                        }
                        tv_about -> {
                            activity?.startAppActivity(AboutUsActivity::class.java)
                        }
                    }
                })
    }

    // ApiTransformer is given this fragment, and doOnTerminate fires on both completion and error,
    // so the loading layout switches to Success and the refresh header closes whichever way the
    // request ends.
    override fun loadData() {
        val observable = HttpUtils.api.userInfo()
                .compose(ApiTransformer(this))
                .doOnTerminate {
                    setLoadStatus(LoadingLayout.Success)
                    ptr_refresh.refreshComplete(false)
                }
        // Only an ApiException with code 10000 changes the screen; any other ApiException code
        // leaves the previous content, and non-API errors go to gErr.
        observable.subscribeSafe(onError = {
                    if (it is ApiException) {
                        // 10000: user is not logged in, show the logged-out state
                        if (it.code == 10000) {
                            setData(null)
                        }
                    } else {
                        gErr(it)
                    }
                }
                , onNext = {
                    UserConfig.saveUserInfo(it)
                    setData(it)
                }
        )
    }

    // Null means logged out; any non-null bean is treated as a logged-in user and its fields fill
    // the header and badges.
    private fun setData(userInfo: UserInfoBean?) {
        if (userInfo != null) {
            // The unread icon comes from the stored preference rather than the bean, so a refresh
            // keeps the state last set by the message branch or the subject.
            iv_message.isSelected = SPUtils.getInstance().getBoolean("has_unread_message", false)
            tv_nick.text = userInfo.nickname
            // Counts are shown as plain integers, for example unpayCount 3 gives the text "3";
            // visibility is decided further down.
            mv_wait_pay.text = userInfo.unpayCount.toString()
            mv_wait_send.text = userInfo.undeliveryCount.toString()
            mv_wait_receive.text = userInfo.unreceivedCount.toString()
            mv_wait_evaluate.text = userInfo.commentCount.toString()
            mv_shop_cart.text = userInfo.cartGoodsNum.toString()
        }else{
            // Only the cart text is blanked here; the order badge texts keep old numbers but are
            // hidden by the visibility rules below.
            iv_message.isSelected = false
            mv_shop_cart.text = ""
        }
        // With no user an empty URL is passed, so setImageUrl decides what the avatar shows.
        sdv_avatar.setImageUrl(userInfo?.headPic ?: "")
        // Nickname and login prompt are exclusive: exactly one of them is visible.
        tv_nick.visibility = if (userInfo == null) View.GONE else{View.VISIBLE}
        tv_to_login.visibility = if (userInfo == null) View.VISIBLE else{View.GONE}
        // Badges use INVISIBLE, not GONE, so they keep their space and the rows do not shift; for
        // example unpayCount 0 hides the badge, while 2 shows "2".
        mv_wait_pay.visibility = if (userInfo == null || userInfo.unpayCount == 0) View.INVISIBLE else{View.VISIBLE}
        mv_wait_send.visibility = if (userInfo == null || userInfo.undeliveryCount == 0) View.INVISIBLE else{View.VISIBLE}
        mv_wait_receive.visibility = if (userInfo == null || userInfo.unreceivedCount == 0) View.INVISIBLE else{View.VISIBLE}
        mv_wait_evaluate.visibility = if (userInfo == null || userInfo.commentCount == 0) View.INVISIBLE else{View.VISIBLE}
        mv_shop_cart.visibility = if (userInfo == null || userInfo.cartGoodsNum == 0) View.INVISIBLE else{View.VISIBLE}
    }

    override fun getContentLayoutId() = R.layout.fragment_mine

}
