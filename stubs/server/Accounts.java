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

        User(String id) {
            this.id = id;
        }
    }

    private final MallServer s;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> lastCode = new HashMap<>();      // mobile -> last code
    private final Map<String, String> codes = new HashMap<>(); // mobile|types -> code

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
        if (types.isEmpty()) r.session().codeMobile = mobile;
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
        return null;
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

    Map<String, Object> info(User u) {
        return m("user_id", u.id, "mobile", u.mobile, "real_name", u.realName, "intro", u.intro, "company", u.company,
                "nickname", u.nickname, "head_pic", u.headPic, "user_money", u.money / 100.0,
                "integral", String.valueOf(u.integral), "identity_status", u.realName.isEmpty() ? 0 : 1,
                "unpay_count", 0, "undelivery_count", 0, "unreceived_count", 0, "comment_count", 0,
                "bind_mobile_status", u.mobile.isEmpty() ? 0 : 1, "bind_sina_status", u.oauth.equals("sina") ? 1 : 0,
                "bind_weixin_status", u.oauth.equals("weixin") ? 1 : 0, "bind_qq_status", u.oauth.equals("qq") ? 1 : 0,
                "cart_goods_num", 0, "invited", u.invited);
    }
}
