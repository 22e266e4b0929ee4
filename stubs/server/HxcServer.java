/*
 * Stand-in for the vendor's servers, which can't be had here: the "saasapi" backend of the app and its
 * modules (RoadLens, myy, rescue, photo), the dash camera's "careyes" Wi-Fi API and the outside services the
 * app calls (violation city list, place suggestion). Plain HTTP on 127.0.0.1, everything kept in memory,
 * no canned records: what a list shows was put there through calls. The app finds it through the system
 * property hxc.server (http://127.0.0.1:PORT), read where each base URL is defined.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in server: HTTP transport, envelope, in-memory tables, test hooks under /stand-in/. */
public class HxcServer {

    /** A command handler: returns the response's detail (or a whole {@link Out}), throws {@link Fail} for the error form. */
    public interface Cmd {
        Object run(Req q);
    }

    /** Error answer: result != 0 with resultNote (and detail, for codes the app reads further). */
    public static class Fail extends RuntimeException {
        final int code;
        final Object detail;

        Fail(int code, String note, Object detail) {
            super(note);
            this.code = code;
            this.detail = detail;
        }
    }

    /** A whole response body, for answers outside the usual envelope. */
    public static class Out {
        final Map<String, Object> body;

        Out(Map<String, Object> body) {
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Map<String, Cmd> CMDS = new HashMap<>();
    /** Tables by name (users, vehicles, moments, tasks, orders, invoices, tokens...), each id -> record. */
    static final Map<String, Map<String, Map<String, Object>>> T = new HashMap<>();
    /** Reference lists a test or the start puts in (brands, cities, rescue items, device files...). */
    static final Map<String, List<Object>> CAT = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final Map<String, String> SMS = new HashMap<>();
    static final AtomicLong SEQ = new AtomicLong(1000);
    static final Random RND = new Random();
    static String base;
    static HttpServer http;

    static {
        AppCmds.register();
        ModuleCmds.register();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free one); returns its base URL. */
    public static synchronized String start(int port) throws Exception {
        if (http != null) {
            return base;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", HxcServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hxc-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    /** Start command: runs the stand-in on the given port (default: a free one) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            Object out;
            String type = "application/json;charset=UTF-8";
            synchronized (HxcServer.class) {
                if (path.startsWith("/files/")) {
                    out = FILES.get(path.substring(7));
                    type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".mp4") ? "video/mp4"
                            : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
                } else if (path.endsWith("/didi/case.html")) {
                    out = ModuleCmds.casePage(query(ex));
                    type = "text/html;charset=UTF-8";
                } else if (path.startsWith("/stand-in/")) {
                    out = admin(path.substring(10), query(ex), parse(in));
                } else if (path.startsWith("/careyes/")) {
                    out = careyes(path.substring(9), parse(in));
                } else if (path.endsWith("/getPeccancy")) {
                    out = AppCmds.peccancy(query(ex));
                } else if (path.endsWith("/place/v2/suggestion")) {
                    out = AppCmds.suggestion(query(ex));
                } else {
                    out = command(parse(in));
                }
            }
            byte[] body = out instanceof byte[] ? (byte[]) out : out == null ? null
                    : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** One {"cmd":..,"params":{..}} request: dispatch by cmd, answer in the envelope. */
    static Map<String, Object> command(Map<String, Object> body) {
        String cmd = str(body.get("cmd"));
        Object p = body.get("params");
        @SuppressWarnings("unchecked")
        Req q = new Req(cmd, p instanceof Map ? (Map<String, Object>) p : new LinkedHashMap<>());
        try {
            if (cmd == null || cmd.isEmpty()) {
                throw fail("缺少参数cmd");
            }
            Cmd c = CMDS.get(cmd);
            if (c == null) {
                throw fail("未知命令" + cmd);
            }
            Object detail = c.run(q);
            if (detail instanceof Out) {
                return ((Out) detail).body;
            }
            return envelope(q, 0, q.note, detail == null ? new LinkedHashMap<>() : detail);
        } catch (Fail f) {
            return envelope(q, f.code, f.getMessage(), f.detail == null ? new LinkedHashMap<>() : f.detail);
        } catch (RuntimeException e) { // a field of the wrong form
            e.printStackTrace();
            return envelope(q, 1, "参数错误", new LinkedHashMap<>());
        }
    }

    static Map<String, Object> envelope(Req q, int result, String note, Object detail) {
        return rec("cmd", q.cmd, "result", result, "resultNote", note, "note", note, "ver", 1,
                "pageNo", q.pageNo, "pages", q.pages, "totalRecordNum", q.total,
                "queryTime", now(), "detail", detail);
    }

    /** The request's params with typed, checked reads; paging fields echoed into the envelope. */
    public static class Req {
        final String cmd;
        final Map<String, Object> p;
        int pageNo, pages = 1, total;
        String note = "成功";

        Req(String cmd, Map<String, Object> p) {
            this.cmd = cmd;
            this.p = p;
        }

        String s(String k) {
            return str(p.get(k));
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        /** A required field: absent or empty answers the error form. */
        String need(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) {
                throw fail("缺少参数" + k);
            }
            return v;
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k, "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> obj(String k) {
            Object v = p.get(k);
            return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
        }

        /** A list field that may arrive as an array or as "" (none). */
        List<Object> list(String k) {
            Object v = p.get(k);
            return v instanceof List ? new ArrayList<>((List<?>) v) : new ArrayList<>();
        }

        /** The user named by params.userId (required, must exist). */
        Map<String, Object> user() {
            return HxcServer.user(need("userId"));
        }

        /** One page (0-based pageNo) of the list; sets pageNo, pages and totalRecordNum. */
        <E> List<E> page(List<E> all, int size) {
            size = Math.max(1, size);
            pageNo = i("pageNo", 0);
            total = all.size();
            pages = Math.max(1, (total + size - 1) / size);
            int from = Math.min(total, Math.max(0, pageNo) * size);
            return new ArrayList<>(all.subList(from, Math.min(total, from + size)));
        }
    }

    static Map<String, Object> user(String userId) {
        Map<String, Object> u = table("users").get(userId);
        if (u == null) {
            throw fail("用户不存在");
        }
        return u;
    }

    static Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : table("users").values()) {
            if (name.equals(u.get("username")) || name.equals(u.get("userphone"))) {
                return u;
            }
        }
        return null;
    }

