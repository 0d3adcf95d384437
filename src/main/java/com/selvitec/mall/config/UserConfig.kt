/*
 * Keeps the logged-in user's profile in SharedPreferences through the SPUtils singleton, with no
 * in-memory copy: each property reads or writes its key on every access. After a profile arrives,
 * saveUserInfo copies a UserInfoBean into these keys one field at a time. On logout, clearUserInfo
 * resets them to empty strings and zeros. userLoginAction reads userId to decide between running a
 * caller's action and opening LoginActivity. So the order login → saveUserInfo → userLoginAction
 * is what makes gated actions run.
 */
package com.selvitec.mall.config

import android.content.Intent
import com.hn.library.util.SPUtils
import com.hn.library.util.Utils
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.bean.UserInfoBean

/**
 * 用户相关的配置
 */
class UserConfig {
    companion object {

        /**
         * An empty userId means logged out: userLoginAction checks isNotEmpty, and clearUserInfo
         * writes "".
         */
        var userId: String
            get() = SPUtils.getInstance().getString("user_id")
            set(value) {
                SPUtils.getInstance().put("user_id", value)
            }

        var mobile: String
            get() = SPUtils.getInstance().getString("mobile")
            set(value) {
                SPUtils.getInstance().put("mobile", value)
            }

        /**
         * Unlike the neighbouring string keys, this read passes an explicit "" default;
         * saveUserInfo fills it from real_name.
         */
        var name: String    //姓名
            get() = SPUtils.getInstance().getString("name", "")
            set(value) {
                SPUtils.getInstance().put("name", value)
            }

        var intro: String   //个人签名
            get() = SPUtils.getInstance().getString("intro")
            set(value) {
                SPUtils.getInstance().put("intro", value)
            }

        var company: String   //公司
            get() = SPUtils.getInstance().getString("company")
            set(value) {
                SPUtils.getInstance().put("company", value)
            }

        var nickname: String
            get() = SPUtils.getInstance().getString("nickname")
            set(value) {
                SPUtils.getInstance().put("nickname", value)
            }

        /**
         * Read-only here; the key is written only through setHeadPic.
         */
        val head_pic: String
            get() = SPUtils.getInstance().getString("head_pic")

        fun setHeadPic(head_pic: String) {
            SPUtils.getInstance().put("head_pic", head_pic)
        }

        /**
         * Stored as a float; clearUserInfo writes 0.0.
         */
        val user_money: Float
            get() = SPUtils.getInstance().getFloat("user_money")

        fun setUserMoney(user_money: Float) {
            SPUtils.getInstance().put("user_money", user_money)
        }

        /**
         * Stored as the server's string; read as Int, 0 when the key is absent or empty.
         */
        val integral: Int
            get() = SPUtils.getInstance().getString("integral").toIntOrNull() ?: 0

        /**
         * The server string is stored unchanged; for example "120" reads back through integral as
         * 120, while "" (what clearUserInfo writes) or "12.5" reads back as 0, because toIntOrNull
         * returns null for both.
         */
        fun setIntegral(integral: String) {
            SPUtils.getInstance().put("integral", integral)
        }

        /**
         * Reads 0 when the key was never written, the same value clearUserInfo stores.
         */
        val identity_status: Int //认证状态
            get() = SPUtils.getInstance().getInt("identity_status", 0)

        fun setIdentityStatus(identity_status: Int) {
            SPUtils.getInstance().put("identity_status", identity_status)
        }

        val unpay_count: Int
            get() = SPUtils.getInstance().getInt("unpay_count", 0)

        fun setUnpayCount(unpay_count: Int) {
            SPUtils.getInstance().put("unpay_count", unpay_count)
        }

        /**
         * The order counters and bind flags below all default to 0 when unset, so a fresh install
         * and a logged-out user read the same.
         */
        var undelivery_count: Int
            get() = SPUtils.getInstance().getInt("undelivery_count", 0)
            set(value) {
                SPUtils.getInstance().put("undelivery_count", value)
            }

        var unreceived_count: Int
            get() = SPUtils.getInstance().getInt("unreceived_count", 0)
            set(value) {
                SPUtils.getInstance().put("unreceived_count", value)
            }

        var comment_count: Int       //评论数
            get() = SPUtils.getInstance().getInt("comment_count", 0)
            set(value) {
                SPUtils.getInstance().put("comment_count", value)
            }

        /**
         * The bind flags keep the integer status as given by UserInfoBean, without conversion.
         */
        var bind_mobile_status: Int       //是否绑定手机
            get() = SPUtils.getInstance().getInt("bind_mobile_status", 0)
            set(value) {
                SPUtils.getInstance().put("bind_mobile_status", value)
            }

        var bind_sina_status: Int     //是否绑定新浪
            get() = SPUtils.getInstance().getInt("bind_sina_status", 0)
            set(value) {
                SPUtils.getInstance().put("bind_sina_status", value)
            }

        var bind_weixin_status: Int   //是否绑定微信
            get() = SPUtils.getInstance().getInt("bind_weixin_status", 0)
            set(value) {
                SPUtils.getInstance().put("bind_weixin_status", value)
            }

        var bind_qq_status: Int   //是否绑定QQ
            get() = SPUtils.getInstance().getInt("bind_qq_status", 0)
            set(value) {
                SPUtils.getInstance().put("bind_qq_status", value)
            }

        /**
         * Private, so only saveUserInfo and clearUserInfo change the cart count; other code can
         * only read cartGoodsNum.
         */
        private fun setCartNum(cartGoodsNum: Int) {
            SPUtils.getInstance().put("cart_goods_num", cartGoodsNum)
        }

        val cartGoodsNum: Int       //购物车数量
            get() = SPUtils.getInstance().getInt("cart_goods_num", 0)

        /**
         * Stored under "promote_type" and filled from UserInfoBean.invited; clearUserInfo does not
         * reset it, so the stored value survives logout until the next saveUserInfo.
         */
        var promoteStatus:Int    //0 是没有成为推广者，1是待审核，2是已成为推广者
            get() = SPUtils.getInstance().getInt("promote_type",0)//默认没有成为推广者
            set(value) {
                SPUtils.getInstance().put("promote_type",value)
            }

        /**
         * Each assignment is a separate SPUtils put, so keys are written one after another rather
         * than as one batch.
         */
        fun saveUserInfo(userInfoBean: UserInfoBean) {
            userId = userInfoBean.userId
            mobile = userInfoBean.mobile
            name = userInfoBean.real_name
            intro = userInfoBean.intro
            company = userInfoBean.company
            nickname = userInfoBean.nickname
            setHeadPic(userInfoBean.headPic)
            setUserMoney(userInfoBean.userMoney)
            setIntegral(userInfoBean.integral)
            setCartNum(userInfoBean.cartGoodsNum)
            setIdentityStatus(userInfoBean.identityStatus)
            setUnpayCount(userInfoBean.unpayCount)
            undelivery_count = userInfoBean.undeliveryCount
            unreceived_count = userInfoBean.unreceivedCount
            comment_count = userInfoBean.commentCount
            bind_mobile_status = userInfoBean.bindMobileStatus
            bind_sina_status = userInfoBean.bindSinaStatus
            bind_weixin_status = userInfoBean.bindWeixinStatus
            bind_qq_status = userInfoBean.bindQqStatus
            // The bean's invited field supplies the promoter status.
            promoteStatus = userInfoBean.invited
        }

        /**
         * After this, userId is "", so userLoginAction sends the user to LoginActivity, and
         * integral reads 0 because "" does not parse.
         */
        fun clearUserInfo() {
            userId = ""
            mobile = ""
            name = ""
            intro = ""
            company = ""
            nickname = ""
            setHeadPic("")
            setUserMoney(0.toFloat())
            setIntegral("")
            setIdentityStatus(0)
            setCartNum(0)
            setUnpayCount(0)
            undelivery_count = 0
            unreceived_count = 0
            comment_count = 0
            bind_mobile_status = 0
            bind_sina_status = 0
            bind_weixin_status = 0
            bind_qq_status = 0
        }

        /**
         * When logged in, it runs action synchronously and returns true. Otherwise action is never
         * run: it opens LoginActivity and returns false, and the caller must trigger the action
         * again after login.
         */
        fun userLoginAction(action: () -> Unit): Boolean {
            if (userId.isNotEmpty()) {
                action()
                return true
            } else {
                // The context comes from Utils.getContext() rather than an Activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
                // context.
                Utils.getContext().startActivity(Intent(Utils.getContext(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return false
            }
        }
    }
}
