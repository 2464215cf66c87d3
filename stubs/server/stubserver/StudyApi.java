/*
 * Stand-in endpoints for "my study" (area A3): the 1-to-1 orders of BookingApi.of(s).orders as the
 * student sees and moves them (my_study, detail, pay by balance with a coupon, start, finish, cancel
 * with fine and refund, rating, history, balance detail), open classes (sorted and filtered list,
 * detail, enrolment, payment, start/finish/cancel, my orders, history), leave-messages, fee rules.
 * Alipay/WeChat answers carry an order string; the order stays unpaid (the billing stand-ins say so).
 *
 * Shared state (StudyApi.of(server)):
 *  classes    - open classes: id, teacher_id, course_name, task_name, start/end (epoch ms), address,
 *               latitude/longitude double, province, city, district, proper, price int,
 *               partake_num int, enrolled int (seats taken before the stand-in started).
 *  enrolls    - one per enrolment (add_enroll_queue): ocs_id, order_id (class id), user_id,
 *               status int (100, 300 once started), ocs_status int (0 unpaid, 1 paid, 2 in class,
 *               3 done, -1 cancelled), paid int, pay_time, pay_methods, started long (ms), trained long (s).
 *  messages   - order id, or "order id/ocs id" -> leave-message records.
 *  balanceLog - user id -> balance changes {order_id, price (signed), title, create_time}.
 * 1-to-1 orders gain here: class_status "1"/"2", started (ms), trained (s), pay_time, pay_methods,
 *  end_time (ms), update_time, fine, refund, is_comment, content, score; pay_all_price becomes the
 *  amount paid. A pending order whose start time has passed turns 50 (expired).
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StudyApi {
    private static final Map<ApiServer, StudyApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    public static final String RULES = "开课前24小时以上取消全额退款，24小时内取消扣除20%违约金";
    static final String[] PROPER = {"初学", "初中", "中级", "中高", "高级"};
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public final List<Map<String, Object>> classes = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> enrolls = new CopyOnWriteArrayList<>();
    public final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> balanceLog = new ConcurrentHashMap<>();
    private final ApiServer s;

    private StudyApi(ApiServer s) {
        this.s = s;
    }

    public static StudyApi of(ApiServer s) {
        return ALL.get(s);
    }

    static void install(ApiServer s) {
        StudyApi a = new StudyApi(s);
        ALL.put(s, a);
        a.seed();
        s.on("Order/my_study", a::myStudy);
        s.on("Order/detail", r -> a.detail(a.order(r)));
        s.on("Order/start_class", a::startClass);
        s.on("Order/end_class", a::endClass);
        s.on("Order/cancel_order", a::cancelOrder);
        s.on("Order/order_comment", a::comment);
        s.on("Order/history_order", a::history);
        s.on("Order/get_can_use_coupon", r -> a.canUse(s.user(r), a.total(a.order(r))));
        s.on("Order/buy", a::buy);
        s.on("User/balance_detail", a::balanceDetail);
        s.on("Teacher/charge_rules", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int p : BookingApi.PRICES) list.add(ApiServer.map("price", String.valueOf(p)));
            return list;
        });
        s.on("Class/leave_message_record", r -> a.records(a.order(r).get("id")));
        s.on("Class/leave_message", r -> a.leave(r, a.order(r).get("id")));
        s.on("Class/open_class_leave_message_record", r -> a.records(a.msgKey(r)));
        s.on("Class/open_class_leave_message", r -> a.leave(r, a.msgKey(r)));
        s.on("OpenClassOrder/index", a::openIndex);
        s.on("OpenClassOrder/enroll_detail", a::enrollDetail);
        s.on("OpenClassOrder/add_enroll_queue", a::enroll);
        s.on("OpenClassOrder/order_detail", r -> a.ocsDetail(a.ocs(r)));
        s.on("OpenClassOrder/get_can_use_coupon", r -> a.canUse(s.user(r), (Integer) a.openClass(a.ocs(r)).get("price")));
        s.on("OpenClassOrder/buy", a::buyOpen);
        s.on("OpenClassOrder/start_open_class", a::startOpen);
        s.on("OpenClassOrder/end_open_class", a::endOpen);
        s.on("OpenClassOrder/cancel_order", a::cancelOpen);
        s.on("OpenClassOrder/all_order", r -> a.myOpen(r, false));
        s.on("OpenClassOrder/history_order", r -> a.myOpen(r, true));
    }

    // ---- seed ----

    private void seed() {
        Object[][] rows = {
                // teacher, course, task, day, hour, address, lat, lng, province, city, district, proper, price, seats, taken
                {"1", 1, "古诗词鉴赏", 1, 14, "北京市东城区景山前街4号", 39.9163, 116.3972, "北京市", "北京市", "东城区", 0, 50, 20, 6},
                {"2", 3, "英语口语角", 1, 19, "北京市西城区西长安街1号", 39.9087, 116.3975, "北京市", "北京市", "西城区", 1, 40, 15, 12},
                {"3", 2, "几何入门", 2, 9, "北京市东城区东直门南大街", 39.9289, 116.4160, "北京市", "北京市", "东城区", 2, 60, 10, 3},
                {"4", 6, "钢琴基础", 2, 15, "北京市西城区广安门内大街", 39.8990, 116.3830, "北京市", "北京市", "西城区", 0, 80, 8, 1},
                {"5", 4, "力学实验", 3, 10, "北京市海淀区中关村大街", 39.9990, 116.3260, "北京市", "北京市", "海淀区", 3, 70, 30, 25},
                {"1", 2, "数学思维", 3, 16, "北京市东城区王府井大街", 39.9150, 116.4100, "北京市", "北京市", "东城区", 2, 55, 25, 9},
                {"3", 4, "电学基础", 4, 9, "北京市东城区北京站", 39.9020, 116.4270, "北京市", "北京市", "东城区", 1, 45, 20, 4},
                {"5", 5, "化学趣味实验", 4, 14, "北京市海淀区学院路", 39.9920, 116.3530, "北京市", "北京市", "海淀区", 0, 65, 12, 11},
                {"2", 3, "英文写作", 5, 10, "北京市西城区金融街", 39.9150, 116.3600, "北京市", "北京市", "西城区", 4, 90, 10, 2},
                {"1", 1, "阅读理解", 5, 15, "北京市东城区南锣鼓巷", 39.9370, 116.4030, "北京市", "北京市", "东城区", 2, 35, 30, 14},
                {"4", 6, "钢琴进阶", 6, 9, "北京市朝阳区三里屯路", 39.9330, 116.4550, "北京市", "北京市", "朝阳区", 4, 120, 6, 0},
                {"3", 2, "代数提高", 6, 14, "北京市朝阳区建国门外大街", 39.9080, 116.4470, "北京市", "北京市", "朝阳区", 3, 75, 15, 7},
                {"6", 3, "剑桥英语", 2, 10, "上海市黄浦区人民大道", 31.2304, 121.4737, "上海市", "上海市", "黄浦区", 2, 85, 20, 5},
                {"7", 1, "作文提高", 3, 14, "上海市静安区南京西路", 31.2231, 121.4450, "上海市", "上海市", "静安区", 1, 60, 20, 8},
        };
        for (int i = 0; i < rows.length; i++) {
            Object[] w = rows[i];
            long start = day((Integer) w[3], (Integer) w[4]);
            classes.add(ApiServer.map("id", String.valueOf(501 + i), "teacher_id", w[0],
                    "course_name", BookingApi.COURSES[(Integer) w[1] - 1], "task_name", w[2], "start", start,
                    "end", start + 2 * 3600_000L, "address", w[5], "latitude", w[6], "longitude", w[7],
                    "province", w[8], "city", w[9], "district", w[10], "proper", PROPER[(Integer) w[11]],
                    "price", w[12], "partake_num", w[13], "enrolled", w[14]));
        }
    }

    /** Epoch ms of hour:00 on the day `days` from today. */
    private static long day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---- shared rules ----

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static double money(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String plain(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    static int num(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }

    /** Adds delta to the user's balance (kept in the type the account stand-in stores) and logs it. */
    void addBalance(Map<String, Object> u, double delta, String orderId, String title) {
        Object old = u.get("balance");
        double now = money(old) + delta;
        u.put("balance", old instanceof Number ? (Object) now : String.format("%.2f", now));
        balanceLog.computeIfAbsent((String) u.get("id"), k -> new CopyOnWriteArrayList<>()).add(0, ApiServer.map(
                "order_id", orderId, "price", plain(delta), "title", title, "create_time", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis())));
    }

    /** The user's coupons (ShopApi), each {id, price, quota, type "0" general / "1" with quota, used}. */
    List<Map<String, Object>> coupons(Map<String, Object> u) {
        return ShopApi.of(s).coupons((String) u.get("id"));
    }

    static boolean usable(Map<String, Object> c, double amount) {
        return !Boolean.TRUE.equals(c.get("used")) && ("0".equals(String.valueOf(c.get("type"))) || amount >= money(c.get("quota")));
    }

    private Object canUse(Map<String, Object> u, double amount) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : coupons(u)) if (usable(c, amount)) list.add(c);
        return ApiServer.map("balance", String.format("%.2f", money(u.get("balance"))), "coupon", list);
    }

    /**
     * Pays `amount` less the coupon: by balance (method 1) the money goes off the balance and done
     * runs; Alipay (2) / WeChat (3) answer with the order string for the client, nothing is paid.
     */
    private Object pay(ApiServer.Req r, Map<String, Object> u, double amount, String orderId, String title, PayDone done) {
        String method = r.get("payment_method", "1");
        Map<String, Object> coupon = null;
        String cid = r.get("coupon_id", "");
        if (!cid.isEmpty()) {
            for (Map<String, Object> c : coupons(u)) if (cid.equals(String.valueOf(c.get("id")))) coupon = c;
            if (coupon == null || Boolean.TRUE.equals(coupon.get("used"))) throw new ApiServer.Fail("优惠券不可用");
            if (!usable(coupon, amount)) throw new ApiServer.Fail("未达到优惠券使用要求");
        }
        double payable = Math.max(0, amount - (coupon == null ? 0 : money(coupon.get("price"))));
        if ("2".equals(method)) {
            return new ApiServer.Reply(1, "正在调起支付宝", ApiServer.map("pay_style", "2", "datum",
                    "app_id=2016000000000000&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + orderId
                            + "\",\"total_amount\":\"" + plain(payable) + "\"}&sign=unsigned"));
        }
        if ("3".equals(method)) {
            String json = ApiServer.GSON.toJson(ApiServer.map("appId", "YOUR_WX_APP_ID", "partnerId", "1900000109",
                    "prepayId", "wx" + orderId, "nonceStr", Long.toHexString(System.nanoTime()),
                    "timeStamp", String.valueOf(ApiServer.now()), "sign", "unsigned"));
            String tail = ",\"package\":\"Sign=WXPay\"}";
            while (tail.length() < 26) tail = " " + tail;
            return new ApiServer.Reply(1, "正在调起微信支付", ApiServer.map("pay_style", "3",
                    "datum", json.substring(0, json.length() - 1) + tail));
        }
        if (!"1".equals(method)) throw new ApiServer.Fail("支付方式错误");
        if (money(u.get("balance")) < payable) throw new ApiServer.Fail("余额不足，请选择其他支付方式");
        addBalance(u, -payable, orderId, title);
        if (coupon != null) coupon.put("used", true);
        done.paid((int) Math.round(payable), fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
        return new ApiServer.Reply(1, "支付成功", ApiServer.map("pay_style", "1", "datum", ""));
    }

    interface PayDone {
        void paid(int paid, String time);
    }

    /** 20% of what was paid when cancelled less than 24 hours before the start, else nothing. */
    static int fine(int paid, long start) {
        return start - System.currentTimeMillis() < 24 * 3600_000L ? paid / 5 : 0;
    }

    // ---- 1-to-1 orders ----

    private Map<String, Object> order(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String id = r.need("order_id", "缺少订单号");
        for (Map<String, Object> o : BookingApi.of(s).orders) {
            if (o.get("id").equals(id) && o.get("user_id").equals(u.get("id"))) {
                if (num(o.get("status")) == 100 && (Long) o.get("class_start_time") < System.currentTimeMillis()) o.put("status", 50);
                return o;
            }
        }
        throw new ApiServer.Fail("订单不存在");
    }

    private Map<String, Object> teacherOf(Map<String, Object> o) {
        return "0".equals(o.get("teacher_id")) ? null : BookingApi.of(s).teacher((String) o.get("teacher_id"));
    }

    private int total(Map<String, Object> o) {
        return num(o.get("pay_all_price"));
    }

    private long trained(Map<String, Object> o) {
        long t = o.get("trained") == null ? 0 : (Long) o.get("trained");
        if (num(o.get("status")) == 300 && "2".equals(o.get("class_status"))) t += (System.currentTimeMillis() - (Long) o.get("started")) / 1000;
        return t;
    }

    private Object myStudy(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>(BookingApi.of(s).orders);
        Collections.reverse(mine);
        for (Map<String, Object> o : mine) {
            if (!o.get("user_id").equals(u.get("id"))) continue;
            if (num(o.get("status")) == 100 && (Long) o.get("class_start_time") < System.currentTimeMillis()) o.put("status", 50);
            Map<String, Object> t = teacherOf(o);
            rows.add(ApiServer.map("id", o.get("id"), "status", o.get("status"), "teacher_id", Integer.parseInt((String) o.get("teacher_id")),
                    "class_start_time", fmt("yyyy-MM-dd HH:mm", (Long) o.get("class_start_time")), "class_time", o.get("class_time"),
                    "class_address", o.get("class_address"), "course_category", o.get("course_category"),
                    "full_name", t == null ? "" : t.get("full_name")));
        }
        return ApiServer.page(rows, r);
    }

    private Object detail(Map<String, Object> o) {
        Map<String, Object> t = teacherOf(o);
        long trained = trained(o);
        Long end = (Long) o.get("end_time");
        return ApiServer.map("id", o.get("id"), "class_start_time", fmt("yyyy-MM-dd HH:mm", (Long) o.get("class_start_time")),
                "class_time", o.get("class_time"), "class_address", o.get("class_address"),
                "course_category", o.get("course_category"), "teacher_level", o.get("teacher_level"),
                "status", String.valueOf(o.get("status")), "class_status", o.get("class_status") == null ? "1" : o.get("class_status"),
                "trained", clock(trained), "trained_seconds", String.valueOf(trained),
                "update_time", o.get("update_time"), "fine", o.get("fine"), "refund", o.get("refund"),
                "is_comment", o.get("is_comment") == null ? "0" : o.get("is_comment"), "content", o.get("content"),
                "score", o.get("score") == null ? 0 : o.get("score"), "is_content", 1,
                "comment_expire", end != null && System.currentTimeMillis() - end > 7 * 86400_000L ? 1 : 0,
                "level", String.valueOf(t == null ? o.get("level") : t.get("level")),
                "full_name", t == null ? "" : t.get("full_name"), "headimg", t == null ? "" : t.get("headimg"),
                "total_length", t == null ? "0" : String.valueOf(num(t.get("total_length")) / 3600),
                "fans", t == null ? "0" : String.valueOf(BookingApi.fans(t)), "mobile", t == null ? "" : t.get("mobile"),
                "pay_all_price", total(o), "pay_time", o.get("pay_time") == null ? "" : o.get("pay_time"),
                "pay_methods", o.get("pay_methods") == null ? "未支付" : o.get("pay_methods"));
    }

    private synchronized Object buy(ApiServer.Req r) {
        final Map<String, Object> o = order(r);
        if (num(o.get("status")) != 100) throw new ApiServer.Fail(num(o.get("status")) == 50 ? "订单已失效" : "订单已支付");
        if (teacherOf(o) == null) throw new ApiServer.Fail("请先选择老师");
        return pay(r, s.user(r), total(o), (String) o.get("id"), "约课支付", (paid, time) -> {
            o.put("pay_all_price", paid);
            o.put("pay_time", time);
            o.put("pay_methods", "余额支付");
            o.put("class_status", "1");
            o.put("status", 200);
        });
    }

    private synchronized Object startClass(ApiServer.Req r) {
        Map<String, Object> o = order(r);
        int st = num(o.get("status"));
        if (st != 200 && !(st == 300 && "1".equals(o.get("class_status")))) throw new ApiServer.Fail("当前订单不能开始上课");
        o.put("status", 300);
        o.put("class_status", "2");
        o.put("started", System.currentTimeMillis());
        return new ApiServer.Reply(1, "已开始上课", null);
    }

    private synchronized Object endClass(ApiServer.Req r) {
        Map<String, Object> o = order(r);
        if (num(o.get("status")) == 666) throw new ApiServer.Fail("课程已完成");
        if (num(o.get("status")) != 300 || "1".equals(o.get("class_status"))) throw new ApiServer.Fail("课程还未开始");
        o.put("trained", trained(o));
        o.put("status", 666);
        o.put("end_time", System.currentTimeMillis());
        o.put("is_comment", "0");
        return new ApiServer.Reply(1, "课程已完成", null);
    }

    private synchronized Object cancelOrder(ApiServer.Req r) {
        Map<String, Object> o = order(r);
        int st = num(o.get("status"));
        if (st == -404) throw new ApiServer.Fail("订单已取消！");
        if (st == 100 || st == 50) throw new ApiServer.Fail("订单未支付");
        if (st != 200 && !(st == 300 && "1".equals(o.get("class_status")))) throw new ApiServer.Fail("课程已开始，不能取消");
        int paid = total(o), fine = fine(paid, (Long) o.get("class_start_time"));
        addBalance(s.user(r), paid - fine, (String) o.get("id"), "取消约课退款");
        o.put("fine", String.valueOf(fine));
        o.put("refund", String.valueOf(paid - fine));
        o.put("update_time", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
        o.put("status", -404);
        return new ApiServer.Reply(1, "取消成功", null);
    }

    private synchronized Object comment(ApiServer.Req r) {
        Map<String, Object> o = order(r);
        Map<String, Object> u = s.user(r);
        if (num(o.get("status")) != 666) throw new ApiServer.Fail("课程完成后才能评价");
        if ("1".equals(o.get("is_comment"))) throw new ApiServer.Fail("已评价过该订单");
        if (System.currentTimeMillis() - (Long) o.get("end_time") > 7 * 86400_000L) throw new ApiServer.Fail("评价已过期");
        int score = r.getInt("score", 0);
        if (score < 1 || score > 5) throw new ApiServer.Fail("请选择评分");
        String content = r.need("content", "请输入评论内容！");
        o.put("score", score);
        o.put("content", content);
        o.put("is_comment", "1");
        BookingApi.of(s).comments.computeIfAbsent((String) o.get("teacher_id"), k -> new CopyOnWriteArrayList<>()).add(0,
                ApiServer.map("headimg", u.get("headimg") == null ? "" : u.get("headimg"), "nickname", u.get("nickname"),
                        "score", score, "content", content, "create_time", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis())));
        return new ApiServer.Reply(1, "评价成功", null);
    }

    private Object history(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : BookingApi.of(s).orders) {
            if (!o.get("user_id").equals(u.get("id")) || num(o.get("status")) != 666) continue;
            Map<String, Object> t = teacherOf(o);
            rows.add(0, ApiServer.map("id", o.get("id"), "class_start_time", fmt("yyyy-MM-dd HH:mm", (Long) o.get("class_start_time")),
                    "class_time", o.get("class_time"), "course_category", o.get("course_category"),
                    "full_name", t == null ? "" : t.get("full_name"), "pay_all_price", total(o)));
        }
        return ApiServer.map("count", String.valueOf(rows.size()), "list", ApiServer.page(rows, r));
    }

    private Object balanceDetail(ApiServer.Req r) {
        Map<String, Object> o = order(r);
        Map<String, Object> d = (Map<String, Object>) detail(o);
        d.put("nickname", d.get("full_name"));
        d.put("level", Integer.parseInt((String) d.get("level")));
        d.put("fine", o.get("fine") == null ? 0 : Integer.parseInt((String) o.get("fine")));
        d.put("refund", o.get("refund") == null ? 0 : Integer.parseInt((String) o.get("refund")));
        return d;
    }

    // ---- leave messages ----

    private String msgKey(ApiServer.Req r) {
        Map<String, Object> e = ocs(r);
        return e.get("order_id") + "/" + e.get("ocs_id");
    }

    private Object records(Object key) {
        List<Map<String, Object>> list = messages.get(String.valueOf(key));
        return list == null ? new ArrayList<>() : list;
    }

    private Object leave(ApiServer.Req r, Object key) {
        String message = r.need("message", "请输入留言内容");
        Map<String, Object> m = ApiServer.map("message", message, "create_time", fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()),
                "address", "", "latitude", "", "longitude", "");
        if ("1".equals(r.get("send_address"))) {
            m.put("address", r.need("address", "请选择地址"));
            m.put("latitude", r.need("latitude", "请选择地址"));
            m.put("longitude", r.need("longitude", "请选择地址"));
        }
        messages.computeIfAbsent(String.valueOf(key), k -> new CopyOnWriteArrayList<>()).add(m);
        return new ApiServer.Reply(1, "留言成功", null);
    }

    // ---- open classes ----

    private Map<String, Object> openClass(Map<String, Object> e) {
        for (Map<String, Object> c : classes) if (c.get("id").equals(e.get("order_id"))) return c;
        throw new ApiServer.Fail("公开课不存在");
    }

    private Map<String, Object> openClass(ApiServer.Req r) {
        return openClass(ApiServer.map("order_id", r.need("order_id", "缺少公开课")));
    }

    private int enrolled(Map<String, Object> c) {
        int n = (Integer) c.get("enrolled");
        for (Map<String, Object> e : enrolls) if (e.get("order_id").equals(c.get("id")) && num(e.get("ocs_status")) >= 0) n++;
        return n;
    }

    /** The user's enrolment named by ocs_id (and order_id when sent). */
    private Map<String, Object> ocs(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String id = r.need("ocs_id", "缺少报名号"), orderId = r.get("order_id");
        for (Map<String, Object> e : enrolls) {
            if (e.get("ocs_id").equals(id) && e.get("user_id").equals(u.get("id")) && (orderId == null || orderId.equals(e.get("order_id")))) return e;
        }
        throw new ApiServer.Fail("订单不存在");
    }

    private Map<String, Object> classInfo(Map<String, Object> c) {
        Map<String, Object> t = BookingApi.of(s).teacher((String) c.get("teacher_id"));
        long start = (Long) c.get("start");
        return ApiServer.map("id", c.get("id"), "course_name", c.get("course_name"), "task_name", c.get("task_name"),
                "month_day", fmt("MM月dd日", start), "start_hour_minute", fmt("HH:mm", start), "end_hour_minute", fmt("HH:mm", (Long) c.get("end")),
                "address", c.get("address"), "latitude", String.valueOf(c.get("latitude")), "longitude", String.valueOf(c.get("longitude")),
                "price", String.valueOf(c.get("price")), "partake_num", String.valueOf(c.get("partake_num")),
                "enroll_num", String.valueOf(enrolled(c)), "teacher_id", t.get("id"), "full_name", t.get("full_name"),
                "headimg", t.get("headimg"), "level", t.get("level"), "fans", String.valueOf(BookingApi.fans(t)),
                "mobile", t.get("mobile"), "total_length", String.valueOf(t.get("total_length")), "cancel_rules_str", RULES);
    }

    private static boolean sameCity(Object a, String b) {
        return String.valueOf(a).replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    private Object openIndex(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String city = r.get("city", ""), district = r.get("district", ""), course = r.get("course_name", ""), proper = r.get("proper", "");
        final double lat = money(r.get("lat", "0")), lng = money(r.get("lng", "0"));
        String day = r.get("start_time", "").isEmpty() ? "" : fmt("yyyyMMdd", Long.parseLong(r.get("start_time")) * 1000);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : classes) {
            if ((Long) c.get("start") < System.currentTimeMillis()) continue;
            if (!city.isEmpty() && !sameCity(c.get("city"), city)) continue;
            if (!district.isEmpty() && !district.equals(c.get("district"))) continue;
            if (!course.isEmpty() && !course.equals(c.get("course_name"))) continue;
            if (!proper.isEmpty() && !proper.equals(c.get("proper"))) continue;
            if (!day.isEmpty() && !day.equals(fmt("yyyyMMdd", (Long) c.get("start")))) continue;
            Map<String, Object> row = classInfo(c);
            row.put("distance", String.format("%.1f", BookingApi.km(lat, lng, (Double) c.get("latitude"), (Double) c.get("longitude"))));
            row.put("praise", BookingApi.of(s).teacher((String) c.get("teacher_id")).get("praise"));
            row.put("start", c.get("start"));
            list.add(row);
        }
        String sort = r.get("sort_way", "");
        Comparator<Map<String, Object>> by = "1".equals(sort) ? Comparator.comparingDouble(m -> money(m.get("distance")))
                : "2".equals(sort) ? Comparator.comparing(m -> -(Integer) m.get("praise"))
                : "3".equals(sort) ? Comparator.comparing(m -> -Integer.parseInt((String) m.get("enroll_num")))
                : Comparator.comparing(m -> (Long) m.get("start"));
        list.sort(by);
        int done = 0;
        for (Map<String, Object> e : enrolls) if (e.get("user_id").equals(u.get("id")) && num(e.get("ocs_status")) == 3) done++;
        return ApiServer.map("complete_order_num", String.valueOf(done), "list", ApiServer.page(list, r));
    }

    private Object enrollDetail(ApiServer.Req r) {
        s.user(r);
        Map<String, Object> c = openClass(r);
        Map<String, Object> d = classInfo(c);
        d.put("status", (Long) c.get("start") < System.currentTimeMillis() ? "200" : "100");
        return d;
    }

    private synchronized Object enroll(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        Map<String, Object> c = openClass(r);
        for (Map<String, Object> e : enrolls) {
            if (!e.get("order_id").equals(c.get("id")) || !e.get("user_id").equals(u.get("id"))) continue;
            if (num(e.get("ocs_status")) == 0) return ApiServer.map("ocs_id", e.get("ocs_id"));
            if (num(e.get("ocs_status")) > 0) throw new ApiServer.Fail("您已报名该公开课");
        }
        if ((Long) c.get("start") < System.currentTimeMillis()) throw new ApiServer.Fail("报名已结束");
        if (enrolled(c) >= (Integer) c.get("partake_num")) throw new ApiServer.Fail("报名人数已满");
        String ocsId = String.valueOf(s.ids.incrementAndGet());
        enrolls.add(ApiServer.map("ocs_id", ocsId, "order_id", c.get("id"), "user_id", u.get("id"), "status", 100, "ocs_status", 0,
                "paid", 0, "pay_time", "", "pay_methods", "未支付", "trained", 0L));
        return ApiServer.map("ocs_id", ocsId);
    }

    private long trainedOpen(Map<String, Object> e) {
        long t = (Long) e.get("trained");
        if (num(e.get("ocs_status")) == 2) t += (System.currentTimeMillis() - (Long) e.get("started")) / 1000;
        return t;
    }

    private Object ocsDetail(Map<String, Object> e) {
        Map<String, Object> d = classInfo(openClass(e));
        d.put("ocs_id", e.get("ocs_id"));
        d.put("status", e.get("status"));
        d.put("ocs_status", e.get("ocs_status"));
        d.put("trained_seconds", String.valueOf(trainedOpen(e)));
        d.put("pay_time", e.get("pay_time"));
        d.put("pay_methods", e.get("pay_methods"));
        return d;
    }

    private synchronized Object buyOpen(ApiServer.Req r) {
        final Map<String, Object> e = ocs(r);
        if (num(e.get("ocs_status")) != 0) throw new ApiServer.Fail(num(e.get("ocs_status")) < 0 ? "订单已取消" : "订单已支付");
        return pay(r, s.user(r), (Integer) openClass(e).get("price"), (String) e.get("ocs_id"), "公开课支付", (paid, time) -> {
            e.put("paid", paid);
            e.put("pay_time", time);
            e.put("pay_methods", "余额支付");
            e.put("ocs_status", 1);
        });
    }

    private synchronized Object startOpen(ApiServer.Req r) {
        Map<String, Object> e = ocs(r);
        if (num(e.get("ocs_status")) != 1) throw new ApiServer.Fail(num(e.get("ocs_status")) == 0 ? "请先支付" : "当前状态不能开始上课");
        e.put("status", 300);
        e.put("ocs_status", 2);
        e.put("started", System.currentTimeMillis());
        return new ApiServer.Reply(1, "已开始上课", null);
    }

    private synchronized Object endOpen(ApiServer.Req r) {
        Map<String, Object> e = ocs(r);
        if (num(e.get("ocs_status")) != 2) throw new ApiServer.Fail("课程还未开始");
        e.put("trained", trainedOpen(e));
        e.put("ocs_status", 3);
        return new ApiServer.Reply(1, "课程已完成", null);
    }

    private synchronized Object cancelOpen(ApiServer.Req r) {
        Map<String, Object> e = ocs(r);
        int st = num(e.get("ocs_status"));
        if (st < 0) throw new ApiServer.Fail("订单已取消");
        if (st > 1) throw new ApiServer.Fail("课程已开始，不能取消");
        if (st == 1) {
            int paid = num(e.get("paid")), fine = fine(paid, (Long) openClass(e).get("start"));
            addBalance(s.user(r), paid - fine, (String) e.get("ocs_id"), "取消公开课退款");
        }
        e.put("ocs_status", -1);
        return new ApiServer.Reply(1, "取消成功", null);
    }

    private Object myOpen(ApiServer.Req r, boolean done) {
        Map<String, Object> u = s.user(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : enrolls) {
            int st = num(e.get("ocs_status"));
            if (!e.get("user_id").equals(u.get("id")) || st < 0 || (st == 3) != done) continue;
            Map<String, Object> c = openClass(e);
            long start = (Long) c.get("start");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(start);
            rows.add(0, ApiServer.map("id", c.get("id"), "ocs_id", e.get("ocs_id"), "status", e.get("status"), "ocs_status", st,
                    "course_name", c.get("course_name"), "start_time", fmt("yyyy-MM-dd HH:mm", start), "end_time", fmt("yyyy-MM-dd HH:mm", (Long) c.get("end")),
                    "month_day", fmt("MM月dd日", start), "week", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1],
                    "start_hour_minute", fmt("HH:mm", start), "end_hour_minute", fmt("HH:mm", (Long) c.get("end"))));
        }
        List<Map<String, Object>> page = ApiServer.page(rows, r);
        return done ? ApiServer.map("order_complete_num", String.valueOf(rows.size()), "list", page) : page;
    }
}
