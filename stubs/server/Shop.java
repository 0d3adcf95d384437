// Stand-in replacement for the shop's backend: cart, orders and their status moves, payment, logistics, refunds.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.MallServer.cents;
import static server.MallServer.fail;
import static server.MallServer.m;
import static server.MallServer.money;
import static server.MallServer.now;
import static server.MallServer.page;

/**
 * Orders: 1 unpaid (closed after an hour), 2 paid, 3 shipped, 4 received, 5 reviewed, 6 closed. Refunds of one goods
 * line: 0 waiting, 1 agreed (send the goods back), 2 waiting for the money, 3 refunded, 4 refused, 5 closed.
 */
final class Shop {

    static final class CartRow {
        final String id, goodsId;
        String key;
        int num;
        final boolean buyNow; // a "buy now" row: checked out at once, not shown in the cart

        CartRow(String id, String goodsId, String key, int num, boolean buyNow) {
            this.id = id;
            this.goodsId = goodsId;
            this.key = key;
            this.num = num;
            this.buyNow = buyNow;
        }
    }

    static final class Line {
        String recId, goodsId, name, img, key, keyName, market, returnId = "";
        long price;      // cents per piece
        int num, points, returnStatus, status;
    }

    static final class Order {
        String id, sn, note, shipper = "", code = "";
        Accounts.User user;
        int status = 1, state;
        long addTime = now(), goodsPrice, shipping;
        boolean deleted;
        Map<String, Object> address;
        final List<Line> lines = new ArrayList<>();
        final List<Map<String, Object>> traces = new ArrayList<>();
    }

    static final class Refund {
        String id, sn, reason, remark = "", shipCode = "", shipNo = "";
        Order order;
        Line line;
        int type, status;
        long money, addTime = now(), returnTime;
    }

    private static final String[] REFUND_TEXT = {"等待卖家处理", "卖家同意，请退货", "等待卖家退款", "退款成功", "卖家拒绝", "退款关闭"};

    private final MallServer s;
    private final Catalogue cat;
    private final Map<String, List<CartRow>> carts = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Refund> refunds = new LinkedHashMap<>();

