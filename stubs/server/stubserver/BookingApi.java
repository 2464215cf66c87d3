/*
 * Stand-in endpoints for booking lessons and teachers (area A2): course conditions, teachers near a
 * point, placing an order and the teachers who grab it, choosing/cancelling, recommended teachers,
 * follows, teacher details and comments, and applying to become a teacher.
 *
 * Shared state (other areas reach it through BookingApi.of(server)):
 *  orders   - one map per order made by Order/order_down:
 *             id String, user_id String, status int (100 waiting/unpaid, 50 expired, 200 paid,
 *             300 in class, 666 done, -404 cancelled), teacher_id String ("0" until
 *             Order/select_teacher), course_category (text), course_category_id, class_start_time
 *             long (epoch ms), class_time String "1".."5", class_address, longitude, latitude,
 *             province, city (Strings), level int (teacher level asked), price String (per class
 *             hour), teacher_level String (4-char level name + price + "元/课时", e.g.
 *             "初级教师80元/课时"), pay_all_price int (price × class_time), create_time long (s),
 *             robbers List<String> (ids of the teachers who grabbed it).
 *             Order/cancel_class removes the order. StudyApi serves my_study, detail, buy, etc.
 *  teachers - one map per teacher: id String, full_name, headimg (served path), mobile,
 *             latitude/longitude double, level int 1..5, examine int (1 certified), total_length int
 *             (seconds taught), total_order int, praise int (0..100), teacher_resume, good_course
 *             List<{id,name}>, qualification_certificate / certificate_of_honor List<String>,
 *             followers Set<String> (user ids). Use teacher(id), fans(t), follows(t, userId).
 *  comments - teacher id -> List<{headimg, nickname, score int, content, create_time}>.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookingApi {
    private static final Map<ApiServer, BookingApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    static final String[] COURSES = {"语文", "数学", "英语", "物理", "化学", "钢琴"};
    static final String[] LEVELS = {"初级教师", "中级教师", "高级教师", "特级教师", "金牌教师"};
    static final int[] PRICES = {80, 100, 150, 200, 300};
    /** Teachers within this many km of a point are "near" it (range_teacher, grabbing orders). */
    static final double RANGE_KM = 20;

    public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> teachers = new CopyOnWriteArrayList<>();
    public final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** Teacher applications by user id (User/apply_teacher). */
    public final Map<String, Map<String, Object>> applications = new ConcurrentHashMap<>();
    private final ApiServer s;

    private BookingApi(ApiServer s) {
        this.s = s;
    }

    public static BookingApi of(ApiServer s) {
        return ALL.get(s);
    }

    static void install(ApiServer s) {
        BookingApi b = new BookingApi(s);
        ALL.put(s, b);
        b.seed();
        s.on("Class/appoint_class_condition", r -> b.condition());
        s.on("Class/range_teacher", b::rangeTeacher);
        s.on("Order/order_down", b::orderDown);
        s.on("Order/rob_order_queue", b::robQueue);
        s.on("Order/select_teacher", b::selectTeacher);
        s.on("Order/cancel_class", b::cancelClass);
        s.on("Teacher/recommend_teacher", b::recommend);
        s.on("Teacher/follow_teacher", b::follow);
        s.on("Teacher/detail", b::detail);
        s.on("Teacher/comment", b::comment);
        s.on("OpenClassOrder/teacher_detail", b::openClassTeacher);
        s.on("User/check_apply_status", b::applyStatus);
        s.on("User/apply_teacher", b::applyTeacher);
        s.on("Upload/upload", r -> {
            if (r.files.isEmpty()) throw new ApiServer.Fail("请选择文件");
            String key = r.files.keySet().iterator().next();
            return Collections.singletonList(s.store(r.fileNames.get(key), r.files.get(key)));
        });
    }

    // ---- seed ----

    private void seed() {
        Object[][] rows = {
                // name, lat, lng, level, praise, seconds, orders, courses
                {"王老师", 39.9163, 116.3972, 5, 98, 540000, 320, "1,2"},
                {"李老师", 39.9087, 116.3975, 3, 92, 216000, 120, "3"},
                {"张老师", 39.9289, 116.4160, 2, 88, 90000, 45, "2,4"},
                {"刘老师", 39.8990, 116.3830, 1, 80, 36000, 12, "6"},
                {"陈老师", 39.9990, 116.3260, 4, 95, 360000, 210, "4,5"},
                {"杨老师", 31.2304, 121.4737, 4, 96, 300000, 180, "2,3"},
                {"赵老师", 31.2231, 121.4450, 2, 86, 72000, 30, "1"},
                {"黄老师", 23.1291, 113.2644, 3, 90, 180000, 95, "3,6"},
                {"周老师", 22.5431, 114.0579, 5, 97, 480000, 260, "2,5"},
        };
        int[] colors = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD, 0xA1887F};
        String[] nicknames = {"小明妈妈", "学生家长", "乐乐", "晨晨爸爸", "同学A"};
        String[] texts = {"讲解清楚，孩子进步很大", "很有耐心", "准时上课，态度认真", "方法好，推荐", "课堂气氛活跃"};
        for (int i = 0; i < rows.length; i++) {
            Object[] row = rows[i];
            String id = String.valueOf(i + 1);
            List<Map<String, Object>> good = new ArrayList<>();
            for (String c : ((String) row[7]).split(",")) good.add(ApiServer.map("id", c, "name", COURSES[Integer.parseInt(c) - 1]));
            Map<String, Object> t = ApiServer.map("id", id, "full_name", row[0],
                    "headimg", s.picture("Uploads/teacher/" + id + ".png", colors[i]),
                    "mobile", "1390000000" + i, "latitude", row[1], "longitude", row[2], "level", row[3], "examine", 1,
                    "praise", row[4], "total_length", row[5], "total_order", row[6],
                    "teacher_resume", row[0] + "，从教" + (3 + i) + "年，擅长" + good.get(0).get("name") + "教学。",
                    "good_course", good,
                    "qualification_certificate", Collections.singletonList(s.picture("Uploads/cert/q" + id + ".png", 0xFFF176)),
                    "certificate_of_honor", i % 2 == 0 ? Collections.singletonList(s.picture("Uploads/cert/h" + id + ".png", 0xFFD54F)) : new ArrayList<>(),
                    "followers", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
            for (int f = 0; f < 3 + i; f++) ((Set<String>) t.get("followers")).add("fan" + f);
            teachers.add(t);
            List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
            int n = i == 0 ? 12 : 3;
            for (int k = 0; k < n; k++) {
                list.add(ApiServer.map("headimg", "", "nickname", nicknames[k % 5], "score", 5 - k % 2,
                        "content", texts[k % 5], "create_time", "2024-0" + (1 + k % 9) + "-1" + k % 10 + " 10:00"));
            }
            comments.put(id, list);
        }
    }

    // ---- shared rules ----

    public Map<String, Object> teacher(String id) {
        for (Map<String, Object> t : teachers) if (t.get("id").equals(id)) return t;
        throw new ApiServer.Fail("老师不存在");
    }

    @SuppressWarnings("unchecked")
    public static boolean follows(Map<String, Object> teacher, String userId) {
        return ((Set<String>) teacher.get("followers")).contains(userId);
    }

    @SuppressWarnings("unchecked")
    public static int fans(Map<String, Object> teacher) {
        return ((Set<String>) teacher.get("followers")).size();
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double num(ApiServer.Req r, String k, String msg) {
        try {
            return Double.parseDouble(r.need(k, msg));
        } catch (NumberFormatException e) {
            throw new ApiServer.Fail(msg);
        }
    }

    private static double dist(Map<String, Object> t, double lat, double lng) {
        return km(lat, lng, (Double) t.get("latitude"), (Double) t.get("longitude"));
    }

    private Map<String, Object> myOrder(ApiServer.Req r, Map<String, Object> user) {
        String id = r.need("order_id", "缺少订单号");
        for (Map<String, Object> o : orders) {
            if (o.get("id").equals(id) && o.get("user_id").equals(user.get("id"))) return o;
        }
        throw new ApiServer.Fail("订单不存在");
    }

    // ---- endpoints ----

    private Object condition() {
        List<Map<String, Object>> courses = new ArrayList<>(), levels = new ArrayList<>();
        for (int i = 0; i < COURSES.length; i++) courses.add(ApiServer.map("id", String.valueOf(i + 1), "text", COURSES[i]));
        for (int i = 0; i < LEVELS.length; i++) {
            levels.add(ApiServer.map("level", i + 1, "price", String.valueOf(PRICES[i]), "text", LEVELS[i] + "(" + PRICES[i] + "元/课时)"));
        }
        return ApiServer.map("courseCategory", courses, "levelInfo", levels);
    }

    private Object rangeTeacher(ApiServer.Req r) {
        s.user(r);
        double lat = num(r, "latitude", "位置错误"), lng = num(r, "longitude", "位置错误");
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> t : teachers) {
            if (dist(t, lat, lng) <= RANGE_KM) {
                near.add(ApiServer.map("id", t.get("id"), "latitude", String.valueOf(t.get("latitude")),
                        "longitude", String.valueOf(t.get("longitude")), "headimg", t.get("headimg")));
            }
        }
        return near;
    }

    private Object orderDown(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String course = r.need("course_category", "请选择课程分类！");
        String courseId = r.need("course_category_id", "请选择课程分类！");
        long start;
        try {
            start = Long.parseLong(r.need("class_start_time", "请选择约课时间！"));
        } catch (NumberFormatException e) {
            throw new ApiServer.Fail("请选择约课时间！");
        }
        if (start < System.currentTimeMillis() - 60_000) throw new ApiServer.Fail("约课时间已过，请重新选择");
        int hours = r.getInt("class_time", 0);
        if (hours < 1 || hours > 5) throw new ApiServer.Fail("请选择课时！");
        String address = r.need("class_address", "请选择上课地点！");
        double lat = num(r, "latitude", "请选择上课地点！"), lng = num(r, "longitude", "请选择上课地点！");
        int level = r.getInt("teacher_level", 0);
        if (level < 1 || level > LEVELS.length) throw new ApiServer.Fail("请选择老师级别！");
        List<String> robbers = new CopyOnWriteArrayList<>();
        for (Map<String, Object> t : teachers) {
            if ((Integer) t.get("level") >= level && dist(t, lat, lng) <= RANGE_KM) robbers.add((String) t.get("id"));
        }
        String id = String.valueOf(s.ids.incrementAndGet());
        int price = PRICES[level - 1];
        Map<String, Object> o = ApiServer.map("id", id, "user_id", u.get("id"), "status", 100, "teacher_id", "0",
                "course_category", course, "course_category_id", courseId, "class_start_time", start,
                "class_time", String.valueOf(hours), "class_address", address, "longitude", r.get("longitude"),
                "latitude", r.get("latitude"), "province", r.get("province", ""), "city", r.get("city", ""),
                "level", level, "price", String.valueOf(price), "teacher_level", LEVELS[level - 1] + price + "元/课时",
                "pay_all_price", price * hours, "create_time", ApiServer.now(), "robbers", robbers);
        orders.add(o);
        return new ApiServer.Reply(1, "约课成功，等待老师抢单", ApiServer.map("order_id", id));
    }

    @SuppressWarnings("unchecked")
    private Object robQueue(ApiServer.Req r) {
        Map<String, Object> o = myOrder(r, s.user(r));
        final double lat = Double.parseDouble((String) o.get("latitude")), lng = Double.parseDouble((String) o.get("longitude"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : (List<String>) o.get("robbers")) list.add(teacher(id));
        Comparator<Map<String, Object>> order = "2".equals(r.get("sort"))
                ? Comparator.comparing(t -> -(Integer) t.get("praise"))
                : Comparator.comparingDouble(t -> dist(t, lat, lng));
        list.sort(order);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : ApiServer.page(list, r)) {
            out.add(ApiServer.map("id", t.get("id"), "headimg", t.get("headimg"), "full_name", t.get("full_name"),
                    "total_length", String.valueOf(t.get("total_length")), "fans", String.valueOf(fans(t)), "level", t.get("level")));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Object selectTeacher(ApiServer.Req r) {
        Map<String, Object> o = myOrder(r, s.user(r));
        String teacherId = r.need("teacher_id", "请选择老师");
        if (!Integer.valueOf(100).equals(o.get("status")) || !"0".equals(o.get("teacher_id"))) {
            throw new ApiServer.Fail("该订单已选择老师");
        }
        if (!((List<String>) o.get("robbers")).contains(teacherId)) throw new ApiServer.Fail("该老师没有抢单");
        o.put("teacher_id", teacherId);
        return new ApiServer.Reply(1, "选择老师成功", null);
    }

    private Object cancelClass(ApiServer.Req r) {
        Map<String, Object> o = myOrder(r, s.user(r));
        Object status = o.get("status");
        if (!Integer.valueOf(100).equals(status) && !Integer.valueOf(50).equals(status)) {
            throw new ApiServer.Fail("订单已支付，不能取消");
        }
        orders.remove(o);
        return new ApiServer.Reply(1, "取消成功", null);
    }

    private Object recommend(ApiServer.Req r) {
        String userId = (String) s.user(r).get("id");
        List<Map<String, Object>> sorted = new ArrayList<>(teachers);
        sorted.sort(Comparator.comparing(t -> -(Integer) t.get("praise")));
        List<Map<String, Object>> choice = new ArrayList<>(), recommend = new ArrayList<>();
        for (Map<String, Object> t : sorted) {
            choice.add(ApiServer.map("id", t.get("id"), "headimg", t.get("headimg"), "full_name", t.get("full_name"),
                    "level", t.get("level"), "teacher_resume", t.get("teacher_resume"),
                    "fans", String.valueOf(fans(t)), "follow", follows(t, userId) ? 1 : 0));
        }
        sorted.sort(Comparator.comparing(t -> -(Integer) t.get("total_order")));
        for (Map<String, Object> t : sorted.subList(0, Math.min(5, sorted.size()))) {
            recommend.add(ApiServer.map("id", t.get("id"), "headimg", t.get("headimg"), "full_name", t.get("full_name")));
        }
        List<Map<String, Object>> banner = Arrays.asList(
                ApiServer.map("picture", s.picture("Uploads/banner/t1.png", 0xFF9200), "title", "名师推荐", "content", "本月好评最多的老师"),
                ApiServer.map("picture", s.picture("Uploads/banner/t2.png", 0x42A5F5), "title", "成为老师", "content", "申请成为老师，分享你的知识"));
        return ApiServer.map("banner", banner, "choice", choice, "recommend", recommend);
    }

    @SuppressWarnings("unchecked")
    private Object follow(ApiServer.Req r) {
        String userId = (String) s.user(r).get("id");
        Map<String, Object> t = teacher(r.need("teacher_id", "缺少老师"));
        Set<String> followers = (Set<String>) t.get("followers");
        String f = r.get("follow", "");
        if ("1".equals(f)) {
            if (!followers.add(userId)) throw new ApiServer.Fail("已关注该老师");
            return new ApiServer.Reply(1, "关注成功", null);
        }
        if ("0".equals(f)) {
            if (!followers.remove(userId)) throw new ApiServer.Fail("未关注该老师");
            return new ApiServer.Reply(1, "取消关注成功", null);
        }
        throw new ApiServer.Fail("参数错误");
    }

    private Object detail(ApiServer.Req r) {
        String userId = (String) s.user(r).get("id");
        Map<String, Object> t = teacher(r.need("teacher_id", "缺少老师"));
        return ApiServer.map("id", t.get("id"), "examine", t.get("examine"), "level", t.get("level"),
                "full_name", t.get("full_name"), "headimg", t.get("headimg"), "total_length", String.valueOf(t.get("total_length")),
                "teacher_resume", t.get("teacher_resume"), "follow", follows(t, userId) ? 1 : 0,
                "total_order", String.valueOf(t.get("total_order")), "praise", t.get("praise") + "%",
                "good_course", t.get("good_course"), "qualification_certificate", t.get("qualification_certificate"),
                "certificate_of_honor", t.get("certificate_of_honor"));
    }

    private Object comment(ApiServer.Req r) {
        s.user(r);
        String id = (String) teacher(r.need("teacher_id", "缺少老师")).get("id");
        return ApiServer.page(comments.get(id), r);
    }

    @SuppressWarnings("unchecked")
    private Object openClassTeacher(ApiServer.Req r) {
        String userId = (String) s.user(r).get("id");
        Map<String, Object> t = teacher(r.need("teacher_id", "缺少老师"));
        return ApiServer.map("headimg", t.get("headimg"), "full_name", t.get("full_name"),
                "examine", String.valueOf(t.get("examine")), "total_order", String.valueOf(t.get("total_order")),
                "level", t.get("level"), "praise", String.valueOf(t.get("praise")),
                "qualification_certificate", ((List<String>) t.get("qualification_certificate")).get(0),
                "follow", follows(t, userId) ? "1" : "0");
    }

    private Object applyStatus(ApiServer.Req r) {
        String userId = (String) s.user(r).get("id");
        List<Map<String, Object>> courses = new ArrayList<>();
        for (int i = 0; i < COURSES.length; i++) courses.add(ApiServer.map("id", String.valueOf(i + 1), "name", COURSES[i]));
        Map<String, Object> a = applications.get(userId);
        Map<String, Object> datum = new LinkedHashMap<>();
        datum.put("good_course_arr", courses);
        for (String k : new String[]{"full_name", "id_card", "teacher_resume", "examine"}) datum.put(k, a == null ? "" : a.get(k));
        for (String k : new String[]{"good_course", "qualification_certificate", "diploma", "certificate_of_honor"}) {
            datum.put(k, a == null ? new ArrayList<>() : a.get(k));
        }
        return ApiServer.map("apply_status", a == null ? 2 : 1, "datum", datum);
    }

    private Object applyTeacher(ApiServer.Req r) {
        String userId = (String) s.user(r).get("id");
        Map<String, Object> old = applications.get(userId);
        if (old != null && !"-1".equals(old.get("examine"))) throw new ApiServer.Fail("资料审核中，请勿重复提交");
        String name = r.need("full_name", "请输入姓名");
        String idCard = r.need("id_card", "请输入身份证号");
        List<String> certificates = paths(r.get("qualification_certificate"));
        if (certificates.isEmpty()) throw new ApiServer.Fail("请上传从业资格");
        applications.put(userId, ApiServer.map("full_name", name, "id_card", idCard,
                "good_course", paths(r.get("good_course")), "teacher_resume", r.get("teacher_resume", ""),
                "qualification_certificate", certificates, "diploma", paths(r.get("diploma")),
                "certificate_of_honor", paths(r.get("certificate_of_honor")), "examine", "0",
                "apply_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return new ApiServer.Reply(1, "提交成功，请等待审核", null);
    }

    /** Comma-separated values (picture paths, course ids) as sent, empty ones skipped. */
    private List<String> paths(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.split(",")) {
            p = p.trim();
            if (!p.isEmpty()) out.add(p);
        }
        return out;
    }

    /** The review of a user's application (done by staff): pass → examine "1", else "-1". */
    public void review(String userId, boolean pass) {
        Map<String, Object> a = applications.get(userId);
        if (a == null) throw new IllegalStateException("no application of " + userId);
        a.put("examine", pass ? "1" : "-1");
    }
}
