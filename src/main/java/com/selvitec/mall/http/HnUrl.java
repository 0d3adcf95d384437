/*
 * Collects the relative request paths the app sends to its server, each as a string constant. The
 * paths start with a slash and carry no scheme or host, so a caller must join them to a base
 * address before sending. NOTICE_DETAIL and H5_URL end in an open query parameter ("?id=",
 * "?key="), so the caller appends the value straight after the constant. Some names share one
 * path: POINTS_GOODS_DETAILS and INTEGRAL_GOODS_DETAIL are both "/Api/IntegralMall/goods_detail",
 * and BIND_INFO and USER_INFO are both "/Api/UserInfo/user_info". Changing one of these changes
 * the other's request as well.
 */
package com.selvitec.mall.http;

/**
 * Fields declared in an interface are implicitly public static final, and these are compile-time
 * constants. The compiler copies their values into every class that uses them, so after a path is
 * edited the callers must be recompiled too, or they keep sending the old path.
 */
public interface HnUrl {

    //上传图片
    String UP_PIC ="/Public/upload/index.php";
    //提现的描述
    String WITHDRAWAL_DES ="/Api/Wallet/withdrawals_desc";
    //提现
    String WITHDRAWALS = "/Api/Wallet/withdrawals";
    //钱包 收支明细
    String WALLET_RECORD = "/Api/Wallet/record";
    //积分商城兑换余额的比例
    String EXCHARGE_RATIO = "/Api/IntegralMall/able_transfer_money";
    //兑换积分
    String EXCHANGE1 = "/Api/IntegralMall/exchange1";
    /**
     * EXCHANGE2 is a second, separate exchange path beside EXCHANGE1 under the same IntegralMall
     * group. The two are distinct requests, so swapping them sends a call to the other path.
     */
    String EXCHANGE2 = "/Api/IntegralMall/exchange2" ;
    // 获取积分支付信息
    String GET_ORDER_INTEGRAL = "/Api/Pay/get_order_integral";

    //积分兑换转余额明细
    String EXCHARGE = "/Api/IntegralMall/transfer_balance";
    //获取售后订单详情
    String GET_RETURN_INFO = "/Api/Order/get_return_info";
    //我的售后列表
    String RETURN_GOODS_LIST = "/Api/Order/return_goods_list";
    //售后申请退货退款信息
    String REFUND_DETAIL = "/Api/Order/return_goods_info";
    //校验验证码
    String CHECK_CODE = "/Api/Wallet/check_code";
    //用户申请售后
    String APPLY_FOR_REFUND = "/Api/Order/return_goods";
    //删除订单
    String DELETE_ORDER = "/Api/Order/delete_order";
    //确认收货
    String ENSURE_RECEIVED = "/Api/Order/set_delivery";

    /**
     * 用户协议 帮助信息
     */
    String AGREEMENT_OR_CLAUSE = "/Api/User/agreement";
    /**
     * Shares the comment above with AGREEMENT_OR_CLAUSE, but it is a separate path under the same
     * User group.
     */
    String SERVICE_AND_HELP = "/Api/User/help";

    /**
     * 取消订单
     */
    String CANCEL_ORDER = "/Api/Order/cancel_order";
    //获取快递人员信息
    String SHIPPING_CODE = "/Api/Order/shipping_code";
    //订单上传凭证
    String UPLOAD = "/Api/Order/upload";
    //物流信息
    String GET_GOODS_TRACES = "/Api/Order/getGoodsTraces";
    /**
     * 添加评论
     */
    String ADD_COMMENT = "/Api/Order/add_comment";

