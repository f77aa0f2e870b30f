/*
 * STAND-IN for the app's REST server (the one com.dradano.net.Api talks to), which cannot be had.
 * A small working replacement: real HTTP on 127.0.0.1 (com.sun.net.httpserver), JSON through Gson,
 * in-memory data seeded from stubserver/seed.json, images served from stubserver/images/.
 * Every answer is HTTP 200 with {"err_code":0,"msg":"...","result":...}; err_code != 0 carries a msg.
 * Start alone: java -cp <test-classes>:<gson.jar> stubserver.StubServer [port]   (default 7880)
 * The endpoints are in Routes.java.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 7880);
        System.out.println("stand-in server: http://127.0.0.1:" + server.getPort());
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Thrown by handlers: becomes {"err_code":code,"msg":msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    private static class Route {
        String method;
        Pattern pattern;
        Handler handler;
    }

    /** One request: path parameters, query, body, session user. */
    class Req {
        String method;
        List<String> p = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        byte[] body;
        String contentType;
        String sessionId;
        Integer userId;

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int qi(String name, int def) {
            String v = q(name);
            return v == null ? def : Integer.parseInt(v);
        }

        int pi(int i) {
            return Integer.parseInt(p.get(i));
        }

        JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }

        /** The session's user, or an error answer when there is no valid session. */
        JsonObject user() {
            JsonObject u = userId == null ? null : find("users", userId);
            if (u == null) throw new ApiError(401, "请先登录");
            return u;
        }

        int uid() {
            return i(user(), "id");
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> authCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    public StubServer(int port) throws IOException {
        reset();
        new Routes(this).register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops all changes: data back to the seed, no sessions, codes or uploads. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            JsonObject seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            tables = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        sessions.clear();
        authCodes.clear();
        uploads.clear();
    }

    // ---- store ----

    /** The rows of a table (live list; read it for asserts). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized JsonObject find(String table, int id) {
        for (JsonObject o : table(table)) if (i(o, "id") == id) return o;
        return null;
    }

    JsonObject get(String table, int id, String what) {
        JsonObject o = find(table, id);
        if (o == null) throw new ApiError(404, what + "不存在");
        return o;
    }

    JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject o : table(table)) max = Math.max(max, i(o, "id"));
        row.addProperty("id", max + 1);
        table(table).add(row);
        return row;
    }

    /** The session id of a new session for the user (also used by TestEnv.login). */
    public synchronized String openSession(int userId) {
        String sid = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    // ---- json helpers ----

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static JsonArray arr(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- http ----

    void on(String method, String path, Handler h) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(path.replaceAll("\\{[a-z_]+\\}", "([^/]+)"));
        r.handler = h;
        routes.add(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            q.body = readAll(ex.getRequestBody());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) q.query.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
                }
            }
            JsonObject answer = new JsonObject();
            synchronized (this) {
                q.sessionId = ex.getRequestHeaders().getFirst("Request-Session-Id");
                q.userId = q.sessionId == null ? null : sessions.get(q.sessionId);
                try {
                    Route route = null;
                    Matcher m = null;
                    for (Route r : routes) {
                        m = r.pattern.matcher(path);
                        if (r.method.equals(q.method) && m.matches()) {
                            route = r;
                            break;
                        }
                    }
                    if (route == null) throw new ApiError(404, "接口不存在: " + q.method + " " + path);
                    for (int g = 1; g <= m.groupCount(); g++) q.p.add(dec(m.group(g)));
                    Object result = route.handler.handle(q);
                    answer.addProperty("err_code", 0);
                    answer.addProperty("msg", "成功");
                    answer.add("result", GSON.toJsonTree(result));
                } catch (ApiError e) {
                    answer.addProperty("err_code", e.code);
                    answer.addProperty("msg", e.getMessage());
                } catch (NumberFormatException | IllegalStateException | com.google.gson.JsonParseException e) {
                    answer.addProperty("err_code", 400);
                    answer.addProperty("msg", "参数错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    answer.addProperty("err_code", 500);
                    answer.addProperty("msg", "服务器错误");
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + getPort();
            String json = GSON.toJson(answer).replace("{host}", "http://" + host);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = uploads.get(name);
        }
        if (data == null && name.matches("[a-z_0-9]+\\.png")) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/images/" + name)) {
                if (in != null) data = in.readAllBytes();
            }
        }
        if (data == null) send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "image/png", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