    static Fail fail(String note) {
        return new Fail(1, note, null);
    }

    static Map<String, Map<String, Object>> table(String name) {
        return T.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static List<Object> cat(String name) {
        return CAT.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Catalogue items of a list whose key equals the value (all items when value is null or empty). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> catWhere(String name, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : cat(name)) {
            if (o instanceof Map && (value == null || value.isEmpty() || value.equals(str(((Map<String, Object>) o).get(key))))) {
                out.add((Map<String, Object>) o);
            }
        }
        return out;
    }

    static Map<String, Object> catFind(String name, String key, String value) {
        List<Map<String, Object>> l = value == null || value.isEmpty() ? new ArrayList<>() : catWhere(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String id() {
        return String.valueOf(SEQ.incrementAndGet());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(Object v) {
        if (v == null || v instanceof String) {
            return (String) v;
        }
        return v instanceof Number || v instanceof Boolean ? String.valueOf(v) : GSON.toJson(v);
    }

    static String nz(Object v) {
        String s = str(v);
        return s == null ? "" : s;
    }

    static double num(Object v) {
        try {
            return Double.parseDouble(nz(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres between two points. */
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    /** Stores bytes and returns the URL this server serves them under. */
    static String store(byte[] data, String ext) {
        String name = id() + "." + ext;
        FILES.put(name, data);
        return base + "/files/" + name;
    }

    /** Stores a Base64 upload (standard or URL-safe, with or without line breaks). */
    static String storeBase64(String content, String ext) {
        try {
            String c = content.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            return store(Base64.getDecoder().decode(c), ext == null || ext.isEmpty() ? "jpg" : ext);
        } catch (IllegalArgumentException e) {
            throw fail("文件内容无效");
        }
    }

    static void post(String userId, Map<String, Object> msg) {
        @SuppressWarnings("unchecked")
        List<Object> l = (List<Object>) table("inbox").computeIfAbsent(userId, k -> rec("list", new ArrayList<>())).get("list");
        l.add(0, msg);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> inbox(String userId) {
        Map<String, Object> box = table("inbox").computeIfAbsent(userId, k -> rec("list", new ArrayList<>()));
        return (List<Map<String, Object>>) box.get("list");
    }

    /**
     * Test and operator hooks: sms?phone= (last code sent), put {list,item} (reference data, device uploads),
     * update {table,id,set} (e.g. audit a vehicle, move a rescue order on), paid?transId= (payment platform's
     * notice), reset (forget everything).
     */
    @SuppressWarnings("unchecked")
    static Object admin(String op, Map<String, String> qs, Map<String, Object> body) {
        switch (op) {
            case "sms":
                return rec("code", SMS.get(qs.get("phone")));
            case "put":
                cat(str(body.get("list"))).add(body.get("item"));
                AppCmds.peccModified = "peccCity".equals(body.get("list")) ? now() : AppCmds.peccModified;
                return rec("result", 0);
            case "update": {
                Map<String, Object> r = table(str(body.get("table"))).get(str(body.get("id")));
                if (r == null) {
                    return rec("result", 1);
                }
                r.putAll((Map<String, Object>) body.get("set"));
                return rec("result", 0);
            }
            case "paid":
                return rec("result", ModuleCmds.paid(qs.get("transId")) ? 0 : 1);
            case "reset":
                T.clear();
                CAT.clear();
                FILES.clear();
                SMS.clear();
                return rec("result", 0);
            default:
                return null;
        }
    }

    /** The dash camera's own API on its Wi-Fi: answers {code, desc, ...}; code "0" is success. */
    static Object careyes(String op, Map<String, Object> p) {
        Map<String, Object> out = rec("code", "0", "desc", "ok");
        if (op.equals("login")) {
            String token = Long.toHexString(RND.nextLong());
            table("careyesTokens").put(token, rec("deviceId", nz(p.get("deviceId"))));
            out.put("token", token);
            return out;
        }
        Map<String, Object> session = table("careyesTokens").get(nz(p.get("token")));
        if (session == null) {
            return rec("code", "1001", "desc", "未登录");
        }
        switch (op) {
            case "take_task": { // action "0" photo, "1" clip
                String task = id();
                boolean video = "1".equals(str(p.get("action")));
                String name = task + (video ? ".mp4" : ".jpg");
                FILES.put(name, ("careyes " + task).getBytes(StandardCharsets.UTF_8));
                table("careyesFiles").put(task, rec("id", task, "fileCategory", video ? "3" : "0", "name", name,
                        "url", "/files/" + name, "time", now(), "polled", false));
                out.put("task_id", task);
                return out;
            }
            case "query_task": {
                Map<String, Object> f = table("careyesFiles").get(nz(p.get("task_id")));
                if (f == null) {
                    return rec("code", "1002", "desc", "任务不存在");
                }
                if (!Boolean.TRUE.equals(f.put("polled", true))) {
                    return rec("code", "1000", "desc", "处理中");
                }
                out.put("task_id", f.get("id"));
                out.put("url", f.get("url"));
                return out;
            }
            case "media_count": {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Map<String, Object> f : table("careyesFiles").values()) {
                    counts.merge(nz(f.get("fileCategory")), 1, Integer::sum);
                }
                List<Object> l = new ArrayList<>();
                counts.forEach((k, v) -> l.add(rec("fileCategory", k, "count", v)));
                out.put("result", l);
                return out;
            }
            case "media_list": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> f : table("careyesFiles").values()) {
                    if (nz(f.get("fileCategory")).equals(nz(p.get("fileCategory")))) {
                        l.add(rec("id", f.get("id"), "name", f.get("name"), "url", f.get("url"), "time", f.get("time")));
                    }
                }
                out.put("result", l);
                return out;
            }
            case "set_wifi_pwd": // WPA needs 8 to 63 characters
                if (nz(p.get("password")).length() < 8 || nz(p.get("password")).length() > 63) {
                    return rec("code", "1004", "desc", "密码需为8到63位");
                }
                session.put("wifiPassword", p.get("password"));
                return out;
            case "speed": { // the last speed put in the list "speed", 0 before any
                List<Map<String, Object>> l = catWhere("speed", "speed", null);
                out.put("speed", l.isEmpty() ? "0" : nz(l.get(l.size() - 1).get("speed")));
                return out;
            }
            case "media_delete":
                for (String id : nz(p.get("ids")).split(",")) {
                    table("careyesFiles").remove(id.trim());
                }
                return out;
            default:
                return rec("code", "1003", "desc", "未知接口" + op);
        }
    }

    /** Body as raw JSON, as the whole JSON form-URL-encoded, or as a key=value form (a JSON value wins). */
    static Map<String, Object> parse(byte[] in) {
        String s = new String(in, StandardCharsets.UTF_8).trim();
        Map<String, Object> m = json(s);
        if (m != null || s.isEmpty()) {
            return m == null ? new LinkedHashMap<>() : m;
        }
        m = json(decode(s));
        if (m != null) {
            return m;
        }
        Map<String, Object> form = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : form(s).entrySet()) {
            Map<String, Object> j = json(e.getValue());
            if (j != null) {
                return j;
            }
            form.put(e.getKey(), e.getValue());
        }
        return form;
    }

    static Map<String, Object> json(String s) {
        if (!s.startsWith("{")) {
            return null;
        }
        try {
            return GSON.fromJson(s, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        // a query sent with raw (unencoded) UTF-8 reaches us as ISO-8859-1 text
        return form(raw == null ? "" : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    /** Removes the records of a table that match. */
    static void removeWhere(String table, String key, String value) {
        for (Iterator<Map<String, Object>> it = table(table).values().iterator(); it.hasNext(); ) {
            if (value.equals(str(it.next().get(key)))) {
                it.remove();
            }
        }
    }
}
