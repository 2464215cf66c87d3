/*
 * Stand-in for the app's backend (http://203.0.113.10/index.php/Studentapi/...) and the chat SDK's
 * HTTP hosts: a small in-memory HTTP server on the JDK's HttpServer. Tests and the start command run
 * it in-process on a free port; start() points the JVM's proxy properties at it, so every HTTP
 * request of the app (OkHttp, HttpURLConnection, the proxied Apache client) lands here with its
 * original host and path. Replies are {state,msg,data}; uploaded files are stored and served back.
 * The endpoints live in AccountApi, BookingApi, StudyApi, ShopApi and SdkApi.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ApiServer {

    /** The app's API prefix; routes are registered by the rest of the path, e.g. "User/login". */
    public static final String API = "/index.php/Studentapi/";

    public interface Handler {
        /** Returns the reply's data (or a {@link Reply}); throws {@link Fail} for state 0. */
        Object handle(Req r) throws Exception;
    }

    /** A raw handler answers the whole body itself (the SDK's hosts reply in their own shapes). */
    public interface RawHandler {
        String handle(Req r) throws Exception;
    }

    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public static class Reply {
        final int state;
        final String msg;
        final Object data;

        public Reply(int state, String msg, Object data) {
            this.state = state;
            this.msg = msg;
            this.data = data;
        }
    }

    public static class Req {
        public String method, host, path, query;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String get(String k) {
            return form.get(k);
        }

        public String get(String k, String def) {
            String v = form.get(k);
            return v == null ? def : v;
        }

        /** A required field: a missing or empty one fails with msg. */
        public String need(String k, String msg) {
            String v = form.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(msg);
            return v.trim();
        }

        public int getInt(String k, int def) {
            try {
                return Integer.parseInt(form.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static ApiServer current;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> raw = new ConcurrentHashMap<>();
    /** Served files by path (no leading slash), e.g. "Uploads/1.jpg". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Users by id; each a map of the fields RgisterBean reads plus pwd, token, balance, integral. */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Codes sent by Code/send_code, by mobile. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger(100);
    /** Every request seen, as "host path", for tests that check what reached the server. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public ApiServer() {
        AccountApi.install(this);
        BookingApi.install(this);
        StudyApi.install(this);
        ShopApi.install(this);
        SdkApi.install(this);
    }

    /** The running server (one per JVM); a new state each call, so every test starts clean. */
    public static synchronized ApiServer restart() throws IOException {
        int port = current == null ? 0 : current.port();
        if (current != null) current.stop();
        current = new ApiServer();
        current.start(port);
        return current;
    }

    public static ApiServer get() {
        return current;
    }

    public void on(String route, Handler h) {
        routes.put(route, h);
    }

    /** A handler for a full path on any host, e.g. "/mobileapi.php". */
    public void onRaw(String path, RawHandler h) {
        raw.put(path, h);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        SdkApi.of(this).desk.start();
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        if (http != null) http.stop(0);
        SdkApi.of(this).desk.stop();
    }

    // ---- shared rules ----

    /** The signed-in user of a request (id + token), or state 0. */
    public Map<String, Object> user(Req r) {
        Map<String, Object> u = users.get(r.get("id", ""));
        if (u == null || !String.valueOf(u.get("token")).equals(r.get("token"))) throw new Fail("登录已失效，请重新登录");
        return u;
    }

    public Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users.values()) if (mobile != null && mobile.equals(u.get("mobile"))) return u;
        return null;
    }

    /** Checks a code sent to mobile and uses it up. */
    public void checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) throw new Fail("验证码错误");
        codes.remove(mobile);
    }

    /** One page of a list by the form's p (from 1) and pageNum. */
    public static <T> List<T> page(List<T> all, Req r) {
        int p = Math.max(1, r.getInt("p", 1)), n = Math.max(1, r.getInt("pageNum", 10));
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Stores a file under Uploads/ and returns its path (served back on GET). */
    public String store(String name, byte[] data) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "Uploads/" + ids.incrementAndGet() + ext;
        files.put(path, data);
        return path;
    }

    /** A small solid PNG (seeded pictures: avatars, goods, banners). */
    public static byte[] png(int rgb) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeds a served picture at path and returns the path. */
    public String picture(String path, int rgb) {
        files.put(path, png(rgb));
        return path;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            log.add(r.host + " " + r.path);
            String body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            RawHandler rh = raw.get(r.path);
            if (r.path.startsWith(API)) {
                body = api(r);
            } else if (rh != null) {
                body = rh.handle(r);
            } else {
                byte[] f = files.get(r.path.replaceFirst("^/+", ""));
                if (f != null) {
                    send(ex, 200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", f);
                    return;
                }
                status = 404;
                body = "not found: " + r.path;
                type = "text/plain; charset=utf-8";
            }
            send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(Req r) {
        String route = r.path.substring(API.length()).replaceAll("/+$", "");
        Handler h = routes.get(route);
        if (h == null) return GSON.toJson(map("state", 0, "msg", "no such api: " + route, "data", null));
        try {
            Object data = h.handle(r);
            if (data instanceof Reply) {
                Reply rep = (Reply) data;
                return GSON.toJson(map("state", rep.state, "msg", rep.msg, "data", rep.data));
            }
            return GSON.toJson(map("state", 1, "msg", "成功", "data", data));
        } catch (Fail f) {
            return GSON.toJson(map("state", 0, "msg", f.getMessage(), "data", null));
        } catch (Exception e) {
            e.printStackTrace();
            return GSON.toJson(map("state", 0, "msg", String.valueOf(e), "data", null));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        r.path = uri.getPath() == null ? "/" : uri.getPath();
        r.query = uri.getRawQuery();
        r.body = readAll(ex.getRequestBody());
        if (r.query != null) parseForm(r.query, r.form);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            parseMultipart(r, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (r.body.length > 0 && (ct == null || ct.contains("form-urlencoded"))) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                String fn = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String key = r.files.containsKey(name) ? name + r.files.size() : name;
                r.files.put(key, content);
                r.fileNames.put(key, fn);
            } else {
                r.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the stand-in alone: java stubserver.ApiServer [port]. */
    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + s.port());
    }
}
