// Stand-in for the app's two servers (not reachable here): its backend (api/... under /m/) and the online-template
// API (under /v1/), on the JDK's HTTP server at 127.0.0.1 on a free port. State lives in memory, seeded from
// stubs/server/data.json. Tests may choose the config answer, make paths fail and read how often each path was asked.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    /** The cover picture of every template: a 60x80 PNG of one colour (0x3A7BD5). */
    private static final String COVER_PNG = "iVBORw0KGgoAAAANSUhEUgAAADwAAABQCAIAAADKqIEEAAAAYklEQVR4nO3OAQkAIBAAMXNZzZz2MYb3MFiArX3uOOv7"
            + "QDpMWlo6QFpaOkBaWjpAWlo6QFpaOkBaWjpAWlo6QFpaOkBaWjpAWlo6QFpaOkBaWjpAWlo6QFpaOkBaWjpgZPoBbkzdJWbVmlcAAAAASUVORK5CYII=";
    private final JsonObject seed = loadSeed();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> users = new HashMap<>();
    private volatile JsonObject config;
    private HttpServer server;

    public StubServer() {
        reset();
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The backend address, "http://127.0.0.1:PORT/m/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m/";
    }

    /** The template API address, "http://127.0.0.1:PORT/v1/". */
    public String templateUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    /** Back to the seed: config and users from data.json, no failing path, all counters at zero. */
    public synchronized void reset() {
        config = seed.getAsJsonObject("config").deepCopy();
        users.clear();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject().deepCopy());
        }
        failing.clear();
        counts.clear();
    }

    /** The map that api/queryConfigByKey answers as obj, e.g. {"status": "1", "official": "1.0"}. */
    public void setConfig(Map<String, String> obj) {
        JsonObject copy = new JsonObject();
        obj.forEach(copy::addProperty);
        config = copy;
    }

    /** Every path starting with this one (e.g. "api/queryConfigByKey", "v1/files/") answers HTTP 500. */
    public void failPath(String pathPrefix) {
        failing.add(pathPrefix);
    }

    public void clearFailures() {
        failing.clear();
    }

    /** Requests so far to a path: "api/..." for the backend, "v1/..." for templates (query not included). */
    public int requestCount(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    /** Adds an account user; pwd is what the app sends (its encoded password). */
    public synchronized void addUser(String username, String pwd) {
        users.put(username, newUser(username, pwd, "1", ""));
    }

    /** A copy of the stored user (password included), or null when there is none. */
    public synchronized JsonObject user(String username) {
        JsonObject user = users.get(username);
        return user == null ? null : user.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String key = path.startsWith("/m/") ? path.substring(3) : path.substring(1);
            counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
            for (String prefix : failing) {
                if (key.startsWith(prefix)) {
                    send(exchange, 500, "text/plain", "failure chosen by the test".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream body = exchange.getRequestBody()) {
                form.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
            JsonObject answer = key.startsWith("api/") && path.startsWith("/m/") ? backend(key.substring(4), form)
                    : key.equals("v1/list") ? templateList()
                    : key.equals("v1/down/addr") ? downAddr(form.get("goodsId")) : null;
            if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (key.startsWith("v1/files/") && file(key.substring(9)) != null) {
                String name = key.substring(9);
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8", file(name));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The backend's api/<name>; null when there is no such call. */
    private synchronized JsonObject backend(String name, Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        JsonObject user = users.get(username);
        switch (name) {
            case "queryConfigByKey":
                return answer(200, "success", config);
            case "queryVipPriceByKey":
                return answer(200, "success", seed.get("vipPrices"));
            case "doRegister":
                if (username.isEmpty() || form.getOrDefault("pwd", "").isEmpty()) {
                    return answer(0, "账号或密码为空", null);
                }
                if (user != null) {
                    return answer(1, "账号已存在", null);
                }
                user = newUser(username, form.get("pwd"), form.getOrDefault("loginType", "1"), form.getOrDefault("nickName", ""));
                users.put(username, user);
                return answer(200, "注册成功", view(user));
            case "dologin":
                return user == null ? answer(0, "账号不存在", null)
                        : !password(user).equals(form.get("pwd")) ? answer(0, "密码错误", null)
                        : answer(200, "登录成功", view(user));
            case "updatePsw":
                if (user == null || !password(user).equals(form.get("oldPsw"))) {
                    return answer(0, user == null ? "账号不存在" : "原密码错误", null);
                }
                user.addProperty("password", form.getOrDefault("newPsw", ""));
                return answer(200, "修改成功", view(user));
            case "delAccount":
                if (user == null || !password(user).equals(form.get("password"))) {
                    return answer(0, user == null ? "账号不存在" : "密码错误", null);
                }
                users.remove(username);
                return answer(200, "注销成功", null);
            case "updateVip":
                if (user == null) {
                    return answer(0, "账号不存在", null);
                }
                user.addProperty("isVip", 1);
                user.addProperty("vipType", form.getOrDefault("vipType", ""));
                user.addProperty("orderNo", form.getOrDefault("orderNo", ""));
                return answer(200, "开通成功", view(user));
            default:
                return null;
        }
    }

    /** {"code":200,"data":[{"id":..,"title":..,"cover":{"imgUrl":..}}]} */
    private JsonObject templateList() {
        JsonArray data = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("templates")) {
            JsonObject template = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", template.get("id"));
            item.add("title", template.get("title"));
            item.add("cover", object("imgUrl", templateUrl() + "files/" + template.get("cover").getAsString()));
            data.add(item);
        }
        return data(data);
    }

    /** {"code":200,"data":{"downAddr":..}} for a known goodsId; null (HTTP 404) otherwise. */
    private JsonObject downAddr(String goodsId) {
        JsonObject template = template("id", goodsId);
        return template == null ? null : data(object("downAddr", templateUrl() + "files/" + template.get("file").getAsString()));
    }

    /** A template's cover (a small PNG) or its file (a short text), by name; null for an unknown name. */
    private byte[] file(String name) {
        JsonObject template = template("file", name);
        return template != null ? (template.get("title").getAsString() + "\n").getBytes(StandardCharsets.UTF_8)
                : template("cover", name) != null ? Base64.getDecoder().decode(COVER_PNG) : null;
    }

    private JsonObject template(String field, String value) {
        for (JsonElement element : seed.getAsJsonArray("templates")) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject newUser(String username, String pwd, String loginType, String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", pwd);
        user.addProperty("loginType", loginType);
        user.addProperty("nickName", nickName);
        user.addProperty("isVip", 0);
        user.addProperty("vipType", "");
        user.addProperty("vipDay", "");
        user.addProperty("orderNo", "");
        return user;
    }

    private static String password(JsonObject user) {
        return user.get("password").getAsString();
    }

    /** The user as answers carry it: without the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject answer(int code, String msg, JsonElement obj) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (obj != null) {
            answer.add("obj", obj);
        }
        return answer;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** data.json from the working directory (the project root), else from the classpath. */
    private static JsonObject loadSeed() {
        File file = new File("stubs/server/data.json");
        try (Reader reader = new InputStreamReader(file.exists() ? new FileInputStream(file)
                : Objects.requireNonNull(StubServer.class.getResourceAsStream("/data.json"), "data.json not found"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
