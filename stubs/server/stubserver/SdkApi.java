/*
 * Stand-in for the chat SDK's HTTP hosts (area A5, com.torvero): the DAOs' "/mobileapi.php" on
 * api.service.example / api.helpdesk.example / api.sdk-vendor.example / api.kefu-cloud.example /
 * api.chat-service.example (dispatched on the form's action), the robot host (path "/", query m=ask
 * or m=session), the KCXP securities login "/sphinx_api.php" and the leave-a-message "Works" paths.
 * Replies are in the shapes the DAOs parse ({status,data}, robot {code,data,data_type}, KCXP array).
 *
 * State (reach it through SdkApi.of(server)):
 *  devices   - viIden -> device fields of "register" + openfireId/openfireP (its XMPP account)
 *  schedule  - getMCloudService {o_c_type ("q" = queue), o_r_first, o_r_mode ("2" = robot)}
 *  dispatch  - "chat": serviceList assigns one online agent; "list": all agents, the app picks one
 *  agents    - openfireId, pwd, name, userPhoto, tell, position, qq, email, otherText, helloText,
 *              online (Boolean), sessions (Integer, open putStatistics sessions)
 *  queue     - guest ids waiting while o_c_type is "q"; serviceDelNum lets the first one in
 *  qa        - robot questions -> answers; ask gives the answer, else related questions
 *  works     - leave-a-message items {id, promoterID, comID, title, content, aid, phone, email,
 *              state, ctime (s), star, replies [{id, content, ctime (s), from}]}; replyWork() adds an
 *              agent reply, which counts as unread until the app fetches the list after it
 *  events    - every statistics/track/remind/log post as its form (action, ...)
 * Device and agent accounts are registered in-band on the XMPP server (prosody, system properties
 * yst.xmpp.host/port/service, default 127.0.0.1:5222 "im.example").
 */
package stubserver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.ApiServer.GSON;
import static stubserver.ApiServer.map;

public class SdkApi {
    private static final Map<ApiServer, SdkApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    /** Accounts known to exist on the XMPP server (it outlives server restarts). */
    private static final Set<String> XMPP_ACCOUNTS = ConcurrentHashMap.newKeySet();
    static final String FILES = "http://api.helpdesk.example/";

    public final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    public final Map<String, Object> schedule = new ConcurrentHashMap<>(map("o_c_type", "", "o_r_first", "0", "o_r_mode", "0"));
    public volatile String dispatch = "chat";
    /** When true, serviceList asks for the securities-account login (is_login "2") until kcxpLogin. */
    public volatile boolean needLogin;
    public final List<Map<String, Object>> agents = new CopyOnWriteArrayList<>();
    public final List<String> queue = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> qa = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Object> robot = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, String>>> robotSessions = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> faq = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> works = new CopyOnWriteArrayList<>();
    public final Map<String, String> attachments = new ConcurrentHashMap<>();
    /** Securities accounts of the KCXP login: user -> {pwd, custid, ... the 14 fields}. */
    public final Map<String, Map<String, String>> securities = new ConcurrentHashMap<>();
    /** guestId -> custid after kcxpLogin. */
    public final Map<String, String> custids = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Integer>> faqCounts = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> binds = new ConcurrentHashMap<>();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The agents' desk: receipts and replies for the agents online when the server started. */
    final AgentDesk desk = new AgentDesk(this);
    private final ApiServer s;

    private SdkApi(ApiServer s) {
        this.s = s;
    }

    public static SdkApi of(ApiServer s) {
        return ALL.get(s);
    }

    static void install(ApiServer s) {
        SdkApi a = new SdkApi(s);
        ALL.put(s, a);
        a.seed();
        s.onRaw("/mobileapi.php", a::mobileApi);
        s.onRaw("/", a::robotHost);
        s.onRaw("/sphinx_api.php", a::kcxp);
        s.onRaw("/yst2/index.php/Works/get_new_message", a::newMessage);
        s.onRaw("/yst2/index.php/Works/add_works", a::addWork);
        s.onRaw("/index.php/Works/get_works_list", a::workList);
        s.onRaw("/index.php/Works/add_star_works", a::starWork);
    }

