// Stand-in replacement for the shop's backend: accounts, SMS codes, sessions, profile and addresses.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MallServer.fail;
import static server.MallServer.m;

/** Accounts are a phone + password; SMS codes are 4 digits, printed in the log and kept per number and type. */
final class Accounts {

    static final class User {
        final String id;
        final long regTime = MallServer.now();
        String mobile = "", password = "", nickname = "", realName = "", intro = "", company = "", headPic = "";
        String payPassword = "", oauth = "", openid = "";
        long money;        // cents
        int integral;      // points held
        int invited;       // 0 none, 2 promoter
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> history = new ArrayList<>(); // search history, newest first
        final List<String> collects = new ArrayList<>(), tracks = new ArrayList<>(); // goods ids, newest first
        // newest first: balance movements, points movements, coupons, system messages, points-mall exchanges
        final List<Map<String, Object>> records = new ArrayList<>(), pointLog = new ArrayList<>(), coupons = new ArrayList<>(),
                messages = new ArrayList<>(), exchanges = new ArrayList<>();
        String inviter = "";

        User(String id) {
            this.id = id;
        }
    }

    private final MallServer s;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> lastCode = new HashMap<>();      // mobile -> last code
    private final Map<String, String> codes = new HashMap<>(); // mobile|types -> code
    final List<Map<String, Object>> feedback = new ArrayList<>();

