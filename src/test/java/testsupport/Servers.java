package testsupport;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import server.HxcServer;

/**
 * The vendor's servers for tests: starts the stand-in (stubs/server) once per JVM and points the app at it
 * through the system property hxc.server, before any app class is loaded ({@link ServerConfigProvider} does
 * this as Robolectric starts; touching this class does it otherwise). Everything else goes over HTTP to that
 * one server, so it works from every Robolectric sandbox: act as another user through the app's own commands
 * ({@link #call}), read the SMS code sent to a phone, put in reference data, stand in for the operator.
 */
public final class Servers {

    private static final Gson GSON = new Gson();
    private static final Random RND = new Random();

    static {
        if (System.getProperty("hxc.server") == null) {
            try {
                System.setProperty("hxc.server", HxcServer.start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Servers() {
    }

    /** The stand-in's base URL, e.g. http://127.0.0.1:PORT. */
    public static String base() {
        return System.getProperty("hxc.server");
    }

    /**
     * Sends one command as the app does ({"cmd":cmd,"params":{k1:v1,...}}) and returns the whole answer
     * (result, resultNote, detail, ...). Values may be strings, numbers, lists or maps.
     */
    public static JsonObject call(String cmd, Object... keysAndValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("cmd", cmd);
        body.put("params", map(keysAndValues));
        return GSON.fromJson(http("/saasapi/saasapi", GSON.toJson(body)), JsonObject.class);
    }

    /** The last SMS check code sent to this phone (null if none). */
    public static String smsCode(String phone) {
        JsonObject o = GSON.fromJson(http("/stand-in/sms?phone=" + enc(phone), null), JsonObject.class);
        return o.has("code") ? o.get("code").getAsString() : null;
    }

    /** A phone number no user has registered yet. */
    public static String newPhone() {
        while (true) {
            String phone = "139" + String.format("%08d", RND.nextInt(100000000));
            if ("0".equals(call("hxcUserNameExists", "userName", phone).getAsJsonObject("detail").get("exists").getAsString())) {
                return phone;
            }
        }
    }

    /** Registers a user with this phone and password the way the app does (SMS code included); returns the userId. */
    public static String register(String phone, String password) {
        check(call("hxcSendVerifyCode", "mobile", phone, "type", "reg"));
        return check(call("hxcRegisterUser", "appName", "HaoXiangChe", "userName", phone, "password", password,
                "mobile", phone, "vertifyCode", smsCode(phone))).getAsJsonObject("detail").get("userId").getAsString();
    }

    /**
     * Adds one item to a reference list the vendor keeps (what no app call creates): e.g. "brand" {id, name,
     * logoPath, sortTag}, "product" {brandId, id, name}, "serviceType" {serviceType, typeName}, "city" {letter,
     * cityId, cityName, provinceId, provinceName}, "rescueItem", "glancePkg" {packageId, packageName, price,
     * count}, "resource" (a file a dash camera uploaded), "speed" {speed} (the dash camera's speed, the last put), "bbx" (one string), "appVersion" {versionNum, isForce} (one other than
     * the app's own makes findVecInit answer 511; the stand-in serves its package unless downloadUrl is given). One argument puts
     * that value itself.
     */
    public static void put(String list, Object... keysAndValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", list);
        body.put("item", keysAndValues.length == 1 ? keysAndValues[0] : map(keysAndValues));
        http("/stand-in/put", GSON.toJson(body));
    }

    /**
     * The operator's hand: sets fields of a stored record, e.g. update("vehicles", idn, "audit", "1"), or moves the
     * dispatcher's case of a paid rescue order on: update("orders", recId, "caseStatus", 4) (0..9 as
     * RescueOrderDetailGoingActivity reads them).
     */
    public static void update(String table, String id, Object... keysAndValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("table", table);
        body.put("id", id);
        body.put("set", map(keysAndValues));
        if (!http("/stand-in/update", GSON.toJson(body)).contains("\"result\":0")) {
            throw new IllegalArgumentException("no " + table + " " + id);
        }
    }

    /** The payment platform's notice that a transaction (a package order or a rescue order's transId) was paid. */
    public static void paid(String transId) {
        http("/stand-in/paid?transId=" + enc(transId), null);
    }

    /** Forgets every record. */
    public static void reset() {
        http("/stand-in/reset", null);
    }

    private static JsonObject check(JsonObject answer) {
        if (answer.get("result").getAsInt() != 0) {
            throw new IllegalStateException(answer.get("resultNote").getAsString());
        }
        return answer;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String http(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }
}