    private void seed() {
        Object[][] rows = {
                {"kefu1", "小王", "售前客服", true, 0x42A5F5, "您好，我是小王，请问有什么可以帮您？"},
                {"kefu2", "小李", "售后客服", true, 0x66BB6A, "您好，我是小李，很高兴为您服务。"},
                {"kefu3", "小张", "客服主管", false, 0xFFA726, "您好，我是小张。"},
        };
        for (int i = 0; i < rows.length; i++) {
            Object[] r = rows[i];
            agents.add(new ConcurrentHashMap<>(map("openfireId", r[0], "pwd", "kefu123", "name", r[1], "position", r[2],
                    "online", r[3], "userPhoto", FILES + s.picture("Uploads/yst/" + r[0] + ".png", (Integer) r[4]),
                    "tell", "40080012" + i, "qq", "1000" + i, "email", r[0] + "@helpdesk.example",
                    "otherText", "工作时间 9:00-18:00", "helloText", r[5], "sessions", 0)));
        }
        robot.putAll(map("robotFace", FILES + s.picture("Uploads/yst/robot.png", 0x7E57C2), "robotName", "小优",
                "helloText", "您好，我是智能客服小优，请问有什么可以帮您？", "unknownWords", "抱歉，这个问题我还不会，您可以点“转人工”咨询客服。"));
        qa.put("如何预约老师", "在首页点“约课”，选择课程、时间和地址后提交，附近的老师会来抢单。");
        qa.put("如何取消订单", "在“我的订单”中找到该订单，点“取消”即可；已上课的订单不能取消。");
        qa.put("如何充值", "在“我的钱包”中点“充值”，选择金额和支付方式。");
        qa.put("积分怎么用", "积分可以在积分商城兑换商品。");
        qa.put("客服工作时间", "人工客服工作时间为每天 9:00-18:00。");
        faq.add(map("title", "约课问题", "content", list(
                map("id", "1", "classid", "1", "title", "如何预约老师", "content", qa.get("如何预约老师")),
                map("id", "2", "classid", "1", "title", "如何取消订单", "content", qa.get("如何取消订单")))));
        faq.add(map("title", "账户问题", "content", list(
                map("id", "3", "classid", "2", "title", "如何充值", "content", qa.get("如何充值")),
                map("id", "4", "classid", "2", "title", "积分怎么用", "content", qa.get("积分怎么用")))));
        String[] f = {"custid", "custprop", "market", "secuid", "name", "fundid", "custname", "orgid", "singleflag",
                "checkpwdflag", "lastlogindate", "lastlogintime", "lastloginip", "lastloginmac"};
        String[] v = {"880001", "0", "1", "A123456789", "张三", "10001234", "张三", "0101", "0", "1", "20240101",
                "093000", "127.0.0.1", "000000000000"};
        Map<String, String> acc = new LinkedHashMap<>();
        for (int i = 0; i < f.length; i++) acc.put(f[i], v[i]);
        acc.put("pwd", "123456");
        securities.put("10001234", acc);
    }

    // ---- "/mobileapi.php" of the SDK's hosts ----

    private String mobileApi(ApiServer.Req r) {
        String action = r.get("action", "");
        switch (action) {
            case "register": return register(r);
            case "serviceList": return serviceList(r);
            case "serviceInfo": return serviceInfo(r);
            case "getMCloudService": return GSON.toJson(schedule);
            case "getRobotBasicInfo": return robotInfo(r);
            case "faqList": return ok(map("class", faq));
            case "putStatistics": return statistics(r);
            case "serviceDelNum": return serviceDelNum(r);
            case "putWorksAttach": return upload(r, true);
            case "file": return upload(r, false);
            case "kcxpLogin": {
                String custid = r.get("custid", "");
                if (custid.isEmpty()) return fail("登录信息不全");
                custids.put(r.get("guestid", ""), custid);
                return ok(map("desc", "登录成功"));
            }
            case "faqCount": {
                Map<String, Integer> c = faqCounts.computeIfAbsent(r.get("qid", ""), k -> new ConcurrentHashMap<>());
                c.merge(r.get("tableType", "click"), r.getInt("c", 1), Integer::sum);
                return ok(c);
            }
            case "ptopBind":
                binds.put(r.get("guestId", ""), new LinkedHashMap<>(r.form));
                return ok(map("chat", new ArrayList<>()));
            case "putTMT": case "putRemindSum": case "putRecordCustom": case "putLog": case "putNewCon": case "ptopRemoveUser":
                events.add(new LinkedHashMap<>(r.form));
                return ok(map("desc", "ok"));
            default:
                return fail("没有这个接口:" + action);
        }
    }

