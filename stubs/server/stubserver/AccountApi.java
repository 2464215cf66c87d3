/*
 * Stand-in endpoints for the account and its notices (area A1): codes sent to a mobile, register,
 * login (a new token each time), forgotten password, change of mobile, profile, invitation code and
 * invitees, system notices, unread counts, feedback, followed teachers, balance history, version
 * check and the agreement/help/about pages.
 *
 * Users live in ApiServer.users (id -> fields RgisterBean reads plus pwd, balance, integral,
 * invitation_code, inviter, create_time). System notices are made from the user's 1-to-1 orders
 * (BookingApi.of(s).orders) as they reach 200, 300, 666 or -404; coupon and offer counts come from
 * ShopApi, followed teachers from BookingApi, balance history from StudyApi.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.ApiServer.map;

public class AccountApi {
    private static final Map<ApiServer, AccountApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    static final String MOBILE = "^1[3-9]\\d{9}$";
    static final String[] FIELDS = {"id", "token", "device_id", "headimg", "nickname", "full_name", "sex", "occupation", "birthday", "area", "mobile"};
    static final List<Integer> NOTICE_STATUS = Arrays.asList(200, 300, 666, -404);

    /** Version the update check offers (tests may change it). */
    public String latest = "1.1.0";
    /** System notices: id, uid, order_id, order_status int, is_read "0"/"1", create_time, class_start_time, mobile, headimg, nickname. */
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    /** Feedback: uid, content, reply, create_time. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    private final Set<String> noticed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Random random = new Random();
    private final ApiServer s;

    private AccountApi(ApiServer s) {
        this.s = s;
    }

    public static AccountApi of(ApiServer s) {
        return ALL.get(s);
    }

    static void install(ApiServer s) {
        AccountApi a = new AccountApi(s);
        ALL.put(s, a);
        s.picture("Uploads/app/logo.png", 0x2E7D32);
        s.on("Code/send_code", a::sendCode);
        s.on("User/register", a::register);
        s.on("User/login", a::login);
        s.on("User/forget_pwd", a::forgetPwd);
        s.on("User/edit_mobile", a::editMobile);
        s.on("User/edit_personal_information", a::editInfo);
        s.on("User/get_occupation", r -> Arrays.asList("学生", "教师", "工程师", "医生", "公务员", "自由职业", "其他"));
        s.on("User/register_agreement", r -> "<h3>我要一教用户服务条款</h3><p>1. 用户注册时须提供真实有效的手机号。</p>"
                + "<p>2. 约课费用按老师等级和课时计算，开课前24小时以上取消全额退款。</p><p>3. 用户应妥善保管账号和密码。</p>");
        s.on("User/common_problem", r -> "<h3>常见问题</h3><p><b>如何约课？</b>在首页选择科目、时间和地点后下单，附近的老师会抢单。</p>"
                + "<p><b>如何退款？</b>在我的学习中取消订单，退款返回余额。</p>");
        s.on("User/about_us", r -> "<h3>关于我们</h3><p>我要一教是一个连接学生和老师的上门家教与公开课平台。</p>");
        s.on("User/get_version", a::version);
        s.on("User/message_num", a::messageNum);
        s.on("User/system_message_list", r -> ApiServer.page(a.noticesOf(a.sync(s.user(r))), r));
        s.on("User/read_system_message", a::readNotice);
        s.on("User/remove_system_message", a::removeNotices);
        s.on("User/get_invitation_code", a::invitationCode);
        s.on("User/get_invitation_list", a::invitees);
        s.on("User/feedback", a::addFeedback);
        s.on("User/feedback_list", r -> ApiServer.page(a.rowsOf(a.feedback, String.valueOf(s.user(r).get("id"))), r));
        s.on("User/follow_list", a::follows);
        s.on("User/balance_list", a::balance);
    }

    // ---- account ----

    private Object sendCode(ApiServer.Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches(MOBILE)) throw new ApiServer.Fail("手机号格式不正确");
        s.codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return new ApiServer.Reply(1, "验证码已发送", null);
    }

    private Object register(ApiServer.Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches(MOBILE)) throw new ApiServer.Fail("手机号格式不正确");
        if (s.userByMobile(mobile) != null) throw new ApiServer.Fail("该手机号已注册");
        String pwd = newPwd(r);
        String nickname = r.need("nickname", "请输入昵称");
        String code = r.get("invite_code", "").trim();
        Map<String, Object> inviter = null;
        if (!code.isEmpty()) {
            for (Map<String, Object> u : s.users.values()) if (code.equalsIgnoreCase(String.valueOf(u.get("invitation_code")))) inviter = u;
            if (inviter == null) throw new ApiServer.Fail("邀请码不存在");
        }
        String birthday = birthday(r.get("birthday", ""));
        s.checkCode(mobile, r.get("code"));
        String id = String.valueOf(s.ids.incrementAndGet());
        Map<String, Object> u = map("id", id, "token", token(), "device_id", "", "mobile", mobile, "pwd", pwd,
                "nickname", nickname, "full_name", r.get("full_name", ""), "headimg", r.get("headimg", ""),
                "sex", r.get("sex", "0"), "occupation", r.get("occupation", ""), "birthday", birthday, "area", r.get("area", ""),
                "balance", "0.00", "integral", "0", "invitation_code", inviteCode(), "inviter", inviter == null ? "" : inviter.get("id"),
                "create_time", String.valueOf(ApiServer.now()));
        s.users.put(id, u);
        return new ApiServer.Reply(1, "注册成功", null);
    }

    private Object login(ApiServer.Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        String pwd = r.need("pwd", "请输入密码");
        Map<String, Object> u = s.userByMobile(mobile);
        if (u == null) throw new ApiServer.Fail("该手机号未注册");
        if (!pwd.equals(u.get("pwd"))) throw new ApiServer.Fail("密码错误");
        u.put("token", token());
        u.put("device_id", r.get("device_id", ""));
        return new ApiServer.Reply(1, "登录成功", view(u));
    }

    private Object forgetPwd(ApiServer.Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        Map<String, Object> u = s.userByMobile(mobile);
        if (u == null) throw new ApiServer.Fail("该手机号未注册");
        String pwd = newPwd(r);
        s.checkCode(mobile, r.get("code"));
        u.put("pwd", pwd);
        return new ApiServer.Reply(1, "密码修改成功", null);
    }

    private Object editMobile(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String old = r.need("old_mobile", "请输入原手机号");
        if (!old.equals(u.get("mobile"))) throw new ApiServer.Fail("原手机号不正确");
        String mobile = r.need("new_mobile", "请输入新手机号");
        if (!mobile.matches(MOBILE)) throw new ApiServer.Fail("新手机号格式不正确");
        if (s.userByMobile(mobile) != null) throw new ApiServer.Fail("新手机号已被注册");
        s.checkCode(old, r.get("code"));
        u.put("mobile", mobile);
        u.put("token", token());
        return new ApiServer.Reply(1, "手机号修改成功，请重新登录", null);
    }

    private Object editInfo(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String nickname = r.need("nickname", "请输入昵称");
        String birthday = birthday(r.get("birthday", ""));
        u.put("nickname", nickname);
        u.put("birthday", birthday);
        for (String k : new String[]{"headimg", "full_name", "occupation", "sex", "area"}) u.put(k, r.get(k, String.valueOf(u.get(k))));
        return new ApiServer.Reply(1, "修改成功", view(u));
    }

    private String newPwd(ApiServer.Req r) {
        String pwd = r.need("pwd", "请输入密码");
        if (!pwd.matches("^\\w{6,16}$")) throw new ApiServer.Fail("密码须为6-16位字母、数字或下划线");
        if (!pwd.equals(r.get("confirm_pwd"))) throw new ApiServer.Fail("两次密码输入不一致");
        return pwd;
    }

    /** "yyyy-MM-dd" (UTC midnight) as epoch seconds; an empty date is stored as "0". */
    private static String birthday(String date) {
        if (date == null || date.trim().isEmpty()) return "0";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        f.setLenient(false);
        try {
            return String.valueOf(f.parse(date.trim()).getTime() / 1000);
        } catch (ParseException e) {
            throw new ApiServer.Fail("生日格式不正确");
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String inviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            boolean used = false;
            for (Map<String, Object> u : s.users.values()) used |= b.toString().equals(u.get("invitation_code"));
            if (!used) return b.toString();
        }
    }

    /** The fields RgisterBean reads, as Strings ("" when unset). */
    static Map<String, Object> view(Map<String, Object> u) {
        Map<String, Object> m = map();
        for (String k : FIELDS) m.put(k, u.get(k) == null ? "" : String.valueOf(u.get(k)));
        return m;
    }

    private Object version(ApiServer.Req r) {
        String[] have = r.get("version", "0").split("\\."), last = latest.split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(have.length, last.length) && cmp == 0; i++) {
            cmp = Integer.compare(i < last.length ? Integer.parseInt(last[i]) : 0, i < have.length ? Integer.parseInt(have[i]) : 0);
        }
        if (cmp > 0) return new ApiServer.Reply(1, "发现新版本V" + latest,
                map("update_status", 2, "app_down_url", "http://203.0.113.10/Uploads/app/wyyj_" + latest + ".apk"));
        return new ApiServer.Reply(1, "已是最新版本", map("update_status", 1, "app_down_url", ""));
    }

    // ---- notices and counts ----

    /** Adds a notice for each of the user's orders that reached a noticed status since the last look. */
    private String sync(Map<String, Object> u) {
        String uid = String.valueOf(u.get("id"));
        BookingApi b = BookingApi.of(s);
        for (Map<String, Object> o : b.orders) {
            int status = StudyApi.num(o.get("status"));
            if (!uid.equals(String.valueOf(o.get("user_id"))) || !NOTICE_STATUS.contains(status)) continue;
            if (!noticed.add(o.get("id") + "/" + status)) continue;
            String tid = String.valueOf(o.get("teacher_id"));
            Map<String, Object> t = "0".equals(tid) ? map() : b.teacher(tid);
            notices.add(0, map("id", String.valueOf(s.ids.incrementAndGet()), "uid", uid, "order_id", o.get("id"), "order_status", status,
                    "is_read", "0", "create_time", String.valueOf(ApiServer.now()),
                    "class_start_time", String.valueOf(((Number) o.get("class_start_time")).longValue() / 1000),
                    "mobile", t.get("mobile"), "headimg", t.get("headimg"), "nickname", t.get("full_name")));
        }
        return uid;
    }

    private List<Map<String, Object>> noticesOf(String uid) {
        return rowsOf(notices, uid);
    }

    /** The user's rows without the uid column. */
    private List<Map<String, Object>> rowsOf(List<Map<String, Object>> rows, String uid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> n : rows) {
            if (!uid.equals(n.get("uid"))) continue;
            Map<String, Object> m = map();
            m.putAll(n);
            m.remove("uid");
            l.add(m);
        }
        return l;
    }

    private Object readNotice(ApiServer.Req r) {
        String uid = sync(s.user(r));
        String id = r.need("msg_id", "请选择消息");
        for (Map<String, Object> n : notices) {
            if (uid.equals(n.get("uid")) && id.equals(n.get("id"))) {
                n.put("is_read", "1");
                return new ApiServer.Reply(1, "已读", null);
            }
        }
        throw new ApiServer.Fail("消息不存在");
    }

    private Object removeNotices(ApiServer.Req r) {
        String uid = sync(s.user(r));
        List<String> ids = Arrays.asList(r.need("msg_id", "请选择要删除的消息").split(","));
        List<Map<String, Object>> gone = new ArrayList<>();
        for (Map<String, Object> n : notices) if (uid.equals(n.get("uid")) && ids.contains(n.get("id"))) gone.add(n);
        if (gone.isEmpty()) throw new ApiServer.Fail("消息不存在");
        notices.removeAll(gone);
        return new ApiServer.Reply(1, "删除成功", null);
    }

    private Object messageNum(ApiServer.Req r) {
        String uid = sync(s.user(r));
        int system = 0;
        for (Map<String, Object> n : noticesOf(uid)) if ("0".equals(n.get("is_read"))) system++;
        ShopApi shop = ShopApi.of(s);
        int coupon = shop.couponMessages(uid).size();
        List<String> read = shop.offersRead.get(uid);
        int special = shop.offers.size() - (read == null ? 0 : read.size());
        return map("coupon_msg_num", coupon, "special_msg_num", special, "system_msg_num", system, "all_msg_num", coupon + special + system);
    }

    // ---- invitations ----

    private Object invitationCode(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        if (u.get("invitation_code") == null) u.put("invitation_code", inviteCode());
        String code = String.valueOf(u.get("invitation_code"));
        return map("invitation_code", code, "jump_url", "http://203.0.113.10/index.php/Home/Invite/register?code=" + code,
                "title", "我要一教：找好老师，上好课", "icon", "http://203.0.113.10/Uploads/app/logo.png",
                "description", u.get("nickname") + "邀请你加入我要一教，注册时填写邀请码" + code + "，首次约课送优惠券");
    }

    private Object invitees(ApiServer.Req r) {
        String uid = String.valueOf(s.user(r).get("id"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> u : s.users.values()) {
            if (!uid.equals(String.valueOf(u.get("inviter")))) continue;
            l.add(map("headimg", u.get("headimg"), "nickname", u.get("nickname"), "create_time", u.get("create_time"),
                    "first_class_time", firstClass(String.valueOf(u.get("id")))));
        }
        l.sort((x, y) -> Long.compare(Long.parseLong(String.valueOf(y.get("create_time"))), Long.parseLong(String.valueOf(x.get("create_time")))));
        return ApiServer.page(l, r);
    }

    /** Start (s) of the user's first paid 1-to-1 class, or "0". */
    private String firstClass(String uid) {
        long first = 0;
        for (Map<String, Object> o : BookingApi.of(s).orders) {
            int status = StudyApi.num(o.get("status"));
            if (!uid.equals(String.valueOf(o.get("user_id"))) || (status != 200 && status != 300 && status != 666)) continue;
            long t = ((Number) o.get("class_start_time")).longValue() / 1000;
            if (first == 0 || t < first) first = t;
        }
        return String.valueOf(first);
    }

    // ---- feedback, follows, balance ----

    private Object addFeedback(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        String content = r.need("content", "请输入反馈内容");
        feedback.add(0, map("uid", u.get("id"), "content", content, "reply", "", "create_time", String.valueOf(ApiServer.now())));
        return new ApiServer.Reply(1, "提交成功，感谢您的反馈", null);
    }

    private Object follows(ApiServer.Req r) {
        String uid = String.valueOf(s.user(r).get("id"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : BookingApi.of(s).teachers) {
            if (BookingApi.follows(t, uid)) l.add(map("id", t.get("id"), "full_name", t.get("full_name"), "headimg", t.get("headimg"),
                    "fans", String.valueOf(BookingApi.fans(t))));
        }
        return l;
    }

    private Object balance(ApiServer.Req r) {
        Map<String, Object> u = s.user(r);
        List<Map<String, Object>> log = StudyApi.of(s).balanceLog.get(String.valueOf(u.get("id")));
        return map("balance", String.format("%.2f", Double.parseDouble(String.valueOf(u.get("balance")))),
                "list", log == null ? new ArrayList<>() : log);
    }
}