    Shop(MallServer s) {
        this.s = s;
        cat = s.catalogue;
        s.on("/Api/Cart/add_cart", this::addCart);
        s.on("/Api/Cart/cart_list", r -> cartBean(r.user(), r));
        s.on("/Api/Cart/del_cart", r -> {
            List<CartRow> rows = rows(r.user(), r.p("cart_ids"));
            cart(r.user()).removeAll(rows);
            return cartBean(r.user(), r);
        });
        s.on("/Api/Cart/update_cart", this::editCart);
        s.on("/Api/Pay/calculate_price", r -> bill(r.user(), rows(r.user(), r.p("cart_ids"))));
        s.on("/Api/Pay/submit_order", r -> bill(r.user(), rows(r.user(), r.p("cart_ids"))));
        s.on("/Api/Pay/create_order", this::createOrder);
        s.on("/Api/Pay/alipay", this::payInfo);
        s.on("/Api/Pay/wxpay", this::payInfo);
        s.on("/Api/Pay/payment", r -> {
            Order o = order(r.user(), r.p("order_id"));
            if (o.status != 1) throw fail("订单已支付或已关闭");
            s.wallet.pay(o.user, r.p("pay_password"), o.goodsPrice + o.shipping, "订单支付 " + o.sn);
            o.status = 2;
            for (Line l : o.lines) cat.goods(l.goodsId).sales_num += l.num;
            return null;
        });
        s.on("/Api/Pay/get_order_integral", r -> m("integral", String.valueOf(points(order(r.user(), r.p("order_id"))))));
        s.onList("/Api/Order/index", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : mine(r.user())) if (r.i("order_status") == 0 || o.status == r.i("order_status")) out.add(map(o));
            return page(out, r);
        });
        s.on("/Api/Order/order_detail", r -> map(order(r.user(), r.p("order_id"))));
        s.on("/Api/Order/cancel_order", r -> {
            Order o = order(r.user(), r.p("order_id"));
            if (o.status != 1) throw fail("只有待付款的订单可以取消");
            close(o);
            return null;
        });
        s.on("/Api/Order/delete_order", r -> {
            Order o = order(r.user(), r.p("order_id"));
            if (o.status < 4) throw fail("只有已完成或已关闭的订单可以删除");
            o.deleted = true;
            return null;
        });
        s.onList("/Api/Order/order_goods", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Line l : order(r.user(), r.p("order_id")).lines) {
                out.add(m("goods_id", l.goodsId, "rec_id", l.recId, "goods_name", l.name, "original_img", l.img));
            }
            return out;
        });
        s.on("/Api/Order/add_comment", this::addComment);
        s.on("/Api/Order/set_delivery", this::received);
        s.on("/Api/Order/getGoodsTraces", r -> {
            Order o = order(r.user(), r.p("order_id"));
            return m("goods_img", o.lines.get(0).img, "state", o.state, "shipper_name", o.shipper,
                    "logistic_code", o.code, "traces", o.traces);
        });
        s.on("/Api/Order/get_return_info", r -> {
            Order o = order(r.user(), r.p("order_id"));
            Line l = refundable(o, r.p("goods_id"), r.p("spec_key"));
            return m("pay_name", "余额支付", "type", o.status == 3 ? 1 : 2, "money", money(l.price * l.num));
        });
        s.on("/Api/Order/return_goods", this::applyRefund);
        s.onList("/Api/Order/return_goods_list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Refund f : refunds.values()) {
                if (f.order.user != r.user()) continue;
                out.add(0, m("return_id", f.id, "addtime", f.addTime, "status", f.status, "goods_id", f.line.goodsId,
                        "money", money(f.money), "goods_name", f.line.name, "original_img", f.line.img,
                        "pay_price", money(f.line.price), "goods_num", String.valueOf(f.line.num), "spec_key_name", f.line.keyName));
            }
            return page(out, r);
        });
        s.on("/Api/Order/return_goods_info", r -> {
            Refund f = refund(r.user(), r.p("return_id"));
            return m("type", f.type, "reason", f.reason, "return_sn", f.sn, "status", f.status, "remark", f.remark,
                    "addtime", f.addTime, "return_time", f.returnTime, "money", money(f.money),
                    "processing_timeout", cat.d.processing_timeout, "return_address", cat.d.return_address);
        });
        s.on("/Api/Order/shipping_code", r -> {
            Refund f = refund(r.user(), r.p("return_id"));
            if (f.status != 1) throw fail("当前售后状态不能填写物流");
            boolean known = false;
            for (Map<String, Object> c : cat.d.logistic_companies) known |= c.get("code").equals(r.p("shipping_code"));
            if (!known) throw fail("请选择物流公司");
            if (r.p("shipping_name").isEmpty()) throw fail("请输入运单号");
            f.shipCode = r.p("shipping_code");
            f.shipNo = r.p("shipping_name");
            move(f, 2);
            return null;
        });
    }

    // ---- cart ----

    private List<CartRow> cart(Accounts.User u) {
        return carts.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    int cartCount(Accounts.User u) {
        int n = 0;
        for (CartRow c : cart(u)) if (!c.buyNow) n++;
        return n;
    }

    private Object addCart(MallServer.Req r) {
        Accounts.User u = r.user();
        Catalogue.Goods g = cat.goods(r.p("goods_id"));
        Catalogue.Sku k = cat.sku(g, r.p("goods_spec"));
        int n = r.i("goods_num");
        if (n < 1) throw fail("购买数量不能小于1");
        CartRow row = null;
        if (r.p("type").equals("1")) {
            cart(u).removeIf(c -> c.buyNow);
        } else {
            for (CartRow c : cart(u)) if (!c.buyNow && c.goodsId.equals(g.id) && c.key.equals(k.key)) row = c;
        }
        int total = n + (row == null ? 0 : row.num);
        if (total > k.stock) throw fail("库存不足");
        if (row == null) cart(u).add(0, row = new CartRow(s.nextId(), g.id, k.key, total, r.p("type").equals("1")));
        row.num = total;
        return m("cart_count", cartCount(u), "cart_id", row.id);
    }

    private Object editCart(MallServer.Req r) {
        CartRow row = rows(r.user(), r.p("cart_id")).get(0);
        Catalogue.Sku k = cat.sku(cat.goods(row.goodsId), r.p("goods_spec"));
        int n = r.i("goods_num");
        if (n < 1) throw fail("购买数量不能小于1");
        if (n > k.stock) throw fail("库存不足");
        row.key = k.key;
        row.num = n;
        return null;
    }

    private Map<String, Object> cartBean(Accounts.User u, MallServer.Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartRow c : cart(u)) {
            if (c.buyNow) continue;
            Catalogue.Goods g = cat.goods(c.goodsId);
            rows.add(m("cart_id", c.id, "goods_id", g.id, "goods_sn", Catalogue.goodsSn(g),
                    "goods_name", g.name, "store_count", cat.sku(g, c.key).stock, "market_price", g.market_price,
                    "shop_price", g.shop_price, "is_on_sale", 1, "is_del", 0, "goods_num", c.num,
                    "original_img", Catalogue.image(g), "spec_key", c.key, "spec_key_name", cat.keyName(g, c.key),
                    "filter_spec", cat.filterSpec(g), "spec_goods_price", Catalogue.specPrices(g)));
        }
        return m("cartList", page(rows, r), "cart_count", cartCount(u));
    }

    /** The user's cart rows for "id, id, …". */
    private List<CartRow> rows(Accounts.User u, String ids) {
        List<CartRow> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            CartRow row = null;
            for (CartRow c : cart(u)) if (c.id.equals(id.trim())) row = c;
            if (row == null) throw fail("购物车商品不存在");
            out.add(row);
        }
        if (out.isEmpty()) throw fail("请选择要结算的购物车");
        return out;
    }

    /** Points a line gives: give_integral % of its price, 100 points a yuan. */
    private static int points(long cents, int num, Catalogue.Goods g) {
        return (int) (cents * num * g.give_integral / 100);
    }

    /** Postage: each goods once, free from its free_shipping_count pieces. */
    private long shipping(List<CartRow> rows) {
        Map<String, Integer> pieces = new LinkedHashMap<>();
        for (CartRow c : rows) pieces.merge(c.goodsId, c.num, Integer::sum);
        long total = 0;
        for (Map.Entry<String, Integer> e : pieces.entrySet()) {
            Catalogue.Goods g = cat.goods(e.getKey());
            if (g.free_shipping_count <= 0 || e.getValue() < g.free_shipping_count) total += cents(g.postage);
        }
        return total;
    }

    /** The bill of some cart rows (submit_order / calculate_price). */
    private Map<String, Object> bill(Accounts.User u, List<CartRow> rows) {
        long goodsPrice = 0;
        List<Map<String, Object>> goods = new ArrayList<>();
        for (CartRow c : rows) {
            Catalogue.Goods g = cat.goods(c.goodsId);
            Catalogue.Sku k = cat.sku(g, c.key);
            goodsPrice += cents(k.price) * c.num;
            goods.add(m("cart_id", c.id, "goods_id", g.id, "goods_sn", Catalogue.goodsSn(g),
                    "goods_name", g.name, "original_img", Catalogue.image(g), "market_price", g.market_price,
                    "shop_price", k.price, "goods_num", String.valueOf(c.num), "give_integral", points(cents(k.price), c.num, g),
                    "spec_key_name", cat.keyName(g, c.key)));
        }
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            if ((Long) c.get("use_end_time") > now() && cents((String) c.get("condition")) <= goodsPrice) {
                coupons.add(m("name", c.get("name"), "money", c.get("money"), "condition", c.get("condition"), "coupon_id", c.get("id")));
            }
        }
        long shipping = shipping(rows);
        return m("order_goods", goods, "address", Accounts.defaultAddress(u), "couponList", coupons,
                "goods_price", money(goodsPrice), "shipping_price", money(shipping), "coupon_price", "0.00",
                "order_amount", money(goodsPrice + shipping));
    }

    // ---- orders ----

    private Object createOrder(MallServer.Req r) {
        Accounts.User u = r.user();
        List<CartRow> rows = rows(u, r.p("cart_ids"));
        if (r.p("address_id").isEmpty()) throw fail("请选择地址");
        Map<String, Object> address = Accounts.address(u, r.p("address_id"));
        for (CartRow c : rows) {
            Catalogue.Goods g = cat.goods(c.goodsId);
            if (c.num > cat.sku(g, c.key).stock) throw fail(g.name + " 库存不足");
        }
        Order o = new Order();
        o.id = s.nextId();
        o.sn = MallServer.sn(o.id);
        o.user = u;
        o.note = r.p("user_note");
        o.address = new LinkedHashMap<>(address);
        o.shipping = shipping(rows);
        for (CartRow c : rows) {
            Catalogue.Goods g = cat.goods(c.goodsId);
            Catalogue.Sku k = cat.sku(g, c.key);
            k.stock -= c.num;
            Line l = new Line();
            l.recId = s.nextId();
            l.goodsId = g.id;
            l.name = g.name;
            l.img = Catalogue.image(g);
            l.key = k.key;
            l.keyName = cat.keyName(g, k.key);
            l.market = g.market_price;
            l.price = cents(k.price);
            l.num = c.num;
            l.points = points(l.price, l.num, g);
            o.lines.add(l);
            o.goodsPrice += l.price * l.num;
        }
        cart(u).removeAll(rows);
        orders.put(o.id, o);
        return m("order_id", o.id);
    }

    /** Unpaid orders close an hour after they were placed. */
    private void expire() {
        for (Order o : orders.values()) if (o.status == 1 && now() - o.addTime >= 3600) close(o);
    }

    private void close(Order o) {
        if (o.status == 1) for (Line l : o.lines) cat.sku(cat.goods(l.goodsId), l.key).stock += l.num;
        o.status = 6;
    }

    /** The user's orders, newest first. */
    private List<Order> mine(Accounts.User u) {
        expire();
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u && !o.deleted) out.add(0, o);
        return out;
    }

    int count(Accounts.User u, int status) {
        int n = 0;
        for (Order o : mine(u)) if (o.status == status) n++;
        return n;
    }

    private Order order(Accounts.User u, String id) {
        expire();
        Order o = orders.get(id);
        if (o == null || o.user != u || o.deleted) throw fail("订单不存在");
        return o;
    }

    /** Points that confirming receipt gives: lines not refunded. */
    private static int points(Order o) {
        int n = 0;
        for (Line l : o.lines) if (l.status != 3) n += l.points;
        return n;
    }

    private Map<String, Object> map(Order o) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Line l : o.lines) {
            goods.add(m("rec_id", l.recId, "goods_id", l.goodsId, "goods_name", l.name, "original_img", l.img,
                    "goods_num", String.valueOf(l.num), "market_price", l.market, "goods_price", money(l.price),
                    "pay_price", money(l.price), "spec_key", l.key, "spec_key_name", l.keyName,
                    "give_integral", String.valueOf(l.points), "return_status", l.returnStatus, "status", l.status,
                    "return_id", l.returnId));
        }
        Map<String, Object> a = o.address;
        return m("order_id", o.id, "order_sn", o.sn, "goods_price", money(o.goodsPrice),
                "total_amount", money(o.goodsPrice + o.shipping), "shipping_price", money(o.shipping), "coupon_price", "0.00",
                "order_amount", money(o.goodsPrice + o.shipping), "order_status", o.status, "add_time", o.addTime,
                "consignee", a.get("consignee"), "mobile", a.get("mobile"), "province", a.get("province"), "city", a.get("city"),
                "district", a.get("district"), "address", a.get("address"), "user_note", o.note, "order_goods", goods);
    }

    /** Pay info for Alipay / WeChat: the order strings only; the money moves when the payment service says so. */
    private Object payInfo(MallServer.Req r) {
        Order o = order(r.user(), r.p("order_id"));
        if (o.status != 1) throw fail("订单已支付或已关闭");
        String nonce = Long.toHexString(s.random.nextLong()), time = String.valueOf(now());
        String param = "app_id=mall&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + time
                + "&biz_content={\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + money(o.goodsPrice + o.shipping)
                + "\",\"subject\":\"" + o.lines.get(0).name + "\"}";
        // The signs here are plain MD5 digests of the request text, so no payment app would accept
        // them. Alipay app payments carry an RSA signature made with the merchant's private key,
        // and WeChat Pay signs the sorted parameters together with the merchant's key.
        return m("appid", "mall", "noncestr", nonce, "package", "Sign=WXPay", "partnerid", "mall", "prepayid", "wx" + o.sn,
                "timestamp", (int) now(), "sign", md5(param + nonce), "param", param + "&sign=" + md5(param));
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void trace(Order o, String station) {
        o.traces.add(0, m("AcceptStation", station,
                "AcceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())));
    }

    void ship(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != 2) throw fail("只有已付款的订单可以发货");
        o.status = 3;
        o.state = 2;
        o.shipper = (String) cat.d.logistic_companies.get(0).get("name");
        o.code = String.valueOf(100000000000L + (s.random.nextLong() & Long.MAX_VALUE) % 900000000000L);
        trace(o, "商家已发货，" + o.shipper + "已揽收");
        trace(o, "快件正发往【" + o.address.get("city") + "】");
        s.accounts.message(o.user, 2, "订单已发货", "您的订单" + o.sn + "已发货，" + o.shipper + " " + o.code, o.id);
    }

    /** Confirm receipt: open refunds close, the points are given. */
    private Object received(MallServer.Req r) {
        Order o = order(r.user(), r.p("order_id"));
        if (o.status != 3) throw fail("订单不是待收货状态");
        for (Refund f : refunds.values()) {
            if (f.order == o && f.status < 3) {
                f.remark = "买家已确认收货，售后关闭";
                move(f, 5);
            }
        }
        o.status = 4;
        o.state = 4;
        trace(o, "已签收，签收人：" + o.address.get("consignee"));
        int points = points(o);
        if (points > 0) s.wallet.points(o.user, 1, points);
        return m("integral", String.valueOf(points));
    }

    /** comment_data: {"rec_id": {"content", "goods_id", "goods_rank", "img": [urls]}, …}. */
    @SuppressWarnings("unchecked")
    private Object addComment(MallServer.Req r) {
        Accounts.User u = r.user();
        Order o = order(u, r.p("order_id"));
        if (o.status != 4) throw fail("该订单不能评价");
        Map<String, Map<String, Object>> data;
        try {
            data = MallServer.GSON.fromJson(r.p("comment_data"), Map.class);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || data.isEmpty()) throw fail("请填写评价");
        for (Line l : o.lines) {
            Map<String, Object> c = data.get(l.recId);
            if (c == null) continue;
            List<String> img = new ArrayList<>();
            if (c.get("img") instanceof List) for (Object x : (List<Object>) c.get("img")) if (!String.valueOf(x).isEmpty()) img.add(String.valueOf(x));
            double rank;
            try {
                rank = Math.max(1, Math.min(5, Double.parseDouble(String.valueOf(c.get("goods_rank")))));
            } catch (NumberFormatException e) {
                rank = 5;
            }
            cat.d.comments.add(m("goods_id", l.goodsId, "comment_id", s.nextId(), "user_id", u.id,
                    "content", c.get("content") == null ? "" : String.valueOf(c.get("content")), "goods_rank", rank, "img", img,
                    "nickname", u.nickname, "head_pic", u.headPic, "ctime", now(), "spec_key_name", l.keyName, "response", ""));
        }
        o.status = 5;
        return null;
    }

    // ---- refunds ----

    /** The line of a paid or shipped order that has no refund yet. */
    private static Line refundable(Order o, String goodsId, String key) {
        if (o.status != 2 && o.status != 3) throw fail("该订单不能申请售后");
        for (Line l : o.lines) {
            if (l.goodsId.equals(goodsId) && (key.isEmpty() || l.key.equals(Catalogue.normKey(key)))) {
                if (l.returnStatus == 1) throw fail("该商品已申请售后");
                return l;
            }
        }
        throw fail("订单中没有该商品");
    }

    private Object applyRefund(MallServer.Req r) {
        Order o = order(r.user(), r.p("order_id"));
        Line l = refundable(o, r.p("goods_id"), r.p("spec_key"));
        if (r.p("money").isEmpty()) throw fail("请输入退款金额");
        long amount = cents(r.p("money"));
        if (amount <= 0) throw fail("请输入退款金额");
        if (amount > l.price * l.num) throw fail("退款金额不能超过¥" + money(l.price * l.num));
        Refund f = new Refund();
        f.id = s.nextId();
        f.sn = "R" + MallServer.sn(f.id);
        f.order = o;
        f.line = l;
        f.type = o.status == 3 ? 1 : 2;
        f.money = amount;
        f.reason = r.p("reason");
        l.returnStatus = 1;
        l.returnId = f.id;
        refunds.put(f.id, f);
        return null;
    }

    private Refund refund(Accounts.User u, String id) {
        Refund f = refunds.get(id);
        if (f == null || f.order.user != u) throw fail("售后单不存在");
        return f;
    }

    void moveRefund(String refundId, int status) {
        Refund f = refunds.get(refundId);
        if (f == null) throw fail("售后单不存在");
        if (f.status >= 3 || status <= f.status || status > 5) throw fail("售后单不能从" + f.status + "变为" + status);
        if (status == 1 && f.type != 1) throw fail("仅退款的售后单无需退货");
        if (status == 4) f.remark = "商品不符合退款条件";
        if (status == 5) f.remark = "售后已关闭";
        move(f, status);
    }

    private void move(Refund f, int status) {
        f.status = status;
        f.line.status = status;
        Accounts.User u = f.order.user;
        if (status == 3) {
            f.returnTime = now();
            u.money += f.money;
            s.wallet.record(u, 3, f.money, "退款 " + f.line.name, 1);
            boolean all = true;
            for (Line l : f.order.lines) all &= l.status == 3;
            if (all && f.order.status < 4) f.order.status = 6;
        }
        s.accounts.message(u, 5, "售后进度", "售后单" + f.sn + "：" + REFUND_TEXT[status], f.id);
    }
}