    /** A device gets its XMPP account (same account again for the same device and company). */
    private String register(ApiServer.Req r) {
        String viIden = r.get("viIden", "");
        if (viIden.isEmpty()) return fail("设备标识为空");
        Map<String, Object> d = devices.computeIfAbsent(viIden + "|" + r.get("comId", ""), k -> {
            String id = "g" + md5(k).substring(0, 12);
            return new ConcurrentHashMap<>(map("openfireId", id, "openfireP", md5("yst" + id).substring(0, 12),
                    "userPhoto", FILES + s.picture("Uploads/yst/guest.png", 0x90A4AE)));
        });
        for (String k : r.form.keySet()) if (!k.equals("action")) d.put(k, r.form.get(k));
        ensureXmppAccount((String) d.get("openfireId"), (String) d.get("openfireP"));
        return ok(map("openfireId", d.get("openfireId"), "openfireP", d.get("openfireP"), "userPhoto", d.get("userPhoto")));
    }

    private String serviceList(ApiServer.Req r) {
        String guest = r.get("guestId", "");
        desk.ready();
        for (Map<String, Object> a : agents) ensureXmppAccount((String) a.get("openfireId"), (String) a.get("pwd"));
        String custid = custids.get(guest);
        Map<String, Object> data = map("o_r_first", schedule.get("o_r_first"), "o_r_mode", schedule.get("o_r_mode"),
                "o_c_type", schedule.get("o_c_type"), "is_login", needLogin && custid == null ? "2" : "1",
                "custid", custid == null ? "" : custid, "comId", r.get("comId", ""), "type", dispatch, "pMax", 1, "list", new ArrayList<>());
        if ("q".equals(schedule.get("o_c_type"))) {
            if (!queue.contains(guest)) queue.add(guest);
            data.put("q_count", queue.indexOf(guest));
            data.put("chat", "[]");
            return ok(data);
        }
        List<Map<String, Object>> online = new ArrayList<>();
        for (Map<String, Object> a : agents) if (Boolean.TRUE.equals(a.get("online"))) online.add(a);
        if ("list".equals(dispatch)) {
            int p = Math.max(1, r.getInt("p", 1)), n = 10;
            List<Object> page = new ArrayList<>();
            for (int i = (p - 1) * n; i < Math.min(agents.size(), p * n); i++) page.add(agentRow(agents.get(i)));
            data.put("pMax", Math.max(1, (agents.size() + n - 1) / n));
            data.put("list", page); // the app picks one of them
            return ok(data);
        }
        List<Object> chat = new ArrayList<>();
        if (online.isEmpty()) {
            for (Map<String, Object> a : agents) chat.add(agentRow(a));
        } else {
            Map<String, Object> pick = online.get(0);
            for (Map<String, Object> a : online) if ((Integer) a.get("sessions") < (Integer) pick.get("sessions")) pick = a;
            chat.add(agentRow(pick));
        }
        data.put("chat", chat);
        return ok(data);
    }

    private static Map<String, Object> agentRow(Map<String, Object> a) {
        return map("openfireId", a.get("openfireId"), "name", a.get("name"), "userPhoto", a.get("userPhoto"),
                "tell", a.get("tell"), "position", a.get("position"), "status", Boolean.TRUE.equals(a.get("online")) ? "1" : "0",
                "helloText", a.get("helloText"));
    }

    private String serviceInfo(ApiServer.Req r) {
        Map<String, Object> a = agent(r.get("openfireId", ""));
        if (a == null) return GSON.toJson(map("status", "0", "data", ""));
        Map<String, Object> d = agentRow(a);
        d.remove("status");
        for (String k : new String[]{"qq", "email", "otherText"}) d.put(k, a.get(k));
        return ok(d);
    }

    public Map<String, Object> agent(String openfireId) {
        for (Map<String, Object> a : agents) if (a.get("openfireId").equals(openfireId)) return a;
        return null;
    }

    private String robotInfo(ApiServer.Req r) {
        Map<String, Object> d = new LinkedHashMap<>(robot);
        d.put("comId", r.get("comId", ""));
        List<Object> rel = new ArrayList<>();
        synchronized (qa) {
            for (String q : qa.keySet()) if (rel.size() < 5) rel.add(map("questionOrignal", q));
        }
        d.put("relateQuestion", rel);
        return ok(d);
    }

    /** Chat statistics: start (gives the session id), first reply, end (mode and rating). */
    private String statistics(ApiServer.Req r) {
        if (r.get("id") == null) {
            Map<String, Object> a = agent(r.get("opID", ""));
            if (a == null) return fail("客服不存在");
            String id = String.valueOf(s.ids.incrementAndGet());
            sessions.put(id, new ConcurrentHashMap<>(map("guest", r.get("v_id", ""), "opID", a.get("openfireId"),
                    "startTime", r.get("startTime", ""))));
            a.merge("sessions", 1, (x, y) -> (Integer) x + (Integer) y);
            return ok(map("id", id));
        }
        Map<String, Object> st = sessions.get(r.get("id"));
        if (st == null) return fail("会话不存在");
        if (r.get("response_time") != null) st.putIfAbsent("response_time", r.get("response_time"));
        if (r.get("end_mode") != null && !st.containsKey("end_mode")) {
            st.put("end_mode", r.get("end_mode"));
            st.put("evaluate", r.get("evaluate", "0"));
            Map<String, Object> a = agent((String) st.get("opID"));
            if (a != null) a.merge("sessions", -1, (x, y) -> Math.max(0, (Integer) x + (Integer) y));
        }
        return ok(map("id", r.get("id")));
    }