    Accounts(MallServer s) {
        this.s = s;
        s.on("/Api/User/getCode", this::getCode);
        s.on("/Api/User/addUser", this::register);
        s.on("/Api/User/login", this::login);
        s.on("/Api/User/oauth", this::oauth);
        s.on("/Api/User/logout", r -> {
            r.logout();
            return null;
        });
        s.on("/Api/User/getpwd", this::findPassword);
        s.on("/Api/UserInfo/user_info", r -> info(r.user()));
        s.on("/Api/UserInfo/editPwd", this::modifyPassword);
        s.on("/Api/UserInfo/edit_info", this::editInfo);
        s.on("/Api/UserInfo/editMobile", this::checkOldPhone);
        s.on("/Api/UserInfo/bindMobile", this::bindPhone);
        s.on("/Api/UserInfo/apply_invited", r -> {
            User u = r.user();
            if (u.invited == 2) throw fail("您已是推广人");
            u.invited = 2;
            return null;
        });
        s.on("/Api/UserInfo/add_address", r -> saveAddress(r, null));
        s.on("/Api/UserInfo/edit_address", r -> saveAddress(r, address(r.user(), r.p("address_id"))));
        s.on("/Api/UserInfo/del_address", this::deleteAddress);
        s.onList("/Api/UserInfo/address_list", r -> MallServer.page(r.user().addresses, r));
        s.onList("/Api/UserInfo/system_message", r -> MallServer.page(r.user().messages, r));
        s.on("/Api/UserInfo/del_user_message", r -> {
            r.user().messages.clear();
            return null;
        });
        s.on("/Api/UserInfo/extension", this::promotion);
        s.onList("/Api/UserInfo/feedback_type", r -> s.catalogue.d.feedback_types);
        s.on("/Api/UserInfo/feedback", this::feedback);
        s.on("/Public/upload/index.php", this::upload);
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    static void checkMobile(String mobile) {
        if (mobile.isEmpty()) throw fail("请输入手机号码");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
    }

    static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) throw fail("密码应该是6-20位字母、数字或符号");
    }

    /** types: none = a number not yet registered (register, new phone), "pwd" / "bind" = a registered one. */
    private Object getCode(MallServer.Req r) {
        String mobile = r.p("mobile"), types = r.p("types");
        checkMobile(mobile);
        if (types.isEmpty() && byMobile(mobile) != null) throw fail("该手机号已注册");
        if (!types.isEmpty() && byMobile(mobile) == null) throw fail("该手机号未注册");
        String code = String.valueOf(1000 + s.random.nextInt(9000));
        codes.put(mobile + "|" + types, code);
        lastCode.put(mobile, code);
        System.out.println("[mall server] SMS code for " + mobile + (types.isEmpty() ? "" : " (" + types + ")") + ": " + code);
        return null;
    }

    /** Checks and uses up the code sent to this number for this purpose. */
    void useCode(String mobile, String types, String code) {
        if (code.isEmpty()) throw fail("请输入短信验证码");
        if (!code.equals(codes.get(mobile + "|" + types))) throw fail("验证码错误");
        codes.remove(mobile + "|" + types);
    }

    private Object register(MallServer.Req r) {
        String mobile = r.p("mobile"), password = r.p("password");
        checkMobile(mobile);
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        checkPassword(password);
        useCode(mobile, "", r.p("code"));
        User u = create();
        u.mobile = mobile;
        u.password = password;
        u.nickname = "用户" + mobile.substring(7);
        u.inviter = inviter(r.p("invited_id"));
        s.wallet.welcome(u);
        return null;
    }

    /** The inviter's id from an invite link code (Base64 of "hn_" + user id), or "". */
    private String inviter(String code) {
        try {
            String id = new String(java.util.Base64.getDecoder().decode(code), java.nio.charset.StandardCharsets.UTF_8);
            return id.startsWith("hn_") && users.containsKey(id.substring(3)) ? id.substring(3) : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private User create() {
        User u = new User(s.nextId());
        users.put(u.id, u);
        return u;
    }

    private Object login(MallServer.Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        User u = byMobile(mobile);
        if (u == null) throw fail("该手机号未注册");
        if (u.password.isEmpty() || !u.password.equals(r.p("password"))) throw fail("密码错误");
        r.login(u);
        return info(u);
    }

    /** Third-party sign-in: the (platform, openid) pair is the account, made on first use. */
    private Object oauth(MallServer.Req r) {
        String oauth = r.p("oauth"), openid = r.p("openid");
        if (!oauth.matches("qq|weixin|sina") || openid.isEmpty()) throw fail("授权失败");
        User u = null;
        for (User x : users.values()) if (x.oauth.equals(oauth) && x.openid.equals(openid)) u = x;
        if (u == null) {
            u = create();
            u.oauth = oauth;
            u.openid = openid;
            u.nickname = r.p("nickname");
            u.headPic = r.p("head_pic");
        }
        r.login(u);
        return info(u);
    }

    private Object findPassword(MallServer.Req r) {
        String mobile = r.p("mobile"), password = r.p("password");
        checkMobile(mobile);
        User u = byMobile(mobile);
        if (u == null) throw fail("该手机号未注册");
        checkPassword(password);
        useCode(mobile, "pwd", r.p("code"));
        u.password = password;
        return null;
    }

    private Object modifyPassword(MallServer.Req r) {
        User u = r.user();
        if (!u.password.equals(r.p("oldpw"))) throw fail("原密码错误");
        checkPassword(r.p("newpw"));
        u.password = r.p("newpw");
        return null;
    }

    private Object editInfo(MallServer.Req r) {
        User u = r.user();
        if (r.has("nickname") && r.p("nickname").isEmpty()) throw fail("昵称不能为空");
        if (r.has("real_name") && r.p("real_name").isEmpty()) throw fail("姓名不能为空");
        if (r.has("company") && r.p("company").isEmpty()) throw fail("公司名称不能为空");
        if (r.has("nickname")) u.nickname = r.p("nickname");
        if (r.has("real_name")) u.realName = r.p("real_name");
        if (r.has("company")) u.company = r.p("company");
        if (r.has("head_pic")) u.headPic = r.p("head_pic");
        return null;
    }

    /** First step of changing the phone: the code sent (types "bind") to the bound number. */
    private Object checkOldPhone(MallServer.Req r) {
        User u = r.user();
        if (!u.mobile.equals(r.p("mobile"))) throw fail("请使用当前绑定的手机号");
        useCode(u.mobile, "bind", r.p("code"));
        r.session.phoneOk = true;
        return null;
    }

    /** Binds "mobile" with the unnamed code sent to it; a bound account must have checked its old phone first. */
    private Object bindPhone(MallServer.Req r) {
        User u = r.user();
        String mobile = r.p("mobile");
        checkMobile(mobile);
        if (!u.mobile.isEmpty() && !r.session.phoneOk) throw fail("请先验证原手机号");
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        if (r.has("password")) checkPassword(r.p("password"));
        useCode(mobile, "", r.p("code"));
        u.mobile = mobile;
        if (r.has("password")) u.password = r.p("password");
        r.session.phoneOk = false;
        return null;
    }

    private static final String[] ADDRESS_FIELDS = {"consignee", "mobile", "province", "city", "district", "address"};

    private Object saveAddress(MallServer.Req r, Map<String, Object> a) {
        User u = r.user();
        for (String k : ADDRESS_FIELDS) if (r.p(k).isEmpty()) throw fail("请填写完整的收货地址");
        checkMobile(r.p("mobile"));
        if (a == null) {
            a = m("address_id", s.nextId(), "is_default", 0);
            u.addresses.add(a);
        }
        for (String k : ADDRESS_FIELDS) a.put(k, r.p(k));
        if ("1".equals(r.p("isdefault")) || u.addresses.size() == 1) {
            for (Map<String, Object> x : u.addresses) x.put("is_default", 0);
            a.put("is_default", 1);
        } else {
            a.put("is_default", 0);
        }
        return null;
    }

    private Object deleteAddress(MallServer.Req r) {
        User u = r.user();
        Map<String, Object> a = address(u, r.p("address_id"));
        u.addresses.remove(a);
        if (a.get("is_default").equals(1) && !u.addresses.isEmpty()) u.addresses.get(0).put("is_default", 1);
        return null;
    }

    static Map<String, Object> address(User u, String id) {
        for (Map<String, Object> a : u.addresses) if (a.get("address_id").equals(id)) return a;
        throw fail("收货地址不存在");
    }

    /** The default address, else the first, else {} (no address). */
    static Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : u.addresses) if (a.get("is_default").equals(1)) return a;
        return u.addresses.isEmpty() ? m() : u.addresses.get(0);
    }

    /** A system message: type 1 page, 2 order (href = order id), 3 coupon, 4 withdrawal, 5 after-sales. */
    void message(User u, int type, String title, String content, String href) {
        u.messages.add(0, m("system_message_id", s.nextId(), "title", title, "content", content, "type", type,
                "href", href, "ctime", MallServer.now()));
    }

    /** Invitees are the accounts registered through the user's invite link; income is the bonus points. */
    private Object promotion(MallServer.Req r) {
        User u = r.user();
        List<Map<String, Object>> invited = new ArrayList<>();
        for (User x : users.values()) if (x.inviter.equals(u.id)) invited.add(0, m("nickname", x.nickname, "reg_time", x.regTime));
        int income = 0;
        for (Map<String, Object> p : u.pointLog) if (p.get("type").equals(4)) income += Integer.parseInt((String) p.get("amount"));
        return m("invited_count", String.valueOf(invited.size()), "invited_integral", String.valueOf(income),
                "invited_list", MallServer.page(invited, r));
    }

    private Object feedback(MallServer.Req r) {
        boolean known = false;
        for (Map<String, Object> t : s.catalogue.d.feedback_types) known |= t.get("id").equals(r.p("feedback_type_id"));
        if (!known) throw fail("请选择反馈类型");
        if (r.p("content").isEmpty()) throw fail("请输入反馈内容");
        User u = r.userOrNull();
        feedback.add(m("user_id", u == null ? "" : u.id, "feedback_type_id", r.p("feedback_type_id"),
                "content", r.p("content"), "img", r.p("img"), "ctime", MallServer.now()));
        return null;
    }

    /** Keeps the uploaded file in memory; GET on the returned url serves it. */
    private Object upload(MallServer.Req r) {
        if (r.file == null || r.file.length == 0) throw fail("请选择图片");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.') + 1) : "jpg";
        String name = s.nextId() + "." + ext;
        String url = "/Public/upload/file/" + name;
        s.uploads.put(url, new byte[][]{r.file, r.fileType.getBytes(java.nio.charset.StandardCharsets.UTF_8)});
        return m("originalName", r.fileName, "name", name, "url", url, "size", r.file.length, "type", "." + ext, "state", "SUCCESS");
    }

    Map<String, Object> info(User u) {
        return m("user_id", u.id, "mobile", u.mobile, "real_name", u.realName, "intro", u.intro, "company", u.company,
                "nickname", u.nickname, "head_pic", u.headPic, "user_money", u.money / 100.0,
                "integral", String.valueOf(u.integral), "identity_status", u.realName.isEmpty() ? 0 : 1,
                "unpay_count", s.shop.count(u, 1), "undelivery_count", s.shop.count(u, 2),
                "unreceived_count", s.shop.count(u, 3), "comment_count", s.shop.count(u, 4),
                "bind_mobile_status", u.mobile.isEmpty() ? 0 : 1, "bind_sina_status", u.oauth.equals("sina") ? 1 : 0,
                "bind_weixin_status", u.oauth.equals("weixin") ? 1 : 0, "bind_qq_status", u.oauth.equals("qq") ? 1 : 0,
                "cart_goods_num", s.shop.cartCount(u), "invited", u.invited);
    }
}
