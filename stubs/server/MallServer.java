// Stand-in replacement for the shop's backend (which can't be had): a small working server of the app's API.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The app's API on 127.0.0.1: every call answers {code, msg, data} (200 ok, 10000 not logged in, other codes carry
 * the message the user sees; data never null), the session is a cookie, and the state lives in memory.
 */
public class MallServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final String COOKIE = "MALLSESSION";
    static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mall-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, byte[][]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int lastId;
    Accounts accounts;
    Catalogue catalogue;
    Wallet wallet;
    Shop shop;

    private MallServer(HttpServer http) {
        this.http = http;
        reset();
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static MallServer start(int port) {
        try {
            return new MallServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** All state back to a fresh catalogue and no accounts. */
    public synchronized void reset() {
        routes.clear();
        sessions.clear();
        uploads.clear();
        lastId = 0;
        accounts = new Accounts(this);
        catalogue = new Catalogue(this);
        wallet = new Wallet(this);
        shop = new Shop(this);
    }

    public static void main(String[] args) {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("mall server running at " + server.baseUrl());
    }

    // ---- moves the app has no call for (tests and operators) ----

    /** The last SMS code issued to this number, or null. */
    public synchronized String smsCode(String mobile) {
        return accounts.lastCode.get(mobile);
    }

    /** A paid order (status 2) is shipped (status 3) with its traces. */
    public synchronized void shipOrder(String orderId) {
        shop.ship(orderId);
    }

    /**
     * The seller moves a refund on: 1 agree (return goods), 2 waiting for the refund, 3 refunded (money back to the
     * balance), 4 refused, 5 closed.
     */
    public synchronized void moveRefund(String refundId, int status) {
        shop.moveRefund(refundId, status);
    }

    public synchronized void setBalance(String mobile, String money) {
        account(mobile).money = cents(money);
    }

    /** Bonus points (a points-log entry of type 4). */
    public synchronized void addIntegral(String mobile, int points) {
        wallet.points(account(mobile), 4, points);
    }

    /** A system message (type 1, opened as a page) to one account. */
    public synchronized void postMessage(String mobile, String title, String content) {
        accounts.message(account(mobile), 1, title, content, "");
    }

    /** A new app version is published (the version call then answers it). */
    public synchronized void publishVersion(String versionName) {
        catalogue.d.version.put("versionname", versionName);
    }

    /** The feedback received, oldest first. */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(accounts.feedback);
    }

    private Accounts.User account(String mobile) {
        Accounts.User u = accounts.byMobile(mobile);
        if (u == null) throw new IllegalArgumentException("no account for " + mobile);
        return u;
    }

    // ---- routing ----

    interface Call {
        Object run(Req r);
    }

    private static final class Route {
        final boolean list;
        final Call call;

        Route(boolean list, Call call) {
            this.list = list;
            this.call = call;
        }
    }

    /** A call whose data is an object. */
    void on(String path, Call call) {
        routes.put(path, new Route(false, call));
    }

    /** A call whose data is a list. */
    void onList(String path, Call call) {
        routes.put(path, new Route(true, call));
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static ApiError fail(String msg) {
        return new ApiError(400, msg);
    }

    static final class Session {
        final String id;
        Accounts.User user;
        boolean payOk, phoneOk;   // pay password / old phone verified in this session

        Session(String id) {
            this.id = id;
        }
    }

    /** One request: its parameters, uploaded file and session. */
    final class Req {
        final Map<String, String> params;
        final HttpExchange ex;
        Session session;
        byte[] file;
        String fileName = "", fileType = "image/jpeg";

        Req(HttpExchange ex, Map<String, String> params) {
            this.ex = ex;
            this.params = params;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        int i(String key) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Accounts.User userOrNull() {
            return session == null ? null : session.user;
        }

        Accounts.User user() {
            if (userOrNull() == null) throw new ApiError(10000, "请先登录");
            return session.user;
        }

        Session session() {
            if (session == null) {
                byte[] b = new byte[16];
                random.nextBytes(b);
                StringBuilder id = new StringBuilder();
                for (byte x : b) id.append(String.format("%02x", x));
                session = new Session(id.toString());
                sessions.put(session.id, session);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.id + "; Path=/; HttpOnly");
            }
            return session;
        }

        void login(Accounts.User u) {
            if (session != null) sessions.remove(session.id);
            session = null;
            session().user = u;
        }

        void logout() {
            if (session != null) sessions.remove(session.id);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if (!"POST".equals(ex.getRequestMethod())) {
            get(ex, path, params);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Req r = new Req(ex, params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        Object data;
        int code = 200;
        String msg = "成功";
        synchronized (this) {
            r.session = sessions.get(cookie(ex));
            Route route = routes.get(path);
            try {
                if (route == null) throw new ApiError(404, "接口不存在");
                data = route.call.run(r);
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                data = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                msg = "服务器繁忙，请稍后再试";
                data = null;
            }
            if (data == null) data = route != null && route.list ? new ArrayList<>() : new HashMap<>();
            out.put("code", code);
            out.put("msg", msg);
            out.put("data", data);
        }
        send(ex, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** GET: uploaded files, the H5 pages, and a placeholder PNG for any other (image) path. */
    private void get(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        byte[][] upload;
        String html;
        synchronized (this) {
            upload = uploads.get(path);
            html = catalogue.html(path, query);
        }
        if (upload != null) {
            send(ex, new String(upload[1], StandardCharsets.UTF_8), upload[0]);
        } else if (html != null) {
            send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + html
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, "image/png", placeholder(path));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return "";
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Keeps the part named "file" (bytes, file name, type); other parts become parameters. */
    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, split + 4, next - 2);
            String name = attr(head, "name");
            if ("file".equals(name)) {
                r.file = content;
                r.fileName = attr(head, "filename");
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) r.fileType = line.substring(13).trim();
                }
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static final int[] PALETTE = {0xF4B6B6, 0xF6D7A7, 0xF3EBA5, 0xC6E8B0, 0xA8DCD1, 0xAFCBEF, 0xC9B8EC, 0xEDB9DD};

    /** A 64x64 solid PNG whose light colour follows the path, so different images look different. */
    private synchronized byte[] placeholder(String path) throws IOException {
        byte[] png = placeholders.get(path);
        if (png != null) return png;
        int rgb = PALETTE[Math.floorMod(path.hashCode(), PALETTE.length)];
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(rows)) {
            for (int y = 0; y < 64; y++) {
                z.write(0);
                for (int x = 0; x < 64; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", rows.toByteArray());
        chunk(out, "IEND", new byte[0]);
        placeholders.put(path, png = out.toByteArray());
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- helpers shared by the areas ----

    /** A JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    /** An order number: the time and the id. */
    static String sn(String id) {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new java.util.Date()) + id;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Cents as "12.30". */
    static String money(long cents) {
        return String.format(Locale.ROOT, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    /** "12.3" as cents. */
    static long cents(String money) {
        try {
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).unscaledValue().longValueExact();
        } catch (RuntimeException e) {
            throw fail("请输入正确的金额");
        }
    }

    /** One page (param "page", from 1) of a list; a page past the end is empty. */
    static <T> List<T> page(List<T> all, Req r) {
        int from = (Math.max(r.i("page"), 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }
}
