/*
 * Declares the mall app's backend endpoints as a Retrofit interface that covers login and
 * registration, goods and search, cart, orders and payment, after-sales returns, the points mall,
 * and the wallet. Every method returns an RxJava Observable, and each one except download wraps
 * its result in HnBaseBean<T>, so callers unwrap that envelope to reach the typed data. POSTs that
 * take @Field or @FieldMap are form-encoded. The one upload, upPic, is multipart with a single
 * part. Paths begin with a slash, so Retrofit resolves them against the host of the base URL
 * rather than appending them to any path the base URL carries.
 */
package com.selvitec.mall.http

import com.hn.library.http.HnBaseBean
import com.selvitec.mall.bean.AddCartBean
import com.selvitec.mall.bean.Address
import com.selvitec.mall.bean.BestGoodsBean
import com.selvitec.mall.bean.CartBean
import com.selvitec.mall.bean.CategoryBean
import com.selvitec.mall.bean.CollectionTrackBean
import com.selvitec.mall.bean.CommentBean
import com.selvitec.mall.bean.CouponBean
import com.selvitec.mall.bean.CreateOrderBean
import com.selvitec.mall.bean.CustomServiceBean
import com.selvitec.mall.bean.EvaluateOrder
import com.selvitec.mall.bean.Exchange1Bean
import com.selvitec.mall.bean.Exchange2Bean
import com.selvitec.mall.bean.ExchangeRecord
import com.selvitec.mall.bean.FeedbackBean
import com.selvitec.mall.bean.GoodsDetailBean
import com.selvitec.mall.bean.GoodsListBean
import com.selvitec.mall.bean.GoodsTracesBean
import com.selvitec.mall.bean.GuideBean
import com.selvitec.mall.bean.HomeBean
import com.selvitec.mall.bean.IntegralGoodsDetailBean
import com.selvitec.mall.bean.IntegralIndexBean
import com.selvitec.mall.bean.IntegralOrExchangeDetailBean
import com.selvitec.mall.bean.IntegralOrderDetailBean
import com.selvitec.mall.bean.IntegralRatioBean
import com.selvitec.mall.bean.IntegralRecord
import com.selvitec.mall.bean.LogisticCompany
import com.selvitec.mall.bean.Message
import com.selvitec.mall.bean.MyPromoteBean
import com.selvitec.mall.bean.NewGoods
import com.selvitec.mall.bean.NoticeBean
import com.selvitec.mall.bean.Order
import com.selvitec.mall.bean.OrderDetailBean
import com.selvitec.mall.bean.OrderIntegralBean
import com.selvitec.mall.bean.PayInfoBean
import com.selvitec.mall.bean.PromoteGoods
import com.selvitec.mall.bean.RefundDetailBean
import com.selvitec.mall.bean.RefundGoods
import com.selvitec.mall.bean.ReturnInfoBean
import com.selvitec.mall.bean.SaleGoodsListBean
import com.selvitec.mall.bean.SaleIndexBean
import com.selvitec.mall.bean.SearchBean
import com.selvitec.mall.bean.SubmitOrderBean
import com.selvitec.mall.bean.UpdalodPicBean
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.bean.VersionInfoBean
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.bean.WalletRecordBean
import com.selvitec.mall.bean.WithdrawalBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface Api {
    /**
     * 登录
     */
    @POST("/Api/User/login")
    @FormUrlEncoded
    fun login(@Field("mobile") mobile: String,
              @Field("password") password: String
    ): Observable<HnBaseBean<UserInfoBean>>

    /**
     * 短信验证
     */
    @POST("/Api/User/getCode")
    @FormUrlEncoded
    fun getSmsCode(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>


    /**
     * 创建（注册）
     */
    @POST("/Api/User/addUser")
    @FormUrlEncoded
    fun register(@Field("mobile") mobile: String,
                 @Field("password") password: String,
                 @Field("code") code: String
    ): Observable<HnBaseBean<Any>>

    /**
     * 第三方登录
     */
    @POST("/Api/User/oauth")
    @FormUrlEncoded
    fun oauth(@FieldMap params: Map<String, String>): Observable<HnBaseBean<UserInfoBean>>

    /**
     * 下载
     */
    @GET
    fun download(@Url url: String): Observable<ResponseBody>

    /**
     * 找回密码
     */
    @POST("/Api/User/getpwd")
    @FormUrlEncoded
    fun findPassword(@Field("mobile") mobile: String,
                     @Field("password") password: String,
                     @Field("code") code: String): Observable<HnBaseBean<Any>>

    /**
     * 获取公告
     */
    @POST("/Api/Index/notice_list")
    @FormUrlEncoded
    fun getNoticeList(@Field("page") mPage: String): Observable<HnBaseBean<List<NoticeBean>>>

    /**
     * 退出登录
     */
    @POST("/Api/User/logout")
    fun logout(): Observable<HnBaseBean<Any>>


    /**
     * 获取首页数据
     */
    @POST("/Api/Index/index")
    @FormUrlEncoded
    fun getHome(@Field("page") page: Int): Observable<HnBaseBean<HomeBean>>

    /**
     * 获取分类信息
     */
    @POST("/Api/Index/category")
    @FormUrlEncoded
    fun getCategory(@Field("cate_id") cate_id: String): Observable<HnBaseBean<CategoryBean>>

    /**
     * 商品列表
     */
    @POST("/Api/Goods/goodsList")
    @FormUrlEncoded
    fun goodsList(@FieldMap params: Map<String, String>): Observable<HnBaseBean<GoodsListBean>>


    /**
     * 商品详情
     */
    @POST("/Api/Goods/goods_detail")
    @FormUrlEncoded
    fun goodsDetail(@Field("goods_id") goods_id: String): Observable<HnBaseBean<GoodsDetailBean>>


    /**
     * 商品关联关键字
     */
    @POST("/Api/Goods/relation_word")
    @FormUrlEncoded
    fun relationWord(@Field("keyword") keyword: String): Observable<HnBaseBean<List<String>>>


    /**
     * 用户收藏
     */
    @POST("/Api/Goods/collect")
    @FormUrlEncoded
    fun addCollection(@Field("goods_id") goods_id: String): Observable<HnBaseBean<Any>>


    /**
     * 添加商品进购物车
     */
    @POST("/Api/Cart/add_cart")
    @FormUrlEncoded
    fun addCart(@FieldMap params: Map<String, String>): Observable<HnBaseBean<AddCartBean>>


    /**
     * 搜索
     */
    @POST("/Api/Index/search")
    fun search(): Observable<HnBaseBean<SearchBean>>


    /**
     * 清空搜索记录
     */
    @POST("/Api/Index/clean_history")
    fun cleanSearchHistory(): Observable<HnBaseBean<Any>>

    /**
     * 删除搜索记录
     */
    @POST("/Api/Index/del_history")
    @FormUrlEncoded
    fun deleteSearchHistory(@Field("search_history_id") search_history_id: String): Observable<HnBaseBean<Any>>


    /**
     * 商品评论
     */
    @POST("/Api/Goods/comment")
    @FormUrlEncoded
    fun commentList(@Field("goods_id") goods_id: String, @Field("page") page: Int): Observable<HnBaseBean<CommentBean>>


    /**
     * 商品推荐
     */
    @POST("/Api/Index/goods_type_list")
    @FormUrlEncoded
    fun getProm(@Field("type") type: String, @Field("page") page: Int): Observable<HnBaseBean<List<PromoteGoods>>>


    /**
     * 新品
     */
    @POST("/Api/Index/goods_type_list")
    @FormUrlEncoded
    fun getNew(@Field("type") type: String, @Field("page") page: Int): Observable<HnBaseBean<List<NewGoods>>>


    /**
     * 精品
     */
    @POST("/Api/Index/goods_type_list")
    @FormUrlEncoded
    fun getBest(@Field("type") type: String, @Field("page") page: Int): Observable<HnBaseBean<BestGoodsBean>>


    /**
     * 获取客服信息
     */
    @POST("/Api/Index/custom_service")
    fun getClientInfo(): Observable<HnBaseBean<CustomServiceBean>>

    /**
     * 去结算
     */
    @POST("/Api/Pay/submit_order")
    @FormUrlEncoded
    fun submitOrder(@Field("cart_ids") cart_ids: String): Observable<HnBaseBean<SubmitOrderBean>>


    /**
     * 购物车列表
     */
    @POST("/Api/Cart/cart_list")
    @FormUrlEncoded
    fun cartList(@Field("page") page: Int): Observable<HnBaseBean<CartBean>>


    /**
     * 删除购物车商品
     */
    @POST("/Api/Cart/del_cart")
    @FormUrlEncoded
    fun deleteCart(@Field("cart_ids") cart_ids: String): Observable<HnBaseBean<CartBean>>


    /**
     * 编辑购物车
     */
    @POST("/Api/Cart/update_cart")
    @FormUrlEncoded
    fun editCart(@Field("cart_id") cart_id: String,
                 @Field("goods_id") goods_id: String,
                 @Field("goods_num") goods_num: String,
                 @Field("goods_spec") goods_spec: String
    ): Observable<HnBaseBean<Any>>


    /**
     * 创建订单
     */
    @POST("/Api/Pay/create_order")
    @FormUrlEncoded
    fun createOrder(@FieldMap params: Map<String, String>): Observable<HnBaseBean<CreateOrderBean>>


    /**
     * 用户信息
     */
    @POST("/Api/UserInfo/user_info")
    fun userInfo(): Observable<HnBaseBean<UserInfoBean>>

    /**
     * 申请邀请
     */
    @POST("/Api/UserInfo/apply_invited")
    fun applyInvited(): Observable<HnBaseBean<Any>>


    /**
     * 编辑个人信息
     */
    @POST("/Api/UserInfo/edit_info")
    @FormUrlEncoded
    fun editPersonInfo(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>


    /**
     * 添加收货地址
     */
    @POST("/Api/UserInfo/add_address")
    @FormUrlEncoded
    fun addAddress(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>


    /**
     * 编辑收货地址
     */
    @POST("/Api/UserInfo/edit_address")
    @FormUrlEncoded
    fun editAddress(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>


    /**
     * 修改登录密码
     *
     * oldpw 原密码
     * newpw 新密码
     */
    @POST("/Api/UserInfo/editPwd")
    @FormUrlEncoded
    fun modifyPassword(@Field("oldpw") oldpw: String,
                       @Field("newpw") newpw: String): Observable<HnBaseBean<Exchange2Bean>>


    /**
     * 修改手机号
     *
     * mobile 新手机号
     * code 验证码
     */
    @POST("/Api/UserInfo/editMobile")
    @FormUrlEncoded
    fun modifyPhone(@Field("mobile") mobile: String,
                    @Field("code") code: String): Observable<HnBaseBean<Any>>


    /**
     * 收货地址列表
     */
    @POST("/Api/UserInfo/address_list")
    @FormUrlEncoded
    fun addressList(@Field("page") page: Int): Observable<HnBaseBean<List<Address>>>


    /**
     * 删除地址
     */
    @POST("/Api/UserInfo/del_address")
    @FormUrlEncoded
    fun deleteAddress(@Field("address_id") addressId: String): Observable<HnBaseBean<Any>>


    /**
     * 优惠券列表
     */
    @POST("/Api/UserInfo/coupon_list")
    @FormUrlEncoded
    fun couponList(@Field("type") type: Int, @Field("page") page: Int): Observable<HnBaseBean<CouponBean>>


    /**
     * 取消收藏
     */
    @POST("/Api/UserInfo/cancel_collect")
    @FormUrlEncoded
    fun cancelCollection(@Field("goods_id") goods_id: String): Observable<HnBaseBean<Any>>


    /**
     * 我的收藏
     */
    @POST("/Api/UserInfo/my_collect")
    @FormUrlEncoded
    fun myCollection(@Field("page") page: Int): Observable<HnBaseBean<List<CollectionTrackBean>>>


    /**
     * 绑定手机号
     */
    @POST("/Api/UserInfo/bindMobile")
    @FormUrlEncoded
    fun bindPhone(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>

    /**
     * 上传图片
     */
    @POST("/Public/upload/index.php")
    @Multipart
    fun upPic(@Part file: MultipartBody.Part): Observable<HnBaseBean<UpdalodPicBean>>


    /**
     * 支付宝支付
     */
    @POST("/Api/Pay/alipay")
    @FormUrlEncoded
    fun alipay(@Field("order_id") order_id: String): Observable<HnBaseBean<PayInfoBean>>


    /**
     * 微信支付
     */
    @POST("/Api/Pay/wxpay")
    @FormUrlEncoded
    fun weixinPay(@Field("order_id") order_id: String): Observable<HnBaseBean<PayInfoBean>>


    /**
     * 我的足迹
     */
    @POST("/Api/UserInfo/my_foot")
    @FormUrlEncoded
    fun myTrack(@Field("page") page: Int): Observable<HnBaseBean<List<CollectionTrackBean>>>

    /**
     * 清空足迹
     */
    @POST("/Api/UserInfo/clean_foot")
    fun clearTrack(): Observable<HnBaseBean<Any>>


    /**
     * 获取版本信息
     */
    @POST("/Api/Index/version")
    @FormUrlEncoded
    fun getVersionInfo(@Field("type") type: Int): Observable<HnBaseBean<VersionInfoBean>>


    /**
     * 计算金额
     */
    @POST("/Api/Pay/calculate_price")
    @FormUrlEncoded
    fun calculatePrice(@Field("cart_ids") cart_ids: String,
                       @Field("coupon_id") coupon_id: String): Observable<HnBaseBean<SubmitOrderBean>>

    /**
     * 获取物流公司
     */
    @POST("/Api/Order/getLogisticCompany")
    fun getLogisticCompany(): Observable<HnBaseBean<ArrayList<LogisticCompany>>>

    /**
     * 商城首页
     */
    @POST("/Api/Sale/index")
    fun saleIndex(): Observable<HnBaseBean<SaleIndexBean>>


    /**
     * 商城商品
     */
    @POST("/Api/Sale/salesGoods")
    @FormUrlEncoded
    fun saleGoodsList(@FieldMap params: Map<String, String>): Observable<HnBaseBean<SaleGoodsListBean>>


    /**
     * 我的推广
     */
    @POST("/Api/UserInfo/extension")
    @FormUrlEncoded
    fun myPromote(@Field("page") page: Int): Observable<HnBaseBean<MyPromoteBean>>


    /**
     * 订单列表
     */
    @POST("/Api/Order/index")
    @FormUrlEncoded
    fun orderList(@Field("order_status") order_status: Int, @Field("page") page: Int): Observable<HnBaseBean<List<Order>>>


    /**
     * 订单详情
     */
    @POST("/Api/Order/order_detail")
    @FormUrlEncoded
    fun orderDetail(@Field("order_id") order_id: String): Observable<HnBaseBean<OrderDetailBean>>


    /**
     * 取消订单
     */
    @POST("/Api/Order/cancel_order")
    @FormUrlEncoded
    fun cancelOrder(@Field("order_id") order_id: String): Observable<HnBaseBean<Any>>


    /**
     * 删除订单
     */
    @POST("/Api/Order/delete_order")
    @FormUrlEncoded
    fun deleteOrder(@Field("order_id") order_id: String): Observable<HnBaseBean<Any>>


    /**
     * 订单商品
     */
    @POST("/Api/Order/order_goods")
    @FormUrlEncoded
    fun getOrderGoods(@Field("order_id") order_id: String): Observable<HnBaseBean<List<EvaluateOrder>>>


    /**
     * 评论
     */
    @POST("/Api/Order/add_comment")
    @FormUrlEncoded
    fun addComment(@Field("order_id") order_id: String, @Field("comment_data") comment_data: String): Observable<HnBaseBean<Any>>

    /**
     * 确认收货
     */
    @POST("/Api/Order/set_delivery")
    @FormUrlEncoded
    fun ensureReceived(@Field("order_id") order_id: String): Observable<HnBaseBean<OrderIntegralBean>>

    /**
     * 获取订单积分
     */
    @POST("/Api/Pay/get_order_integral")
    @FormUrlEncoded
    fun getOrderIntegral(@Field("order_id") order_id: String): Observable<HnBaseBean<OrderIntegralBean>>


    /**
     * 支付密码支付
     */
    @POST("/Api/Pay/payment")
    @FormUrlEncoded
    fun localPay(@Field("order_id") order_id: String, @Field("pay_password") pay_password: String): Observable<HnBaseBean<Any>>

    /**
     * 提交反馈建议
     */
    @POST("/Api/UserInfo/feedback")
    @FormUrlEncoded
    fun commitFeedback(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>


    /**
     * 意见分类
     */
    @POST("/Api/UserInfo/feedback_type")
    fun feedbackType(): Observable<HnBaseBean<List<FeedbackBean>>>

    /**
     * 全部退款退货
     */
    @POST("/Api/Order/return_goods_list")
    @FormUrlEncoded
    fun refundGoodsList(@Field("page") page: Int): Observable<HnBaseBean<List<RefundGoods>>>


    /**
     * 退换货详情
     */
    @POST("/Api/Order/return_goods_info")
    @FormUrlEncoded
    fun refundDetail(@Field("return_id") return_id: String): Observable<HnBaseBean<RefundDetailBean>>


    /**
     * 售后信息
     */
    @POST("/Api/Order/get_return_info")
    @FormUrlEncoded
    fun getReturnInfo(@FieldMap params: Map<String, String>): Observable<HnBaseBean<ReturnInfoBean>>


    /**
     * 申请售后
     */
    @POST("/Api/Order/return_goods")
    @FormUrlEncoded
    fun applyRefund(@FieldMap params: Map<String, String>): Observable<HnBaseBean<Any>>


    /**
     * 填写物流信息
     */
    @POST("/Api/Order/shipping_code")
    @FormUrlEncoded
    fun shippingCode(@Field("return_id") return_id: String,
                     @Field("shipping_code") shipping_code: String,
                     @Field("shipping_name") shipping_name: String): Observable<HnBaseBean<Any>>

    /**
     * 获取物流信息
     */
    @POST("/Api/Order/getGoodsTraces")
    @FormUrlEncoded
    fun getGoodsTraces(@Field("type") type: Int, @Field("order_id") order_id: String): Observable<HnBaseBean<GoodsTracesBean>>


    /**
     * 系统消息
     */
    @POST("/Api/UserInfo/system_message")
    @FormUrlEncoded
    fun systemMessage(@Field("page") page: Int): Observable<HnBaseBean<List<Message>>>

    /**
     * 清空消息
     */
    @POST("/Api/UserInfo/del_user_message")
    fun clearMessage(): Observable<HnBaseBean<Any>>


    /**
     * 积分商城首页
     */
    @POST("/Api/IntegralMall/index")
    @FormUrlEncoded
    fun integralIndex(@Field("page") page: Int): Observable<HnBaseBean<IntegralIndexBean>>


    /**
     * 积分商品详情
     */
    @POST("/Api/IntegralMall/goods_detail")
    @FormUrlEncoded
    fun integralGoodsDetail(@Field("ig_id") ig_id: String): Observable<HnBaseBean<IntegralGoodsDetailBean>>


    /**
     * 积分商城兑换1
     */
    @POST("/Api/IntegralMall/exchange1")
    @FormUrlEncoded
    fun exchange1(@Field("ig_id") ig_id: String): Observable<HnBaseBean<Exchange1Bean>>

    /**
     * 积分商城兑换2
     */
    @POST("/Api/IntegralMall/exchange2")
    @FormUrlEncoded
    fun exchange2(@Field("ig_id") ig_id: String, @Field("address_id") address_id: String): Observable<HnBaseBean<Exchange2Bean>>

    /**
     * 积分商城订单详情
     */
    @POST("/Api/IntegralMall/order_detail")
    @FormUrlEncoded
    fun integralOrderDetail(@Field("exchange_id") exchange_id: String): Observable<HnBaseBean<IntegralOrderDetailBean>>


    /**
     * 积分记录
     */
    @POST("/Api/IntegralMall/integral_record")
    @FormUrlEncoded
    fun integralRecord(@Field("page") page: Int): Observable<HnBaseBean<List<IntegralRecord>>>


    /**
     * 兑换记录
     */
    @POST("/Api/IntegralMall/exchange_record")
    @FormUrlEncoded
    fun exchangeRecord(@Field("page") page: Int): Observable<HnBaseBean<List<ExchangeRecord>>>


    /**
     * 积分/兑换明细
     */
    @POST("/Api/IntegralMall/integral_log")
    @FormUrlEncoded
    fun getIntegralOrExchangeDetail(@Field("type") type: Int, @Field("page") mPage: Int): Observable<HnBaseBean<List<IntegralOrExchangeDetailBean>>>


    /**
     * 引导页
     */
    @POST("/Api/Index/guide")
    fun guide(): Observable<HnBaseBean<GuideBean>>


    /**
     * 积分记录/余额变动
     */
    @POST("/Api/Wallet/record")
    @FormUrlEncoded
    fun walletRecord(@Field("type") type: String, @Field("page") page: Int): Observable<HnBaseBean<List<WalletRecordBean>>>

    /**
     * 可转账信息
     */
    @POST("/Api/IntegralMall/able_transfer_money")
    fun getExchargeInfo(): Observable<HnBaseBean<IntegralRatioBean>>

    /**
     * 转账
     */
    @POST("/Api/IntegralMall/transfer_balance")
    @FormUrlEncoded
    fun excharge(@Field("integral") integral: String): Observable<HnBaseBean<Any>>


    /**
     * 钱包首页
     */
    @POST("/Api/Wallet/index")
    fun walletIndex(): Observable<HnBaseBean<WalletIndexBean>>

    /**
     * 设置支付密码
     */
    @POST("/Api/Wallet/set_pay_password")
    @FormUrlEncoded
    fun setPayPw(@Field("pay_password") pay_password: String,
                 @Field("re_pay_password") re_pay_password: String): Observable<HnBaseBean<Any>>


    /**
     * 验证码校验
     */
    @POST("/Api/Wallet/check_code")
    @FormUrlEncoded
    fun checkCode(@Field("code") code: String): Observable<HnBaseBean<Any>>


    /**
     * 验证码校验（带类型）
     */
    @POST("/Api/Wallet/check_code")
    @FormUrlEncoded
    fun checkCode(@Field("code") code: String, @Field("types") types: String): Observable<HnBaseBean<Any>>


    /**
     * 支付密码校验
     */
    @POST("/Api/Wallet/check_pay_password")
    @FormUrlEncoded
    fun checkPayPw(@Field("pay_password") pay_password: String): Observable<HnBaseBean<Any>>


    /**
     * 修改支付密码
     */
    @POST("/Api/Wallet/edit_pay_password")
    @FormUrlEncoded
    fun modifyPayPw(@Field("oldpw") oldpw: String,
                    @Field("newpw") newpw: String,
                    @Field("re_pw") re_pw: String): Observable<HnBaseBean<Any>>


    /**
     * 提现
     */
    @POST("/Api/Wallet/withdrawals")
    @FormUrlEncoded
    fun withdrawal(@Field("money") money: String,
                   @Field("account") account: String,
                   @Field("name") name: String): Observable<HnBaseBean<WithdrawalBean>>
}
