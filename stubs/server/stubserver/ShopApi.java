/*
 * Stand-in for the credits shop part of the app's backend (Goods/, Cart/, Address/, ShopOrder/ and
 * the coupon and special-offer routes of User/): seeded goods (ids "1".."8", their spec options
 * "101", "102".., categories "1".."4" with children "11".."41") with specs, prices in points and
 * stock; a cart per user; orders made from the cart or by buying now, paid with the
 * user's points (users' "integral" falls, stock falls), cancelled, shipped (ship(), the seller's
 * step) and received; addresses; coupons, coupon messages and special offers with read flags.
 *
 * For other endpoint classes: ShopApi.of(server).coupons(uid) is that user's coupon list (seeded on
 * first use), each a map with id (String), uid (String), price (String, money off in yuan),
 * quota (double, least order amount; used when type is "1"), type ("0" general, "1" needs quota),
 * end_time (String date) and used (Boolean; set it to true when a payment takes the coupon).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static stubserver.ApiServer.map;

public class ShopApi {
    private static final Map<ApiServer, ShopApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    static final int FREE_SHIPPING = 200;

    private final ApiServer s;
    /** Top categories: id, name, children [{id, name}]. */
    public final List<Map<String, Object>> cates = new ArrayList<>();
    /** Goods by id: id, cate_id, title, price, market_price, main_picture, other_picture, description, recommend, spec, options. */
    public final Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
    /** Spec options by id: id, goods_id, title ("红色+L"), price, market_price, stock (int). */
    public final Map<String, Map<String, Object>> options = new LinkedHashMap<>();
    final List<String> banners = new ArrayList<>();
    /** Cart rows: id, uid, goods_id, options_id, num (int). */
    public final List<Map<String, Object>> cart = new ArrayList<>();
    /** Addresses: id, uid, name, mobile, province, city, area, address. */
    public final List<Map<String, Object>> addresses = new ArrayList<>();
    public final Map<String, String> defaultAddress = new HashMap<>();
    /** Orders by id: id, uid, status, order_number, create_time, address fields, goods rows, price, freight_way, traces. */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> coupons = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> couponMessages = new HashMap<>();
    /** Special offers: id, title, picture, create_time, jump_url, content; read ids per user. */
    public final List<Map<String, Object>> offers = new ArrayList<>();
    final Map<String, List<String>> offersRead = new HashMap<>();

    public static ShopApi of(ApiServer s) {
        return INSTANCES.get(s);
    }

    static void install(ApiServer s) {
        ShopApi api = new ShopApi(s);
        INSTANCES.put(s, api);
        api.seed();
        api.routes();
    }

    private ShopApi(ApiServer s) {
        this.s = s;
    }

    private void on(String route, ApiServer.Handler h) {
        s.on(route, r -> {
            synchronized (ShopApi.this) {
                return h.handle(r);
            }
        });
    }

    private String id() {
        return String.valueOf(s.ids.incrementAndGet());
    }

    // ---- seed ----

    private void seed() {
        String[][] tree = {{"学习用品", "文具", "书籍"}, {"数码产品", "耳机", "学习机"}, {"生活百货", "水杯", "背包"}, {"礼品卡", "话费卡"}};
        for (String[] t : tree) {
            String top = String.valueOf(cates.size() + 1);
            List<Map<String, Object>> children = new ArrayList<>();
            for (int i = 1; i < t.length; i++) children.add(map("id", top + i, "name", t[i]));
            cates.add(map("id", top, "name", t[0], "children", children));
        }
        for (int i = 1; i <= 3; i++) banners.add(s.picture("Uploads/shop/banner" + i + ".png", 0x3366CC + i * 0x202000));
        goods("文具", "晨光中性笔套装", "15", true, new String[]{"颜色", "黑色", "蓝色", "红色"}, new String[]{"规格", "10支装", "20支装"},
                new Object[]{"黑色+10支装", 120, 30, "黑色+20支装", 220, 12, "蓝色+10支装", 120, 20, "蓝色+20支装", 220, 0, "红色+10支装", 120, 8});
        goods("文具", "护眼笔记本", "9.9", false, new String[]{"规格", "A5", "B5"}, null, new Object[]{"A5", 80, 50, "B5", 100, 40});
        goods("书籍", "牛津高阶英汉双解词典", "169", true, new String[]{"版本", "第9版"}, null, new Object[]{"第9版", 600, 15});
        goods("耳机", "蓝牙耳机", "199", true, new String[]{"颜色", "白色", "黑色"}, null, new Object[]{"白色", 1500, 6, "黑色", 1500, 4});
        goods("学习机", "点读学习机", "599", false, new String[]{"内存", "16G", "32G"}, null, new Object[]{"16G", 5000, 3, "32G", 6000, 2});
        goods("水杯", "不锈钢保温杯", "39", true, new String[]{"颜色", "粉色", "蓝色"}, new String[]{"容量", "350ml", "500ml"},
                new Object[]{"粉色+350ml", 300, 10, "粉色+500ml", 350, 10, "蓝色+350ml", 300, 10, "蓝色+500ml", 350, 10});
        goods("背包", "双肩书包", "129", false, new String[]{"颜色", "黑色", "灰色"}, null, new Object[]{"黑色", 800, 9, "灰色", 800, 9});
        goods("话费卡", "50元话费充值卡", "50", true, new String[]{"面额", "50元"}, null, new Object[]{"50元", 5000, 99});
        String[] offerTitles = {"开学季积分翻倍", "新用户专享优惠券", "邀请好友送积分"};
        for (int i = 0; i < offerTitles.length; i++) {
            String oid = String.valueOf(i + 1);
            offers.add(map("id", oid, "title", offerTitles[i], "picture", s.picture("Uploads/shop/offer" + oid + ".png", 0xE65100 + i * 0x1020),
                    "create_time", String.valueOf(ApiServer.now() - 86400L * (i + 1)),
                    "jump_url", "http://203.0.113.10/index.php/Home/Special/detail/id/" + oid,
                    "content", "<p>" + offerTitles[i] + "：活动期间参与即可获得奖励。</p>"));
        }
    }

    private void goods(String cateName, String title, String marketPrice, boolean recommend, String[] spec1, String[] spec2, Object[] opts) {
        String gid = String.valueOf(goods.size() + 1);
        String cateId = null;
        for (Map<String, Object> c : cates)
            for (Map<String, Object> ch : children(c)) if (ch.get("name").equals(cateName)) cateId = (String) ch.get("id");
        List<Map<String, Object>> spec = new ArrayList<>();
        for (String[] sp : new String[][]{spec1, spec2})
            if (sp != null) spec.add(map("name", sp[0], "value", Arrays.asList(sp).subList(1, sp.length)));
        List<String> optionIds = new ArrayList<>();
        for (int i = 0; i < opts.length; i += 3) {
            String oid = gid + "0" + (i / 3 + 1);
            options.put(oid, map("id", oid, "goods_id", gid, "title", opts[i], "price", String.valueOf(opts[i + 1]),
                    "market_price", marketPrice, "stock", opts[i + 2]));
            optionIds.add(oid);
        }
        String p1 = s.picture("Uploads/shop/goods" + gid + "_1.png", 0x55AA00 + gid.hashCode() % 200 * 0x101);
        String p2 = s.picture("Uploads/shop/goods" + gid + "_2.png", 0x0088CC + gid.hashCode() % 200 * 0x100);
        goods.put(gid, map("id", gid, "cate_id", cateId, "title", title, "price", options.get(optionIds.get(0)).get("price"),
                "market_price", marketPrice, "main_picture", p1, "other_picture", p1 + "," + p2,
                "description", "<p>" + title + "</p><img src=\"http://203.0.113.10/" + p2 + "\"/>", "recommend", recommend,
                "spec", spec, "options", optionIds));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> cate) {
        return (List<Map<String, Object>>) cate.get("children");
    }

    // ---- shared rules ----

    private static int integral(Map<String, Object> u) {
        return (int) Double.parseDouble(String.valueOf(u.get("integral")));
    }

    private static int num(Object o) {
        return Integer.parseInt(String.valueOf(o));
    }

    private Map<String, Object> goodsRow(Map<String, Object> g) {
        return map("id", g.get("id"), "title", g.get("title"), "main_picture", g.get("main_picture"),
                "price", g.get("price"), "market_price", g.get("market_price"));
    }

    private Map<String, Object> option(String goodsId, String optionId) {
        Map<String, Object> o = options.get(optionId);
        if (o == null || !o.get("goods_id").equals(goodsId)) throw new ApiServer.Fail("请选择商品规格");
        return o;
    }

    private Map<String, Object> own(List<Map<String, Object>> rows, String uid, String id, String msg) {
        for (Map<String, Object> m : rows) if (m.get("id").equals(id) && m.get("uid").equals(uid)) return m;
        throw new ApiServer.Fail(msg);
    }

    private Map<String, Object> order(ApiServer.Req r, Map<String, Object> u) {
        Map<String, Object> o = orders.get(r.get("order_id", ""));
        if (o == null || !o.get("uid").equals(u.get("id"))) throw new ApiServer.Fail("订单不存在");
        return o;
    }

    /** A new order (status 100) of goods rows [goods_id, options_id, num]; stock is taken when it is paid. */
    private Map<String, Object> newOrder(Map<String, Object> u, String addressId, List<Object[]> items) {
        Map<String, Object> a = own(addresses, (String) u.get("id"), addressId, "请先设置地址...");
        List<Map<String, Object>> rows = new ArrayList<>();
        int total = 0;
        for (Object[] it : items) {
            Map<String, Object> g = goods.get(String.valueOf(it[0]));
            if (g == null) throw new ApiServer.Fail("商品不存在");
            Map<String, Object> op = option((String) g.get("id"), String.valueOf(it[1]));
            int n = num(it[2]);
            if (n < 1 || n > num(op.get("stock"))) throw new ApiServer.Fail(g.get("title") + "（" + op.get("title") + "）库存不足");
            total += num(op.get("price")) * n;
            rows.add(map("goods_id", g.get("id"), "options_id", op.get("id"), "num", String.valueOf(n), "price", op.get("price"),
                    "main_picture", g.get("main_picture"), "op_name", g.get("title") + " " + op.get("title")));
        }
        String oid = id();
        Map<String, Object> o = map("id", oid, "uid", u.get("id"), "status", "100",
                "order_number", new SimpleDateFormat("yyyyMMdd").format(new Date()) + oid, "create_time", String.valueOf(ApiServer.now()),
                "receiver", a.get("name"), "mobile", a.get("mobile"), "province", a.get("province"), "city", a.get("city"),
                "dist", a.get("area"), "address", a.get("address"), "goods", rows, "price", String.valueOf(total),
                "freight_way", total >= FREE_SHIPPING ? "1" : "2", "traces", new ArrayList<Map<String, Object>>());
        orders.put(oid, o);
        return map("order_id", oid);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("goods");
    }

    private void stock(Map<String, Object> order, int sign) {
        for (Map<String, Object> row : rows(order)) {
            Map<String, Object> op = options.get(row.get("options_id"));
            op.put("stock", num(op.get("stock")) + sign * num(row.get("num")));
        }
    }

    /** The seller ships a paid order (200 -> 300) and the carrier's first traces appear. */
    @SuppressWarnings("unchecked")
    public synchronized void ship(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        if (o == null || !"200".equals(o.get("status"))) throw new IllegalStateException("order not paid: " + orderId);
        o.put("status", "300");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> traces = (List<Map<String, Object>>) o.get("traces");
        traces.add(0, map("AcceptTime", f.format(new Date(now - 3600000)), "AcceptStation", "【北京仓】商家已发货，快递已揽收"));
        traces.add(0, map("AcceptTime", f.format(new Date(now)), "AcceptStation", "快件已到达【" + o.get("city") + "转运中心】"));
    }

    /** A user's coupons (three seeded on first use); see the header for the fields. */
    public synchronized List<Map<String, Object>> coupons(String uid) {
        return coupons.computeIfAbsent(uid, k -> new ArrayList<>(Arrays.asList(
                map("id", id(), "uid", uid, "price", "10", "quota", 0.0, "type", "0", "end_time", "2027-12-31", "used", false),
                map("id", id(), "uid", uid, "price", "20", "quota", 100.0, "type", "1", "end_time", "2027-12-31", "used", false),
                map("id", id(), "uid", uid, "price", "50", "quota", 300.0, "type", "1", "end_time", "2027-06-30", "used", false))));
    }

    List<Map<String, Object>> couponMessages(String uid) {
        return couponMessages.computeIfAbsent(uid, k -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : coupons(uid))
                l.add(map("id", id(), "title", "优惠券到账", "content", "您获得一张" + c.get("price") + "元优惠券，有效期至" + c.get("end_time"),
                        "create_time", String.valueOf(ApiServer.now())));
            return l;
        });
    }

    // ---- routes ----

    private void routes() {
        on("Goods/index", r -> {
            Map<String, Object> u = s.user(r);
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> c : cates.subList(0, 3)) top.add(map("id", c.get("id"), "name", c.get("name")));
            List<Map<String, Object>> banner = new ArrayList<>();
            for (String b : banners) banner.add(map("picture", b));
            return map("integral", String.valueOf(integral(u)), "top_cate", top, "banner", banner);
        });
        on("Goods/goods_recommend", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : goods.values()) if ((Boolean) g.get("recommend")) l.add(goodsRow(g));
            return ApiServer.page(l, r);
        });
        on("Goods/goods_cate_list", r -> {
            List<Map<String, Object>> banner = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) banner.add(map("id", String.valueOf(i + 1), "picture", banners.get(i)));
            return map("banner", banner, "cate", cates);
        });
        on("Goods/goods_list", r -> {
            String cate = r.need("cate_id", "请选择分类");
            List<String> ids = new ArrayList<>(Collections.singletonList(cate));
            for (Map<String, Object> c : cates)
                if (c.get("id").equals(cate)) for (Map<String, Object> ch : children(c)) ids.add((String) ch.get("id"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : goods.values()) if (ids.contains(g.get("cate_id"))) l.add(goodsRow(g));
            boolean up = "1".equals(r.get("price_sort"));
            l.sort((a, b) -> (up ? 1 : -1) * Integer.compare(num(a.get("price")), num(b.get("price"))));
            return ApiServer.page(l, r);
        });
        on("Goods/goods_detail", r -> {
            Map<String, Object> g = goods.get(r.get("goods_id", ""));
            if (g == null) throw new ApiServer.Fail("商品不存在");
            List<Map<String, Object>> opts = new ArrayList<>();
            int stock = 0;
            for (Object oid : (List<?>) g.get("options")) {
                Map<String, Object> o = options.get(oid);
                stock += num(o.get("stock"));
                opts.add(map("id", o.get("id"), "title", o.get("title"), "price", o.get("price"),
                        "market_price", o.get("market_price"), "stock", String.valueOf(o.get("stock"))));
            }
            Map<String, Object> d = goodsRow(g);
            d.put("stock", String.valueOf(stock));
            d.put("other_picture", g.get("other_picture"));
            d.put("description", g.get("description"));
            d.put("spec", g.get("spec"));
            d.put("spec_options", opts);
            return d;
        });

        on("Cart/add_cart", r -> {
            String uid = (String) s.user(r).get("id");
            Map<String, Object> op = option(r.get("goods_id", ""), r.get("options_id", ""));
            int n = Math.max(1, r.getInt("num", 1));
            Map<String, Object> row = null;
            for (Map<String, Object> c : cart) if (c.get("uid").equals(uid) && c.get("options_id").equals(op.get("id"))) row = c;
            int total = n + (row == null ? 0 : num(row.get("num")));
            if (total > num(op.get("stock"))) throw new ApiServer.Fail("库存不足");
            if (row == null) cart.add(map("id", id(), "uid", uid, "goods_id", op.get("goods_id"), "options_id", op.get("id"), "num", total));
            else row.put("num", total);
            return new ApiServer.Reply(1, "已加入购物车", null);
        });
        on("Cart/index", r -> {
            String uid = (String) s.user(r).get("id");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : cart) {
                if (!c.get("uid").equals(uid)) continue;
                Map<String, Object> g = goods.get(c.get("goods_id")), op = options.get(c.get("options_id"));
                l.add(map("id", c.get("id"), "goods_id", g.get("id"), "num", String.valueOf(c.get("num")), "price", op.get("price"),
                        "title", g.get("title"), "main_picture", g.get("main_picture"), "op_name", op.get("title")));
            }
            return map("free_shipping_integral", String.valueOf(FREE_SHIPPING), "list", l);
        });
        on("Cart/set_num", r -> {
            Map<String, Object> row = own(cart, (String) s.user(r).get("id"), r.get("cart_id", ""), "购物车中没有该商品");
            int n = r.getInt("num", 0);
            if (n < 1) throw new ApiServer.Fail("数量至少为1");
            if (n > num(options.get(row.get("options_id")).get("stock"))) throw new ApiServer.Fail("库存不足");
            row.put("num", n);
            return new ApiServer.Reply(1, "修改成功", null);
        });
        on("Cart/remove_cart", r -> {
            cart.remove(own(cart, (String) s.user(r).get("id"), r.get("cart_id", ""), "购物车中没有该商品"));
            return new ApiServer.Reply(1, "删除成功", null);
        });

        on("Address/index", r -> {
            String uid = (String) s.user(r).get("id");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : addresses) if (a.get("uid").equals(uid)) l.add(a);
            return l;
        });
        ApiServer.Handler save = r -> {
            String uid = (String) s.user(r).get("id");
            boolean edit = r.get("address_id") != null;
            Map<String, Object> a = edit ? own(addresses, uid, r.get("address_id"), "地址不存在") : map("id", id(), "uid", uid);
            a.put("name", r.need("name", "请输入收货人姓名"));
            String mobile = r.need("mobile", "请输入手机号码");
            if (!mobile.matches("1\\d{10}")) throw new ApiServer.Fail("请输入正确的手机号码");
            a.put("mobile", mobile);
            a.put("province", r.need("province", "请选择所在地区"));
            a.put("city", r.get("city", ""));
            a.put("area", r.get("area", ""));
            a.put("address", r.need("address", "请输入详细地址"));
            if (!edit) addresses.add(a);
            defaultAddress.putIfAbsent(uid, (String) a.get("id"));
            return new ApiServer.Reply(1, edit ? "修改成功" : "添加成功", null);
        };
        on("Address/add_address", save);
        on("Address/edit_address", save);
        on("Address/set_default_address", r -> {
            String uid = (String) s.user(r).get("id");
            defaultAddress.put(uid, (String) own(addresses, uid, r.get("address_id", ""), "地址不存在").get("id"));
            return new ApiServer.Reply(1, "设置成功", null);
        });
        on("Address/default_address", r -> {
            String uid = (String) s.user(r).get("id");
            String aid = defaultAddress.get(uid);
            if (aid == null) throw new ApiServer.Fail("暂无默认地址");
            return own(addresses, uid, aid, "暂无默认地址");
        });

        on("ShopOrder/order_down", r -> {
            Map<String, Object> u = s.user(r);
            List<Map<String, Object>> picked = new ArrayList<>();
            for (String cid : r.need("cart_ids", "请选择商品").split(",")) picked.add(own(cart, (String) u.get("id"), cid, "购物车中没有该商品"));
            List<Object[]> items = new ArrayList<>();
            for (Map<String, Object> c : picked) items.add(new Object[]{c.get("goods_id"), c.get("options_id"), c.get("num")});
            Map<String, Object> d = newOrder(u, r.get("address_id", ""), items);
            cart.removeAll(picked);
            return new ApiServer.Reply(1, "下单成功", d);
        });
        on("ShopOrder/buy_now", r -> {
            Map<String, Object> u = s.user(r);
            List<Object[]> items = new ArrayList<>();
            items.add(new Object[]{r.get("goods_id", ""), r.get("options_id", ""), r.get("num", "1")});
            return new ApiServer.Reply(1, "下单成功", newOrder(u, r.get("address_id", ""), items));
        });
        on("ShopOrder/get_pay_info", r -> {
            Map<String, Object> u = s.user(r);
            Map<String, Object> o = order(r, u);
            if (!"100".equals(o.get("status"))) throw new ApiServer.Fail("该订单无需支付");
            int n = 0;
            for (Map<String, Object> row : rows(o)) n += num(row.get("num"));
            return map("price", o.get("price"), "integral", String.valueOf(integral(u)), "goods_num", String.valueOf(n));
        });
        on("ShopOrder/pay", r -> {
            Map<String, Object> u = s.user(r);
            Map<String, Object> o = order(r, u);
            if (!"100".equals(o.get("status"))) throw new ApiServer.Fail("该订单无需支付");
            int price = num(o.get("price"));
            if (integral(u) < price) throw new ApiServer.Fail("积分不足");
            for (Map<String, Object> row : rows(o))
                if (num(options.get(row.get("options_id")).get("stock")) < num(row.get("num"))) throw new ApiServer.Fail("库存不足");
            stock(o, -1);
            u.put("integral", String.valueOf(integral(u) - price));
            o.put("status", "200");
            return new ApiServer.Reply(1, "支付成功", null);
        });
        on("ShopOrder/index", r -> {
            String uid = (String) s.user(r).get("id"), st = r.get("order_status", "0");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : orders.values()) {
                if (!o.get("uid").equals(uid) || !("0".equals(st) || st.equals(o.get("status")))) continue;
                List<Map<String, Object>> g = rows(o);
                l.add(0, map("id", o.get("id"), "status", o.get("status"), "create_time", o.get("create_time"),
                        "main_picture", g.get(0).get("main_picture"),
                        "op_name", g.get(0).get("op_name") + (g.size() > 1 ? " 等" + g.size() + "件商品" : ""), "price", o.get("price")));
            }
            return ApiServer.page(l, r);
        });
        on("ShopOrder/order_detail", r -> {
            Map<String, Object> o = order(r, s.user(r));
            Map<String, Object> d = new LinkedHashMap<>(o);
            d.remove("uid");
            d.remove("traces");
            int n = 0;
            List<Map<String, Object>> g = new ArrayList<>();
            for (Map<String, Object> row : rows(o)) {
                n += num(row.get("num"));
                g.add(map("num", row.get("num"), "price", row.get("price"), "main_picture", row.get("main_picture"), "op_name", row.get("op_name")));
            }
            d.put("goods", g);
            d.put("goods_num", String.valueOf(n));
            d.put("hot_line", "400-800-1234");
            return d;
        });
        on("ShopOrder/cancel_order", r -> {
            Map<String, Object> u = s.user(r);
            Map<String, Object> o = order(r, u);
            Object st = o.get("status");
            if ("200".equals(st)) {
                stock(o, 1);
                u.put("integral", String.valueOf(integral(u) + num(o.get("price"))));
            } else if (!"100".equals(st)) {
                throw new ApiServer.Fail("当前订单状态不能取消");
            }
            o.put("status", "-100");
            return new ApiServer.Reply(1, "订单已取消", null);
        });
        on("ShopOrder/complete_order", r -> {
            Map<String, Object> o = order(r, s.user(r));
            if (!"300".equals(o.get("status"))) throw new ApiServer.Fail("订单尚未发货");
            o.put("status", "666");
            return new ApiServer.Reply(1, "已确认收货", null);
        });
        on("ShopOrder/express_detail", r -> {
            Map<String, Object> o = order(r, s.user(r));
            if (!"300".equals(o.get("status")) && !"666".equals(o.get("status"))) throw new ApiServer.Fail("暂无物流信息");
            return map("traces", o.get("traces"));
        });

        on("User/coupon_list", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : coupons((String) s.user(r).get("id"))) {
                if ((Boolean) c.get("used")) continue;
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.remove("uid");
                l.add(m);
            }
            return ApiServer.page(l, r);
        });
        on("User/coupon_message_list", r -> ApiServer.page(couponMessages((String) s.user(r).get("id")), r));
        on("User/remove_coupon_message", r -> {
            List<String> ids = Arrays.asList(r.need("msg_id", "请选择要删除的消息").split(","));
            couponMessages((String) s.user(r).get("id")).removeIf(m -> ids.contains(m.get("id")));
            return new ApiServer.Reply(1, "删除成功", null);
        });
        on("User/special_offers_list", r -> {
            List<String> read = offersRead.computeIfAbsent((String) s.user(r).get("id"), k -> new ArrayList<>());
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : offers)
                l.add(map("id", o.get("id"), "title", o.get("title"), "picture", o.get("picture"), "create_time", o.get("create_time"),
                        "is_read", read.contains(o.get("id")) ? "1" : "0"));
            return ApiServer.page(l, r);
        });
        on("User/read_special_offers", r -> {
            List<String> read = offersRead.computeIfAbsent((String) s.user(r).get("id"), k -> new ArrayList<>());
            String id = offer(r.get("special_id", "")).get("id").toString();
            if (!read.contains(id)) read.add(id);
            return new ApiServer.Reply(1, "已读", null);
        });
        on("User/special_offers_detail", r -> {
            s.user(r);
            return offer(r.get("special_id", ""));
        });
    }

    private Map<String, Object> offer(String id) {
        for (Map<String, Object> o : offers) if (o.get("id").equals(id)) return o;
        throw new ApiServer.Fail("活动不存在");
    }
}
