// Replacement for the app's backend, which can't be had: a small in-memory server on 127.0.0.1 that
// answers the /dt/... paths the app calls, computed from state seeded from backend-data.json.
// Started in-process by the tests and the start class, which point Config.apiUrl at url().
package cn.valritra.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** Handles one path: request parameters in, JSON answer out. */
    public interface Handler {
        Object handle(Map<String, String> params);
    }

    /** Handles one path for the member whose request carries a valid sign. */
    public interface SignedHandler {
        Object handle(JsonObject member, Map<String, String> params);
    }

    private static final Gson GSON = new Gson();
    /** The answer to a request whose sign does not match: an HTTP error, so that it reaches the callers' onFailure. */
    static final Map<String, Object> SIGN_REFUSED = fail("签名非法");

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    /** The seeded state; handlers read and change it. */
    public final JsonObject data;
    /** Files served under /files/ (images, uploads, downloads), by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger uploads = new AtomicInteger();

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        try (InputStream in = BackendServer.class.getResourceAsStream("/placeholder.png")) {
            files.put("placeholder.png", readAll(in));
        }
        absoluteUrls(data);
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        AccountRoutes.register(server);
        HomeRoutes.register(server);
        ShopRoutes.register(server);
        ItemRoutes.register(server);
        MemberRoutes.register(server);
        OrderRoutes.register(server);
        FinanceRoutes.register(server);
        AgentRoutes.register(server);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path (as the app names it, without the "/v1" the client adds). */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * Serves path for a signed-in member: the request's memberid and openid name the member, and its
     * sign is the one ApiHttpClient.addCommonParams makes with the accesstoken issued at sign-in.
     */
    public void onSigned(String path, SignedHandler handler) {
        on(path, params -> {
            JsonObject member = signedMember(params);
            return member == null ? SIGN_REFUSED : handler.handle(member, params);
        });
    }

    public JsonObject signedMember(Map<String, String> params) {
        JsonObject member = user("memberid", params.get("memberid"));
        if (member == null || !member.has("accesstoken")
                || !member.get("openid").getAsString().equals(params.get("openid"))) {
            return null;
        }
        String sign = sign(member.get("accesstoken").getAsString(), "openid", params.get("openid"),
                "timestamp", params.get("timestamp"), "version", params.get("version"));
        return sign.equals(params.get("sign")) ? member : null;
    }

    /** The seeded member whose field has that value, or null. */
    public JsonObject user(String field, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonElement v = user.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The records of a seed list that belong to the member (by "memberid"), in seed order. */
    public List<JsonObject> records(String key, JsonObject member) {
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("memberid").getAsString().equals(member.get("memberid").getAsString())) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    /** Page pageindex (from 1) of pagesize rows (defaultSize where the request names none); past the end, an empty page. */
    public static <T> List<T> page(List<T> rows, Map<String, String> params, int defaultSize) {
        int size = number(params.get("pagesize"), defaultSize);
        int from = Math.min((number(params.get("pageindex"), 1) - 1) * size, rows.size());
        return new ArrayList<T>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    private static int number(String value, int otherwise) {
        try {
            int n = Integer.parseInt(value.trim());
            return n > 0 ? n : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The sign the app computes (SignUtil, MD5 mode): secret + each key and value (in key order) + secret. */
    public static String sign(String secret, String... sortedKeysAndValues) {
        StringBuilder base = new StringBuilder(secret);
        for (int i = 0; i + 1 < sortedKeysAndValues.length; i += 2) {
            String key = sortedKeysAndValues[i], value = sortedKeysAndValues[i + 1];
            if (value != null && !value.trim().isEmpty()) {
                base.append(key).append(value);
            }
        }
        base.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(base.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed values that name a served file ("/files/...") become absolute URLs on this server. */
    private void absoluteUrls(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (isFilePath(e.getValue())) {
                    e.setValue(new JsonPrimitive(url() + e.getValue().getAsString()));
                } else {
                    absoluteUrls(e.getValue());
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (isFilePath(array.get(i))) {
                    array.set(i, new JsonPrimitive(url() + array.get(i).getAsString()));
                } else {
                    absoluteUrls(array.get(i));
                }
            }
        }
    }

    private static boolean isFilePath(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            byte[] file = files.get(name);
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        if (path.endsWith("/v1")) {
            path = path.substring(0, path.length() - 3);
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] request = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(multipart(request, type.substring(type.indexOf("boundary=") + "boundary=".length())));
        } else {
            params.putAll(parse(new String(request, StandardCharsets.UTF_8)));
        }
        Handler handler = handlers.get(path);
        Object answer = handler == null ? fail("no such path: " + path) : handler.handle(params);
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(handler == null ? 404 : answer == SIGN_REFUSED ? 401 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", true);
        answer.put("msg", "");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", false);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /**
     * A multipart request's parts: text parts become parameters; a file part is kept in files under
     * a new name ("upload<n>-<its file name>"), which becomes its parameter's value.
     */
    private Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("\\bfilename=\"([^\"]*)\"").matcher(part.substring(0, head));
            byte[] content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                String stored = "upload" + uploads.incrementAndGet() + "-" + file.group(1);
                files.put(stored, content);
                params.put(name.group(1), stored);
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
