// Stand-in replacement for the shop's backend: wallet, pay password, withdrawals, points, points mall and coupons.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.MallServer.cents;
import static server.MallServer.fail;
import static server.MallServer.m;
import static server.MallServer.money;
import static server.MallServer.now;
import static server.MallServer.page;

/** Money is kept in cents; 100 points are worth 1 yuan before the transfer fee. */
final class Wallet {
    private final MallServer s;
    private final Catalogue.Data d;

    Wallet(MallServer s) {
        this.s = s;
        d = s.catalogue.d;
        s.on("/Api/Wallet/index", r -> {
            Accounts.User u = r.user();
            return m("user_money", money(u.money), "set_password_status", u.payPassword.isEmpty() ? 0 : 1,
                    "bind_mobile_status", u.mobile.isEmpty() ? 0 : 1, "identity_status", u.realName.isEmpty() ? 0 : 1,
                    "mobile", u.mobile);
        });
        s.onList("/Api/Wallet/record", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : r.user().records) if (r.p("type").isEmpty() || x.get("type").equals(r.i("type"))) out.add(x);
            return page(out, r);
        });
        s.on("/Api/Wallet/withdrawals", this::withdraw);
        s.on("/Api/Wallet/set_pay_password", r -> {
            Accounts.User u = r.user();
            String pw = r.p("pay_password");
            if (pw.isEmpty()) throw fail("请输入支付密码");
            if (!pw.equals(r.p("re_pay_password"))) throw fail("两次输入密码不一致，请重新输入");
            if (!u.payPassword.isEmpty() && !r.session.payOk) throw fail("请先验证支付密码");
            u.payPassword = pw;
            r.session.payOk = false;
            return null;
        });
        s.on("/Api/Wallet/check_pay_password", r -> {
            checkPayPassword(r.user(), r.p("pay_password"));
            r.session.payOk = true;
            return null;
        });
        s.on("/Api/Wallet/edit_pay_password", r -> {
            Accounts.User u = r.user();
            checkPayPassword(u, r.p("oldpw"));
            if (r.p("newpw").isEmpty() || !r.p("newpw").equals(r.p("re_pw"))) throw fail("两次输入密码不一致，请重新输入");
            u.payPassword = r.p("newpw");
            return null;
        });
        s.on("/Api/Wallet/check_code", r -> {
            Accounts.User u = r.user();
            s.accounts.useCode(u.mobile, r.p("types"), r.p("code"));
            r.session.payOk = true;
            return null;
        });
        s.on("/Api/IntegralMall/index", r -> {
            Accounts.User u = r.user();
            return m("user_integral", String.valueOf(u.integral), "usable_integral", String.valueOf(u.integral),
                    "user_level", u.integral >= 10000 ? "2" : "1", "transfer_fee", d.transfer_fee,
                    "integral_goods_list", page(d.integral_goods, r));
        });
        s.on("/Api/IntegralMall/goods_detail", r -> integralGoods(r.p("ig_id")));
        s.on("/Api/IntegralMall/exchange1", r -> m("default_address", Accounts.defaultAddress(r.user()),
                "goods_info", integralGoods(r.p("ig_id"))));
        s.on("/Api/IntegralMall/exchange2", this::exchange);
        s.on("/Api/IntegralMall/order_detail", r -> {
            for (Map<String, Object> x : r.user().exchanges) if (x.get("exchange_id").equals(r.p("exchange_id"))) return x;
            throw fail("兑换订单不存在");
        });
        s.onList("/Api/IntegralMall/integral_record", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : r.user().pointLog) {
                out.add(m("amount", x.get("amount"), "type", credit((Integer) x.get("type")) ? 1 : 2, "ctime", x.get("ctime")));
            }
            return page(out, r);
        });
        s.onList("/Api/IntegralMall/exchange_record", r -> page(r.user().exchanges, r));
        s.onList("/Api/IntegralMall/integral_log", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : r.user().pointLog) if (r.i("type") != 3 || !credit((Integer) x.get("type"))) out.add(x);
            return page(out, r);
        });
        s.on("/Api/IntegralMall/able_transfer_money", r -> m("fee", d.transfer_fee));
        s.on("/Api/IntegralMall/transfer_balance", this::transfer);
        s.on("/Api/UserInfo/coupon_list", r -> {
            List<Map<String, Object>> valid = new ArrayList<>(), expired = new ArrayList<>();
            for (Map<String, Object> c : r.user().coupons) ((Long) c.get("use_end_time") > now() ? valid : expired).add(c);
            return m("unuse_count", String.valueOf(valid.size()), "valid_count", String.valueOf(expired.size()),
                    "coupon_list", page(r.i("type") == 1 ? expired : valid, r));
        });
    }

    /** A new account's coupons (catalogue "new_coupons"). */
    void welcome(Accounts.User u) {
        for (Map<String, Object> c : d.new_coupons) {
            u.coupons.add(m("id", s.nextId(), "name", c.get("name"), "money", c.get("money"), "condition", c.get("condition"),
                    "use_start_time", now(), "use_end_time", now() + ((Number) c.get("days")).longValue() * 86400, "desc", c.get("desc")));
        }
        s.accounts.message(u, 3, "新人优惠券已到账", "您有" + d.new_coupons.size() + "张新人优惠券，请在有效期内使用。", "");
    }

    /** A balance movement, after the balance changed (type 1 payment, 2 withdrawal, 3 refund, 4 points). */
    void record(Accounts.User u, int type, long cents, String desc, int status) {
        u.records.add(0, m("id", s.nextId(), "type", type, "amount", money(cents), "ctime", now(), "desc", desc,
                "status", status, "reason", "", "user_money", money(u.money)));
    }

    private static boolean credit(int type) {
        return type == 1 || type == 4;
    }

    /** A points movement: type 1 given for an order, 2 turned into money, 3 spent in the points mall, 4 bonus. */
    void points(Accounts.User u, int type, int amount) {
        u.integral += credit(type) ? amount : -amount;
        u.pointLog.add(0, m("amount", String.valueOf(amount), "ctime", (int) now(), "type", type,
                "user_integral", String.valueOf(u.integral)));
    }

    private static void checkPayPassword(Accounts.User u, String pw) {
        if (u.payPassword.isEmpty()) throw fail("请先设置支付密码");
        if (!u.payPassword.equals(pw)) throw fail("支付密码错误");
    }

    /** Checks the pay password and takes the money from the balance. */
    void pay(Accounts.User u, String payPassword, long amount, String desc) {
        checkPayPassword(u, payPassword);
        if (u.money < amount) throw fail("余额不足");
        u.money -= amount;
        record(u, 1, amount, desc, 1);
    }

    private Object withdraw(MallServer.Req r) {
        Accounts.User u = r.user();
        if (r.p("money").isEmpty()) throw fail("请输入提现金额");
        long amount = cents(r.p("money"));
        if (amount <= 0) throw fail("请输入提现金额");
        if (amount > u.money) throw fail("提现金额已超出余额，请重新输入");
        if (r.p("account").isEmpty()) throw fail("支付宝账号不能为空");
        if (r.p("name").isEmpty()) throw fail("真实姓名不能为空");
        u.money -= amount;
        record(u, 2, amount, "提现到支付宝 " + r.p("account"), 0);
        s.accounts.message(u, 4, "提现申请已提交", "提现¥" + money(amount) + "正在处理中。", "");
        return m("withdrawals_str", "提现申请已提交，¥" + money(amount) + "将在1-3个工作日内到账支付宝账户" + r.p("account"));
    }

    private Map<String, Object> integralGoods(String id) {
        for (Map<String, Object> g : d.integral_goods) if (g.get("ig_id").equals(id)) return g;
        throw fail("积分商品不存在");
    }

    private Object exchange(MallServer.Req r) {
        Accounts.User u = r.user();
        Map<String, Object> g = integralGoods(r.p("ig_id"));
        if (r.p("address_id").isEmpty()) throw fail("请选择收货地址");
        Map<String, Object> a = Accounts.address(u, r.p("address_id"));
        int cost = ((Number) g.get("integral")).intValue();
        if (u.integral < cost) throw fail("积分不足");
        points(u, 3, cost);
        String id = s.nextId();
        u.exchanges.add(0, m("exchange_id", id, "order_sn", MallServer.sn(id), "ctime", now(), "ig_id", g.get("ig_id"),
                "original_img", g.get("original_img"), "goods_name", g.get("goods_name"), "integral", String.valueOf(cost),
                "consignee", a.get("consignee"), "mobile", a.get("mobile"), "province", a.get("province"),
                "city", a.get("city"), "district", a.get("district"), "address", a.get("address"),
                "user_integral", String.valueOf(u.integral), "status", "0"));
        return m("exchange_id", id, "integral", String.valueOf(cost));
    }

    /** Points to balance: money = points × (100 − fee) / 100 / 100 yuan. */
    private Object transfer(MallServer.Req r) {
        Accounts.User u = r.user();
        int integral = r.i("integral");
        if (integral <= 0) throw fail("请输入兑现积分");
        if (integral > u.integral) throw fail("积分不足");
        long amount = (long) integral * (100 - Integer.parseInt(d.transfer_fee)) / 100;
        points(u, 2, integral);
        u.money += amount;
        record(u, 4, amount, "积分兑现 " + integral, 1);
        return null;
    }
}
