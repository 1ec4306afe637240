package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (README.md, stubs/): a JDK HttpServer on 127.0.0.1 answering the
 * app's REST paths with the envelope {code, message, data}. Data lives in memory, seeded from
 * seed.json beside this file; tokens are issued at login and read from "Authorization: Bearer".
 * Runs alone with main(port).
 */
public class AppServer {
    public static final int PORT = 18080;

    /** A handler's answer: the envelope's data. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** An answer sent as it is, outside the envelope (files, pages, other services' JSON). */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** An error answer: the envelope's code and message. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and form parameters, the JSON body, and the user its token names. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public String path;
        public String contentType;
        public byte[] raw;
        public JsonObject body = new JsonObject();
        public JsonObject user;

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    /** The SMS code last issued to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public JsonObject data;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        reset();
        UserApi.register(this);
        ImApi.register(this);
        PublishApi.register(this);
        VideoApi.register(this);
        LiveApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("app server stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Back to the seed data (every seed*.json beside this class, merged), with no one logged in. */
    public synchronized void reset() {
        data = new JsonObject();
        try {
            File dir = new File(AppServer.class.getResource("seed.json").toURI()).getParentFile();
            File[] seeds = dir.listFiles((d, name) -> name.startsWith("seed") && name.endsWith(".json"));
            for (File seed : seeds) {
                try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> table : new JsonParser().parse(in).getAsJsonObject().entrySet()) {
                        data.add(table.getKey(), table.getValue());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        smsCodes.clear();
    }

    /** Serves path (a path ending in * serves all below it); with login, a request without a valid token answers 401. */
    public void route(String path, boolean login, Handler handler) {
        routes.put(path, handler);
        needsLogin.put(path, login);
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    public JsonObject find(String table, String field, Object value) {
        for (JsonElement row : table(table)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(String.valueOf(value))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        user.addProperty("token", token);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String route = routes.containsKey(path) ? path : null;
            for (String prefix : routes.keySet()) {
                if (route == null && prefix.endsWith("*") && path.startsWith(prefix.substring(0, prefix.length() - 1))) {
                    route = prefix;
                }
            }
            Handler handler = routes.get(route);
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Request request = read(exchange);
            synchronized (this) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                Long userId = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                request.user = userId == null ? null : find("users", "id", userId);
                if (request.user == null && needsLogin.get(route)) {
                    throw new ApiError(401, "请先登录");
                }
                Object answer = handler.handle(request);
                if (answer instanceof Raw) {
                    send(exchange, ((Raw) answer).type, ((Raw) answer).body);
                    return;
                }
                envelope.add("data", GSON.toJsonTree(answer));
            }
            envelope.addProperty("code", 200);
            envelope.addProperty("message", "success");
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            envelope.addProperty("code", 500);
            envelope.addProperty("message", String.valueOf(e));
        }
        send(exchange, "application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.raw = exchange.getRequestBody().readAllBytes();
        String text = new String(request.raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        request.contentType = type;
        if (type != null && type.startsWith("application/json") && !text.isEmpty()) {
            JsonElement body = new JsonParser().parse(text);
            if (body.isJsonObject()) {
                request.body = body.getAsJsonObject();
            }
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