    /**
     * 支付宝支付
     */
    String ALIPAY_PAY = "/Api/Pay/alipay";
    /**
     * 获取快递的信息
     */
    String GET_LOGISTIC_COMPANY = "/Api/Order/getLogisticCompany";
    /**
     * 提交订单
     */
    String SUBMIT_ORDER = "/Api/Pay/submit_order";
    /**
     * 微信支付
     */
    String WEIXIN_PAY = "/Api/Pay/wxpay";
    /**
     * H5的商品详情
     */
    String GOODS_DETAIL_H5 = "/Api/Goods/detail_h5";
    /**
     * 积分商城内的商品详情
     */
    String POINTS_GOODS_DETAILS = "/Api/IntegralMall/goods_detail";
    /**
     * 关联词
     */
    String RELATION_WORD = "/Api/Goods/relation_word";
    /**
     * 获取积分商城订单详情
     */
    String INTEGRAL_ORDER_DETAIL = "/Api/IntegralMall/order_detail";
    /**
     * 获取积分的记录
     */
    String INTEGRAL_RECORD = "/Api/IntegralMall/integral_record";
    /**
     * 删除用户的消息
     */
    String CLEAR_MESSAGE = "/Api/UserInfo/del_user_message";
    /*积分商城的兑换信息*/
    String EXCHANGE_RECORD = "/Api/IntegralMall/exchange_record";
    /*积分商城的积分记录*/
    String INTEGRAL_LOG = "/Api/IntegralMall/integral_log";
    /*积分商城的商品详情*/
    String INTEGRAL_GOODS_DETAIL = "/Api/IntegralMall/goods_detail";
    /**
     * 积分商城主页
     */
    String INTEGRAL_INDEX = "/Api/IntegralMall/index";
    /**
     * 获取支付参数
     */
    String LOCAL_PAY = "/Api/Pay/payment";
    /**
     * 删除用户的收货地址
     */
    String DEL_ADDRESS = "/Api/UserInfo/del_address";
    /**
     * 获取订单列表
     */
    String ORDER_LIST = "/Api/Order/index";
    /**
     * 计算订单价格
     */
    String CALCULATE_PRICE = "/Api/Pay/calculate_price";
    /**
     * 获取订单详情
     */

    String ORDER_DETAIL = "/Api/Order/order_detail";
    /**
     * 获取我的优惠券
     */
    String COUPON_LIST = "/Api/UserInfo/coupon_list";
    /**
     * 创建订单
     */
    String CREATE_ORDER = "/Api/Pay/create_order";
    /**
     * 获取分销页面的url
     */
    String SALE_GOODS = "/Api/Sale/salesGoods";
    /**
     * 一键推广
     */
    String APPLY_INVITED = "/Api/UserInfo/apply_invited";
    /**
     * 修改密码
     */
    String MODIFY_PW = "/Api/UserInfo/editPwd";
    /**
     * 退出登录
     */
    String LOGOUT = "/Api/User/logout";
    /**
     * 修改手机号
     */
    String MODIFY_PHONE = "/Api/UserInfo/editMobile";
    /**
     * 绑定手机号
     */
    String BIND_PHONE = "/Api/UserInfo/bindMobile";
    /**
     * 获取分销页面的首页接口
     */
    String SALE_INDEX = "/Api/Sale/index";
    /**
     * 绑定三方账号
     */
    String BIND_INFO = "/Api/UserInfo/user_info";
    /**
     * 第三方登录
     */
    String OAUTH = "/Api/User/oauth";
    /**
     * 我的推广
     */
    String MY_PROMOTE = "/Api/UserInfo/extension";
    /**
     * 添加银行卡
     */
    String ADD_BANK_CARD = "/Api/Wallet/add_bankcard";
    /**
     * 获取的银行卡列表
     */
    String BANK_CARD_LIST = "/Api/Wallet/bankcard_list";
    /**
     * 检查支付密码是否匹配
     */
    String CHECK_PAY_PW = "/Api/Wallet/check_pay_password";
    /**
     * 忘记支付密码
     */
    String FORGET_PAY_PW = "/Api/Wallet/forget_pay_password";
    /**
     * 设置用户的支付密码
     */
    String SET_PAY_PASSWORD = "/Api/Wallet/set_pay_password";
    /**
     *  请求APP首页
     */
    String HOME = "/Api/Index/index";
    /*
     * 获取三级分类列表
     */
    String CATEGORY = "/Api/Index/category";
    /**
     *  请求商品列表
     */
    String GOODS_LIST = "/Api/Goods/goodsList";
    /*
     * 清空搜索历史
     */
    String CLEAN_SEARCH_HISTORY = "/Api/Index/clean_history";
    /*
     * 删除搜索历史
     */
    String DELETE_SEARCH_HISTORY = "/Api/Index/del_history";
    /**
     * 商品详情
     */
    String GOODS_DETAIL = "/Api/Goods/goods_detail";
    /**
     * 最新产品动态中心列表
     */
    String NOTICE_LIST = "/Api/Index/notice_list";
    /**
     * 最新产品动态详情
     */
    String NOTICE_DETAIL = "/Api/Index/notice_detail?id=";
    /**
     * 版本号
     */
    String VERSION = "/Api/Index/version";
    /**
     * 引导页
     */
    String GUIDE = "/Api/Index/guide";
    /**
     * 搜索
     */
    String SEARCH = "/Api/Index/search";
    /**
     * 客服
     */
    String CUSTOM_SERVICE = "/Api/Index/custom_service";
    /**H5页面  传url*/
    String H5_URL = "/Api/Index/getH5?key=";
    /*
     * 获取商品分类列表
     * */
    String GOODS_TYPE_LIST = "/Api/Index/goods_type_list";
    /*
     * 用户登录接口
     * */
    String LOGIN = "/Api/User/login";
    /**
     * 获取验证码接口
     */
    String GET_SMS_CODE = "/Api/User/getCode";
    /**
     * 用户注册接口
     */
    String REGISTER = "/Api/User/addUser";
    /**
     * 找回登录密码
     */
    String FIND_PASSWORD = "/Api/User/getpwd";