    /** An agent freed a place: the first guest in the queue is let in. */
    private String serviceDelNum(ApiServer.Req r) {
        if (agent(r.get("opID", "")) == null) return fail("客服不存在");
        String next = queue.isEmpty() ? "" : queue.remove(0);
        return ok(map("desc", "ok", "next", next));
    }

    /** putWorksAttach answers the attachment number, file the file's URL; both serve the file back. */
    private String upload(ApiServer.Req r, boolean attach) {
        if (r.files.isEmpty())
            return GSON.toJson(map("status", map("succeed", "0", "error_desc", "没有上传文件"), "data", ""));
        String key = r.files.keySet().iterator().next();
        String path = s.store(r.fileNames.get(key), r.files.get(key));
        String data = "http://" + r.host + "/" + path;
        if (attach) {
            data = String.valueOf(s.ids.incrementAndGet());
            attachments.put(data, path);
        }
        return GSON.toJson(map("status", map("succeed", "1", "error_desc", ""), "data", data));
    }

    // ---- robot host: m=ask (answers) and m=session (session log) ----

    private String robotHost(ApiServer.Req r) {
        if ("session".equals(r.get("m"))) {
            robotSessions.computeIfAbsent(r.get("session", ""), k -> new CopyOnWriteArrayList<>()).add(new LinkedHashMap<>(r.form));
            return ok(map("desc", "ok"));
        }
        if (!"ask".equals(r.get("m"))) return fail("没有这个接口");
        String q = r.get("q", "").trim();
        if (q.isEmpty()) return GSON.toJson(map("code", "0", "data", "问题不能为空", "data_type", "1"));
        String answer = null;
        List<String> related = new ArrayList<>();
        synchronized (qa) {
            for (Map.Entry<String, String> e : qa.entrySet()) {
                if (norm(e.getKey()).equals(norm(q))) answer = e.getValue();
                else if (common(e.getKey(), q) >= 2 && related.size() < 5) related.add(e.getKey());
            }
        }
        if (answer != null) return GSON.toJson(map("code", "1", "data", answer, "data_type", "1"));
        if (!related.isEmpty())
            return GSON.toJson(map("code", "1", "data", map("title", "您是不是想问：", "list", related), "data_type", "3"));
        return GSON.toJson(map("code", "1", "data", robot.get("unknownWords"), "data_type", "1"));
    }

    private static String norm(String q) {
        return q.replaceAll("[\\s?？!！。.,，]", "");
    }

    private static int common(String a, String b) {
        int n = 0;
        for (char c : norm(a).toCharArray()) if (norm(b).indexOf(c) >= 0) n++;
        return n;
    }

    // ---- KCXP securities login: raw body "funcid:410301,...,trdpwd:<pwd>,...,inputid:<user>" ----

