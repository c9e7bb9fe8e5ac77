// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. It binds 127.0.0.1 only and keeps its state in memory.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContentServer {

    static final long TOKEN_SECONDS = 30L * 24 * 60 * 60;

    /** One endpoint: returns the payload that goes into the success envelope, or throws Refusal. */
    interface Handler {
        Map<String, Object> handle(Request req);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    final Catalogue catalogue = Catalogue.load();
    final Comments comments;
    final Authors authors;
    public final Share share;
    final News news;

    // uuid -> user_id, token -> user_id and token -> expiry in ms; guarded by this.
    private final Map<String, String> usersByUuid = new HashMap<>();
    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private long nextUserId = 1000001;
    private final Map<String, Object> settings = new LinkedHashMap<>(catalogue.settings);
    private long settingsUpdateTime = catalogue.settingsUpdateTime;

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        new GridItems(this);
        server.createContext("/media/", new Media(catalogue)::serve);
        route("/access_token/register/wap/v4", this::register);
        route("/config/stream/v1", this::settings);
        Feed feed = new Feed(this);
        comments = new Comments(this);
        authors = new Authors(this, feed);
        share = new Share(this);
        Dramas dramas = new Dramas(this);
        new Profile(this, feed, dramas);
        news = new News(this, feed);
        new LogUploads(this, server);
        new Products(this);
    }

    /** Starts a server on the port (0 = any free port) of 127.0.0.1. */
    public static ContentServer start(int port) {
        try {
            ContentServer cs = new ContentServer(port);
            cs.server.start();
            return cs;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8780", without a trailing '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user_id of a live token, or null for an unknown or expired one. */
    public synchronized String userForToken(String token) {
        Long expiry = tokenExpiry.get(token);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            tokenExpiry.remove(token);
            tokenUsers.remove(token);
        }
        return tokenUsers.get(token);
    }

    /** The user of the request's access_token; otherwise ret 1, on which the client re-registers. */
    String requireUser(Request req) {
        String userId = userForToken(req.param("access_token"));
        if (userId == null) {
            throw new Refusal(1, "access_token invalid");
        }
        return userId;
    }

    /** Adds an endpoint; a trailing '/' of the path does not matter. */
    void route(String path, Handler handler) {
        routes.put(Request.trimPath(path), handler);
    }

    /** The common envelope; code 0 is success. */
    static Map<String, Object> envelope(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", code);
        reply.put("code", code);
        reply.put("msg", message);
        reply.put("message", message);
        reply.put("req_id", randomHex(16));
        return reply;
    }

    static String randomHex(int bytes) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            out.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return out.toString();
    }

    /** A payload holding one value under "data". */
    static Map<String, Object> data(Object value) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("data", value);
        return payload;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (comments.servePage(exchange) || news.servePage(exchange)) {
            return;
        }
        int status = 200;
        Map<String, Object> reply;
        try {
            Request req = Request.read(exchange);
            Handler handler = routes.containsKey(req.path) ? routes.get(req.path) : news.pathRoute(req.path);
            if (handler == null) {
                throw new Refusal(404, 404, "no such endpoint: " + req.path);
            }
            Map<String, Object> payload = handler.handle(req);
            reply = envelope(0, "success");
            reply.putAll(payload);
        } catch (Refusal r) {
            status = r.status;
            reply = envelope(r.code, r.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = envelope(999, "server error: " + e);
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Create or reuse the user of a uuid and issue a new token. Signatures are not checked.
    private synchronized Map<String, Object> register(Request req) {
        String partner = req.require("partner");
        if (!catalogue.partners.containsKey(partner)) {
            throw new Refusal(403, "unknown partner: " + partner);
        }
        String uuid = req.require("uuid");
        String userId = usersByUuid.get(uuid);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            usersByUuid.put(uuid, userId);
        }
        String token = randomHex(16);
        tokenUsers.put(token, userId);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("expires_in", TOKEN_SECONDS);
        data.put("user_id", userId);
        data.put("user_type", 1);
        return data(data);
    }

    // The settings of data.json, as changed by putSetting, with their update time in seconds.
    private synchronized Map<String, Object> settings(Request req) {
        Map<String, Object> data = new LinkedHashMap<>(settings);
        data.put("update_time", settingsUpdateTime);
        return data(data);
    }

    /** Changes one setting, as the server's operator would; the update time moves on. */
    public synchronized void putSetting(String key, Object value) {
        settings.put(key, value);
        settingsUpdateTime = Math.max(settingsUpdateTime + 1, System.currentTimeMillis() / 1000);
    }

    public static void main(String[] args) {
        ContentServer cs = start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println(cs.baseUrl());
    }
}
