// Stand-in replacement for the shop's backend: the catalogue (from catalogue.json), browsing, search and comments.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.MallServer.cents;
import static server.MallServer.fail;
import static server.MallServer.m;
import static server.MallServer.money;
import static server.MallServer.page;

/** The goods, categories and shop texts of catalogue.json; stock, sales and comments change as people buy. */
final class Catalogue {

    static final class Cat {
        String id, name, image = "", parent = "";
        int level;
        List<Cat> children = new ArrayList<>();
    }

    static final class Item {
        String id, name;
    }

    static final class Spec {
        String spec_id;
        List<Item> items;
    }

    static final class Sku {
        String key, price;
        int stock;
    }

    static final class Goods {
        String id, name, remark, cat, place, shop_price, market_price, postage;
        int free_shipping_count, give_integral, sales_num;
        Map<String, String> attrs = new HashMap<>();
        List<Spec> specs;
        List<Sku> skus;
        Map<String, Object> prom;
        boolean is_new, is_best;
    }

    static final class Data {
        Map<String, String> specs, attrs, pages;
        List<Cat> categories;
        List<Goods> goods;
        List<Map<String, Object>> comments, banners, notices, sales, best_banners, integral_goods, new_coupons,
                feedback_types, logistic_companies;
        List<String> hot_words;
        Map<String, Object> return_address, custom_service, guide, version;
        String processing_timeout, transfer_fee, service_note;
    }

    private final MallServer s;
    final Data d;
    private final Map<String, Cat> cats = new HashMap<>();