    private String kcxp(ApiServer.Req r) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String kv : new String(r.body, StandardCharsets.UTF_8).split(",")) {
            int i = kv.indexOf(':');
            if (i > 0) f.put(kv.substring(0, i).trim(), kv.substring(i + 1));
        }
        Map<String, String> acc = securities.get(f.getOrDefault("inputid", ""));
        if (acc == null || !acc.get("pwd").equals(f.get("trdpwd")))
            return GSON.toJson(list(map("CODE", "-1", "MSG", "账号或密码错误")));
        Map<String, Object> row = map("CODE", "");
        for (Map.Entry<String, String> e : acc.entrySet()) if (!e.getKey().equals("pwd")) row.put(e.getKey(), e.getValue());
        return GSON.toJson(list(map("CODE", "0", "MSG", "登录成功"), row));
    }

    // ---- leave a message (Works) ----

    private List<Map<String, Object>> worksOf(ApiServer.Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> w : works)
            if (w.get("promoterID").equals(r.get("promoterID", "")) && w.get("comID").equals(r.get("comID", ""))) l.add(w);
        Collections.reverse(l);
        return l;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> w) {
        return (List<Map<String, Object>>) w.get("replies");
    }

    /** Agent replies after the app's last list fetch (time, ms) are unread ("no"), the others read ("yes"). */
    private String newMessage(ApiServer.Req r) {
        long since = parseLong(r.get("time"));
        int yes = 0, no = 0;
        for (Map<String, Object> w : worksOf(r))
            for (Map<String, Object> rep : replies(w))
                if ("agent".equals(rep.get("from"))) {
                    if ((Long) rep.get("ctime") * 1000 > since) no++;
                    else yes++;
                }
        return ok(map("yes", yes, "no", no));
    }

    private String addWork(ApiServer.Req r) {
        if (r.get("title", "").trim().isEmpty()) return fail("标题必须输入");
        if (r.get("content", "").trim().isEmpty()) return fail("内容必须输入");
        String id = String.valueOf(s.ids.incrementAndGet());
        works.add(new ConcurrentHashMap<>(map("id", id, "promoterID", r.get("promoterID", ""), "comID", r.get("comID", ""),
                "title", r.get("title"), "content", r.get("content"), "aid", r.get("aid", ""), "phone", r.get("phone", ""),
                "email", r.get("email", ""), "state", "0", "ctime", ApiServer.now(), "star", "",
                "replies", new CopyOnWriteArrayList<Map<String, Object>>())));
        return ok(map("desc", "提交成功", "id", id));
    }

    private String workList(ApiServer.Req r) {
        long since = parseLong(r.get("time"));
        List<Map<String, Object>> all = worksOf(r), out = new ArrayList<>();
        int from = Math.max(0, r.getInt("PageStar", 0)), n = Math.max(1, r.getInt("PageCount", 35));
        for (int i = from; i < Math.min(all.size(), from + n); i++) {
            Map<String, Object> w = all.get(i);
            List<Object> comment = new ArrayList<>();
            boolean fresh = false;
            for (Map<String, Object> rep : replies(w)) {
                comment.add(map("id", rep.get("id"), "content", rep.get("content"), "ctime", String.valueOf(rep.get("ctime"))));
                fresh |= "agent".equals(rep.get("from")) && (Long) rep.get("ctime") * 1000 > since;
            }
            out.add(map("id", w.get("id"), "title", w.get("title"), "content", w.get("content"), "state", w.get("state"),
                    "ctime", String.valueOf(w.get("ctime")), "new", fresh ? "1" : "0", "comment", comment));
        }
        return ok(out);
    }

    private String starWork(ApiServer.Req r) {
        Map<String, Object> w = work(r.get("wid", ""));
        if (w == null) return fail("留言不存在");
        w.put("star", r.get("star", ""));
        return ok(map("desc", "评价成功"));
    }

    public Map<String, Object> work(String id) {
        for (Map<String, Object> w : works) if (w.get("id").equals(id)) return w;
        return null;
    }

    /** An agent answers a message (unread for the app until it next fetches the list). */
    public Map<String, Object> replyWork(String workId, String content) {
        Map<String, Object> rep = map("id", String.valueOf(s.ids.incrementAndGet()), "content", content,
                "ctime", ApiServer.now(), "from", "agent");
        replies(work(workId)).add(rep);
        work(workId).put("state", "1");
        return rep;
    }

    // ---- XMPP accounts (in-band registration) ----

    /** A connection to the XMPP server, not yet logged in. */
    public static XMPPConnection xmpp() throws XMPPException {
        ConnectionConfiguration cc = new ConnectionConfiguration(System.getProperty("yst.xmpp.host", "127.0.0.1"),
                Integer.getInteger("yst.xmpp.port", 5222), System.getProperty("yst.xmpp.service", "im.example"));
        cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        cc.setReconnectionAllowed(false);
        XMPPConnection c = new XMPPConnection(cc);
        c.connect();
        return c;
    }

    /** Creates the account unless it exists; false when the XMPP server can't be reached. */
    public static boolean ensureXmppAccount(String user, String pwd) {
        if (XMPP_ACCOUNTS.contains(user)) return true;
        XMPPConnection c = null;
        try {
            c = xmpp();
            c.getAccountManager().createAccount(user, pwd);
        } catch (XMPPException e) {
            if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition())) {
                System.err.println("SdkApi: XMPP account " + user + " not created: " + e);
                return false;
            }
        } finally {
            if (c != null) c.disconnect();
        }
        XMPP_ACCOUNTS.add(user);
        return true;
    }

    // ---- replies ----

    static String ok(Object data) {
        return GSON.toJson(map("status", "1", "data", data));
    }

    static String fail(String desc) {
        return GSON.toJson(map("status", map("succeed", "0", "error_code", "1", "error_desc", desc), "data", ""));
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    private static long parseLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