    /**
     * 修改支付密码
     * */
    String MODIFY_PAY_PW = "/Api/Wallet/edit_pay_password";
    /**
     * 获取用户信息
     */
    String USER_INFO = "/Api/UserInfo/user_info";
    /**
     * 获取系统消息
     */
    String SYSTEM_MESSAGE = "/Api/UserInfo/system_message";
    /*
     * 获取我的消息
     * */
    String MY_MESSAGE = "/Api/UserInfo/message";
    /*
     * 修改用户信息
     * */
    String EDIT_USER_INFO = "/Api/UserInfo/edit_info";
    /**
     * *取消收藏商品
     */
    String CANCEL_COLLECTION= "/Api/UserInfo/cancel_collect";
    /**
     * 清空足迹
     */
    String CLEAR_TRACK = "/Api/UserInfo/clean_foot";
    /**
     * 添加商品购物车
     */
    String ADD_CART= "/Api/Cart/add_cart";
    /**
     * 删除一条足迹
     */
    String CLEAR_ONE_TRACK = "/Api/UserInfo/del_foot";
    /**
     * 提交反馈意见
     */
    String COMMIT_FEEDBACK = "/Api/UserInfo/feedback";
    /**
     * 删除购物车
     */
    String DELETE_CART = "/Api/Cart/del_cart" ;
    /**
     * 编辑购物车
     */
    String EDIT_CART = "/Api/Cart/update_cart";
    /**
     * 最新评论
     */
    String COMMENT_LIST = "/Api/Goods/comment";
    /**
     * 添加收货地址
     */
    String ADD_ADDRESS = "/Api/UserInfo/add_address";
    /**
     * 我的足迹
     */
    String MY_TRACK = "/Api/UserInfo/my_foot";
    /**
     * 添加收藏商品
     */
    String ADD_COLLECTION = "/Api/Goods/collect";
    /**
     * 收货地址
     */
    String ADDRESS_LIST = "/Api/UserInfo/address_list";
    /**
     * 购物车列表
     */
    String CART_LIST = "/Api/Cart/cart_list";
    /*
     * 编辑收货地址
     * */
    String EDIT_ADDRESS = "/Api/UserInfo/edit_address";
    /**
     * 我的收藏
     */
    String MY_COLLECTION = "/Api/UserInfo/my_collect";
    /**
     * 反馈类型
     */
    String FEEDBACK_TYPE = "/Api/UserInfo/feedback_type";
    /**
     * 身份证信息
     */
    String IDENTIFY_INFO = "/Api/Wallet/identity";
    /**
     * 钱包首页
     */
    String WALLET_INDEX = "/Api/Wallet/index";
    /**
     * 获取订单商品
     */
    String GET_ORDER_GOODS = "/Api/Order/order_goods";

}