    Catalogue(MallServer s) {
        this.s = s;
        try (InputStream in = MallServer.class.getResourceAsStream("/server/catalogue.json")) {
            if (in == null) throw new IllegalStateException("/server/catalogue.json is not on the classpath");
            d = MallServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        index(d.categories, null);
        for (Map<String, Object> c : d.comments) {
            c.put("comment_id", s.nextId());
            c.put("user_id", "");
        }
        s.on("/Api/Index/index", r -> m("banner", d.banners, "goodslist", page(briefs(d.goods), r),
                "first_category", navs(), "notice", d.notices));
        s.on("/Api/Index/category", r -> m("category", tree(d.categories)));
        s.on("/Api/Goods/goodsList", this::goodsList);
        s.on("/Api/Goods/goods_detail", this::detail);
        s.onList("/Api/Goods/relation_word", this::relationWords);
        s.on("/Api/Goods/comment", r -> {
            List<Map<String, Object>> all = comments(goods(r.p("goods_id")).id);
            return m("comment", page(all, r), "count", String.valueOf(all.size()));
        });
        s.on("/Api/Index/goods_type_list", this::typeList);
        s.on("/Api/Index/search", r -> m("hot_word", d.hot_words,
                "search_history", r.userOrNull() == null ? new ArrayList<>() : r.userOrNull().history));
        s.on("/Api/Index/clean_history", r -> {
            r.user().history.clear();
            return null;
        });
        s.on("/Api/Index/del_history", r -> {
            r.user().history.removeIf(h -> h.get("id").equals(r.p("search_history_id")));
            return null;
        });
        s.on("/Api/Goods/collect", r -> {
            Accounts.User u = r.user();
            String id = goods(r.p("goods_id")).id;
            if (u.collects.contains(id)) throw fail("已收藏该商品");
            u.collects.add(0, id);
            return null;
        });
        s.on("/Api/UserInfo/cancel_collect", r -> {
            r.user().collects.remove(r.p("goods_id"));
            return null;
        });
        s.onList("/Api/UserInfo/my_collect", r -> page(cards(r.user().collects), r));
        s.onList("/Api/UserInfo/my_foot", r -> page(cards(r.user().tracks), r));
        s.on("/Api/UserInfo/clean_foot", r -> {
            r.user().tracks.clear();
            return null;
        });
        s.on("/Api/Index/custom_service", r -> d.custom_service);
        s.onList("/Api/Index/notice_list", r -> page(d.notices, r));
        s.on("/Api/Index/version", r -> d.version);
        s.on("/Api/Index/guide", r -> d.guide);
        s.on("/Api/Sale/index", r -> {
            List<Map<String, Object>> sales = new ArrayList<>();
            for (Map<String, Object> sale : d.sales) {
                sales.add(m("id", sale.get("id"), "title", sale.get("title"), "img", sale.get("img"),
                        "goods", briefs(saleGoods(sale))));
            }
            return m("sales", sales);
        });
        s.on("/Api/Sale/salesGoods", this::saleGoodsList);
        s.onList("/Api/Order/getLogisticCompany", r -> d.logistic_companies);
    }

    private void index(List<Cat> list, Cat parent) {
        for (Cat c : list) {
            c.parent = parent == null ? "" : parent.id;
            c.level = parent == null ? 1 : parent.level + 1;
            cats.put(c.id, c);
            index(c.children, c);
        }
    }

    Goods goods(String id) {
        for (Goods g : d.goods) if (g.id.equals(id)) return g;
        throw fail("商品不存在");
    }

    static String image(Goods g) {
        return "/Public/upload/goods/" + g.id + "_1.png";
    }

    static String goodsSn(Goods g) {
        return String.format("SN%06d", Integer.parseInt(g.id));
    }

    static int stock(Goods g) {
        int n = 0;
        for (Sku k : g.skus) n += k.stock;
        return n;
    }

    /** Item ids sorted numerically and joined with "_", as the app builds spec keys. */
    static String normKey(String key) {
        String[] ids = key.split("_");
        Arrays.sort(ids, Comparator.comparingLong(Long::parseLong));
        return String.join("_", ids);
    }

    /** The goods' sku for a spec key ("" = its default), or an error. */
    Sku sku(Goods g, String key) {
        String k = key.isEmpty() ? defaultSku(g).key : normKey(key);
        for (Sku x : g.skus) if (x.key.equals(k)) return x;
        throw fail("请选择正确的商品规格");
    }

    /** The first sku in stock, else the first. */
    static Sku defaultSku(Goods g) {
        for (Sku x : g.skus) if (x.stock > 0) return x;
        return g.skus.get(0);
    }

    /** "颜色:红色 尺寸:30cm" for a spec key. */
    String keyName(Goods g, String key) {
        List<String> ids = Arrays.asList(key.split("_"));
        StringBuilder sb = new StringBuilder();
        for (Spec sp : g.specs) {
            for (Item it : sp.items) {
                if (ids.contains(it.id)) sb.append(sb.length() == 0 ? "" : " ").append(d.specs.get(sp.spec_id)).append(":").append(it.name);
            }
        }
        return sb.toString();
    }

    /** The row of a goods in lists (home, goods list, sales). */
    private static Map<String, Object> brief(Goods g) {
        return m("goods_id", g.id, "goods_name", g.name, "original_img", image(g), "shop_price", g.shop_price,
                "market_price", g.market_price, "buy_count", String.valueOf(g.sales_num), "place", g.place,
                "postage", g.postage, "free_shipping_count", g.free_shipping_count, "give_integral", g.give_integral);
    }

    private static List<Map<String, Object>> briefs(List<Goods> goods) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Goods g : goods) out.add(brief(g));
        return out;
    }

    /** Collection / footprint rows. */
    private List<Map<String, Object>> cards(List<String> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) {
            Goods g = goods(id);
            out.add(m("goods_id", g.id, "goods_name", g.name, "original_img", image(g), "goods_remark", g.remark,
                    "shop_price", g.shop_price, "market_price", g.market_price, "is_on_sale", "1", "is_del", "0",
                    "prom_price", (int) (promPrice(g) / 100)));
        }
        return out;
    }

    /** Promotion price in cents: type 0 = a discount ("8.5" = 85 %), else an amount off; 0 = no promotion. */
    private static long promPrice(Goods g) {
        if (g.prom == null) return 0;
        long price = cents(g.shop_price), x = cents(String.valueOf(g.prom.get("expression")));
        return ((Number) g.prom.get("type")).intValue() == 0 ? price * x / 1000 : price - x;
    }

    private List<Map<String, Object>> navs() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Cat c : d.categories) out.add(m("id", c.id, "mobile_name", c.name, "image", c.image));
        return out;
    }

    private static List<Map<String, Object>> tree(List<Cat> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Cat c : list) {
            out.add(m("id", c.id, "mobile_name", c.name, "parent_id", c.parent, "level", String.valueOf(c.level),
                    "image", c.image, "tmenu", c.level == 1 ? tree(c.children) : new ArrayList<>(),
                    "sub_menu", c.level == 2 ? tree(c.children) : new ArrayList<>()));
        }
        return out;
    }

    private boolean under(String catId, String id) {
        for (Cat c = cats.get(catId); c != null; c = cats.get(c.parent)) if (c.id.equals(id)) return true;
        return false;
    }

    private boolean matches(Goods g, String keyword) {
        return keyword.isEmpty() || g.name.contains(keyword) || g.remark.contains(keyword)
                || cats.get(g.cat).name.contains(keyword);
    }

    /** A keyword search goes to the top of the user's history. */
    private void remember(MallServer.Req r, String keyword) {
        Accounts.User u = r.userOrNull();
        if (u == null || keyword.isEmpty() || !"1".equals(r.p("page")) && r.has("page")) return;
        u.history.removeIf(h -> h.get("keyword").equals(keyword));
        u.history.add(0, m("id", s.nextId(), "keyword", keyword));
        if (u.history.size() > 10) u.history.remove(10);
    }

    private Object goodsList(MallServer.Req r) {
        List<Goods> base = new ArrayList<>();
        for (Goods g : d.goods) if ((r.p("id").isEmpty() || under(g.cat, r.p("id"))) && matches(g, r.p("keyword"))) base.add(g);
        remember(r, r.p("keyword"));
        return filtered(r, base);
    }

    private Object saleGoodsList(MallServer.Req r) {
        List<Goods> base = new ArrayList<>();
        for (Map<String, Object> sale : d.sales) {
            if (r.p("sales_id").isEmpty() || sale.get("id").equals(r.p("sales_id"))) {
                for (Goods g : saleGoods(sale)) if (!base.contains(g) && matches(g, r.p("keyword"))) base.add(g);
            }
        }
        remember(r, r.p("keyword"));
        return filtered(r, base);
    }

    @SuppressWarnings("unchecked")
    private List<Goods> saleGoods(Map<String, Object> sale) {
        List<Goods> out = new ArrayList<>();
        for (Object id : (List<Object>) sale.get("goods")) out.add(goods((String) id));
        return out;
    }

    /** Filters (spec "id_value@…", attr "id_value@…", price range), sort and page; the drawer menu from the base set. */
    private Object filtered(MallServer.Req r, List<Goods> base) {
        List<Goods> found = new ArrayList<>();
        for (Goods g : base) {
            long price = cents(g.shop_price);
            if (hasAll(g, r.p("spec"), true) && hasAll(g, r.p("attr"), false)
                    && (r.p("start_price").isEmpty() || price >= cents(r.p("start_price")))
                    && (r.p("end_price").isEmpty() || price <= cents(r.p("end_price")))) found.add(g);
        }
        if (r.p("sort").equals("sales_num")) found.sort((a, b) -> b.sales_num - a.sales_num);
        if (r.p("sort").equals("shop_price")) {
            found.sort(Comparator.comparingLong(g -> cents(g.shop_price)));
            if (r.p("sort_type").equals("desc")) java.util.Collections.reverse(found);
        }
        List<Map<String, Object>> filter = new ArrayList<>();
        for (Map.Entry<String, String> sp : d.specs.entrySet()) {
            Set<String> names = new LinkedHashSet<>();
            for (Goods g : base) for (Spec x : g.specs) if (x.spec_id.equals(sp.getKey())) for (Item it : x.items) names.add(it.name);
            List<Map<String, Object>> items = new ArrayList<>();
            for (String n : names) items.add(m("val", n, "item", n));
            if (!items.isEmpty()) filter.add(m("spec_id", sp.getKey(), "name", sp.getValue(), "item", items,
                    "attr_id", "", "attr_name", "", "attr_value", new ArrayList<>()));
        }
        for (Map.Entry<String, String> at : d.attrs.entrySet()) {
            Set<String> values = new LinkedHashSet<>();
            for (Goods g : base) if (g.attrs.containsKey(at.getKey())) values.add(g.attrs.get(at.getKey()));
            if (!values.isEmpty()) filter.add(m("spec_id", "", "name", "", "item", new ArrayList<>(),
                    "attr_id", at.getKey(), "attr_name", at.getValue(), "attr_value", new ArrayList<>(values)));
        }
        return m("goods_list", page(briefs(found), r), "filter_price", new ArrayList<>(), "filter", filter);
    }

    private static boolean hasAll(Goods g, String pairs, boolean spec) {
        if (pairs.isEmpty()) return true;
        for (String pair : pairs.split("@")) {
            String[] kv = pair.split("_", 2);
            boolean ok = false;
            if (!spec) ok = kv.length == 2 && kv[1].equals(g.attrs.get(kv[0]));
            else for (Spec x : g.specs) for (Item it : x.items) ok |= x.spec_id.equals(kv[0]) && kv.length == 2 && it.name.equals(kv[1]);
            if (!ok) return false;
        }
        return true;
    }

    private List<Map<String, Object>> comments(String goodsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : d.comments) if (c.get("goods_id").equals(goodsId)) out.add(c);
        out.sort((a, b) -> Long.compare(((Number) b.get("ctime")).longValue(), ((Number) a.get("ctime")).longValue()));
        return out;
    }

    /** The goods' spec groups as the buy dialog reads them. */
    List<Map<String, Object>> filterSpec(Goods g) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Spec sp : g.specs) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Item it : sp.items) items.add(m("item_id", it.id, "item", it.name, "src", ""));
            out.add(m("spec_name", d.specs.get(sp.spec_id), "spec_item", items));
        }
        return out;
    }

    static List<Map<String, Object>> specPrices(Goods g) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Sku k : g.skus) out.add(m("key", k.key, "price", k.price, "store_count", k.stock));
        return out;
    }

    /** Goods detail; a logged-in view leaves a footprint. */
    private Object detail(MallServer.Req r) {
        Goods g = goods(r.p("goods_id"));
        Accounts.User u = r.userOrNull();
        if (u != null) {
            u.tracks.remove(g.id);
            u.tracks.add(0, g.id);
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) images.add(m("image_url", "/Public/upload/goods/" + g.id + "_" + i + ".png"));
        Sku def = defaultSku(g);
        List<Map<String, Object>> comments = comments(g.id);
        int good = 0;
        for (Map<String, Object> c : comments) if (((Number) c.get("goods_rank")).doubleValue() >= 4) good++;
        Map<String, Object> goods = m("goods_id", g.id, "goods_sn", goodsSn(g),
                "goods_name", g.name, "goods_remark", g.remark, "service_note", d.service_note,
                "shop_price", g.shop_price, "market_price", g.market_price, "postage", g.postage,
                "store_count", stock(g), "give_integral", String.valueOf(g.give_integral),
                "sales_num", String.valueOf(g.sales_num), "is_on_sale", "1", "place", g.place,
                "free_shipping_count", g.free_shipping_count, "is_del", "0", "images", images,
                "cate_name", cats.get(g.cat).name, "collect_status", u != null && u.collects.contains(g.id) ? 1 : 0,
                "filter_spec", filterSpec(g), "spec_goods_price", specPrices(g),
                "default_spec", m("spec_key", def.key, "spec_key_name", keyName(g, def.key), "price", def.price),
                "cart_count", String.valueOf(u == null ? 0 : s.shop.cartCount(u)), "custom_service", d.custom_service.get("value"),
                "group_price", "", "comment_count", String.valueOf(comments.size()),
                "goodrank_rate", String.valueOf(comments.isEmpty() ? 100 : good * 100 / comments.size()));
        return m("goods", goods, "comment", comments.subList(0, Math.min(3, comments.size())));
    }

    private Object relationWords(MallServer.Req r) {
        String kw = r.p("keyword");
        Set<String> words = new LinkedHashSet<>();
        if (kw.isEmpty()) return new ArrayList<>();
        for (String w : d.hot_words) if (w.contains(kw)) words.add(w);
        for (Goods g : d.goods) if (g.name.contains(kw)) words.add(g.name);
        return new ArrayList<>(words).subList(0, Math.min(10, words.size()));
    }

    /** goods_type_list: "prom" and "new" answer a list, "best" an object. */
    private Object typeList(MallServer.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Goods g : d.goods) {
            if (r.p("type").equals("prom") && g.prom != null) {
                out.add(m("goods_id", g.id, "goods_name", g.name, "original_img", image(g), "shop_price", g.shop_price,
                        "type", g.prom.get("type"), "expression", String.valueOf(g.prom.get("expression")),
                        "prom_price", money(promPrice(g))));
            } else if (r.p("type").equals("new") && g.is_new) {
                out.add(m("goods_id", g.id, "goods_name", g.name, "original_img", image(g), "shop_price", g.shop_price,
                        "market_price", g.market_price));
            } else if (r.p("type").equals("best") && g.is_best) {
                out.add(m("original_img", image(g), "goods_name", g.name, "shop_price", g.shop_price,
                        "buy_count", String.valueOf(g.sales_num)));
            }
        }
        return r.p("type").equals("best") ? m("banner", d.best_banners, "goods_list", page(out, r)) : page(out, r);
    }

    /** The H5 pages the app opens in a WebView (body HTML), or null. */
    String html(String path, Map<String, String> q) {
        switch (path) {
            case "/Api/Index/getH5":
                return d.pages.containsKey(q.get("key")) ? "<p>" + d.pages.get(q.get("key")) + "</p>" : null;
            case "/Api/User/agreement":
            case "/Api/User/help":
            case "/Api/Wallet/withdrawals_desc":
                return "<p>" + d.pages.get(path.substring(path.lastIndexOf('/') + 1)) + "</p>";
            case "/Api/Index/notice_detail":
                for (Map<String, Object> n : d.notices) {
                    if (String.valueOf(n.get("id")).equals(q.get("id"))) return "<h3>" + n.get("title") + "</h3><p>" + n.get("content") + "</p>";
                }
                return null;
            case "/Api/Goods/detail_h5":
                for (Goods g : d.goods) {
                    if (g.id.equals(q.get("goods_id"))) {
                        return "<p>" + g.name + " " + g.remark + "</p><img width=\"100%\" src=\"/Public/upload/goods/" + g.id + "_2.png\">";
                    }
                }
                return null;
            default:
                return null;
        }
    }
}
