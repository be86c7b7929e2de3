// A stand-in for the forum's REST API, sign-in backends, image host and video resolvers, used by tests and the start command.
// One small HTTP server on 127.0.0.1 keeps the forum in memory (seeded from stubs/seed.json) and answers for every
// outside host the app calls; the app maps each host to <baseUrl>/<hostname> + original path, so the first path
// segment here names the host:
//   /www.reddit.com/..., /oauth.reddit.com/...   the forum API (ForumApi); oauth needs "Authorization: bearer <token>"
//   /signin.example/authorize?redirect_uri=&state=[&user=]   sign-in page: 302 to redirect_uri?state=&code=
//   /token-exchange.example, /auth-server.example, /revoketoken.example   code/refresh grants and revocation
//   /api.imgur.com/3/image (POST image bytes), /i.stub/<id>.<ext>        image host
//   /api.gfycat.com/v1/gfycats/<id>, /api.redgifs.com/v1/gfycats/<id>, /api.redgifs.com/v2/gifs/<id>,
//   /api.streamable.com/videos/<id>                                      video resolvers (ids of seeded/submitted links)
//   /static/<name>.png|mp4|m3u8|ts, /v.redd.it/...                       generated media
//   POST /stub/expire_tokens, /stub/ratelimit?seconds=&count=, /stub/reset   test controls
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.ForumApi.Req;
import server.ForumApi.Resp;

import static server.ForumData.obj;

@SuppressWarnings("unchecked")
public final class ForumServer {

    private static final class Token {
        final String user, refresh;
        final long expiresAt;
        boolean expired;
        Token(String user, String refresh, long expiresAt) { this.user = user; this.refresh = refresh; this.expiresAt = expiresAt; }
        boolean valid() { return !expired && System.currentTimeMillis() < expiresAt; }
    }

    private static final class Code {
        final String user, redirect;
        final long expiresAt = System.currentTimeMillis() + 600_000;
        Code(String user, String redirect) { this.user = user; this.redirect = redirect; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String seedText;
    private final SecureRandom random = new SecureRandom();
    private ForumData data;
    private ForumApi api;
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();   // refresh token -> user
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private ForumServer(HttpServer http, String seedText) throws Exception {
        this.http = http;
        this.seedText = seedText;
        reset();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port) with the seed from stubs/seed.json. */
    public static ForumServer start(int port) {
        try {
            Path seed = Paths.get("stubs", "seed.json");
            if (!Files.isRegularFile(seed) && System.getProperty("nfr.stub.seed") != null)
                seed = Paths.get(System.getProperty("nfr.stub.seed"));
            if (!Files.isRegularFile(seed))
                throw new IllegalStateException("seed not found: stubs/seed.json (or set -Dnfr.stub.seed)");
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ForumServer server = new ForumServer(http, Files.readString(seed, StandardCharsets.UTF_8));
            http.start();
            return server;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("forum stand-in failed to start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("forum stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private synchronized void reset() throws Exception {
        data = new ForumData(seedText, "http://127.0.0.1:" + http.getAddress().getPort());
        api = new ForumApi(data);
    }

    // ---------------------------------------------------------------- dispatch by host

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String[] parts = raw.split("/", 3);
            String host = parts.length > 1 ? parts[1].toLowerCase() : "";
            String rest = "/" + (parts.length > 2 ? parts[2] : "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            boolean jsonBody = type.contains("json") || (body.length > 0 && body[0] == '{');
            if (body.length > 0 && !jsonBody && !host.equals("api.imgur.com"))
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            if (rest.startsWith("/api/v1/authorize") && host.endsWith("reddit.com")) host = "signin.example";
            switch (host) {
                case "www.reddit.com": case "reddit.com": case "old.reddit.com": case "oauth.reddit.com":
                    forumApi(ex, host.equals("oauth.reddit.com"), rest, params, jsonBody ? body : null);
                    return;
                case "token-exchange.example": case "auth-server.example":
                    tokenGrant(ex, params);
                    return;
                case "revoketoken.example":
                    revoke(ex, params);
                    return;
                case "signin.example":
                    signIn(ex, params);
                    return;
                case "api.imgur.com":
                    imageUpload(ex, rest, body);
                    return;
                case "i.stub": case "i.imgur.com": {
                    byte[] img;
                    synchronized (this) { img = uploads.get(rest.substring(1).replaceAll("\\..*$", "")); }
                    if (img == null) sendJson(ex, 404, obj("message", "Not Found", "error", 404));
                    else send(ex, 200, Media.typeOf(img) == null ? "application/octet-stream" : Media.typeOf(img), img);
                    return;
                }
                case "api.gfycat.com": case "api.redgifs.com": case "api.streamable.com":
                    resolveVideo(ex, host, rest);
                    return;
                case "static": case "v.redd.it": case "i.redd.it": case "preview.redd.it":
                    media(ex, rest);
                    return;
                case "stub":
                    control(ex, rest, params);
                    return;
                default:
                    sendJson(ex, 404, obj("message", "Not Found", "error", 404));
            }
        } catch (Throwable t) {
            sendJson(ex, 500, obj("message", "Internal Server Error: " + t, "error", 500));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- the forum API (www / oauth hosts)

    private void forumApi(HttpExchange ex, boolean oauth, String path, Map<String, String> params, byte[] json) throws IOException {
        String user = null;
        if (oauth) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Token token = null;
            if (auth != null && auth.toLowerCase().startsWith("bearer "))
                synchronized (this) { token = accessTokens.get(auth.substring(7).trim()); }
            if (token == null || !token.valid()) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Bearer realm=\"reddit\", error=\"invalid_token\"");
                sendJson(ex, 401, obj("message", "Unauthorized", "error", 401));
                return;
            }
            user = token.user;
        }
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        req.p = params;
        req.seg = segments(path);
        if (json != null) {
            Object parsed = JSONValue.parse(new String(json, StandardCharsets.UTF_8));
            if (parsed instanceof JSONObject) req.json = (JSONObject) parsed;
        }
        Resp resp;
        synchronized (this) {
            req.me = data.user(user);
            if (oauth && req.me == null) {
                sendJson(ex, 401, obj("message", "Unauthorized", "error", 401));
                return;
            }
            resp = api.handle(req);
            if (resp.body != null && !"1".equals(params.get("raw_json"))) resp = new Resp(resp.status, legacyEscape(resp.body));
        }
        if (resp.body == null) send(ex, resp.status, null, null);
        else sendJson(ex, resp.status, resp.body);
    }

    /** Path segments with ".json", empty segments and a trailing slash removed: "/r/x/about/.json" -> [r, x, about]. */
    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (s.endsWith(".json")) s = s.substring(0, s.length() - 5);
            if (s.isEmpty()) continue;
            out.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The API's default ("legacy") JSON escapes &, < and > in strings; raw_json=1 turns that off. */
    static Object legacyEscape(Object o) {
        if (o instanceof String) return ((String) o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        if (o instanceof JSONObject) {
            JSONObject out = new JSONObject();
            for (Object e : ((JSONObject) o).entrySet()) {
                Map.Entry<?, ?> en = (Map.Entry<?, ?>) e;
                out.put(en.getKey(), legacyEscape(en.getValue()));
            }
            return out;
        }
        if (o instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object e : (JSONArray) o) out.add(legacyEscape(e));
            return out;
        }
        return o;
    }

    // ---------------------------------------------------------------- sign-in page and token backends

    private void signIn(HttpExchange ex, Map<String, String> p) throws IOException {
        // The query's client_id, response_type and scope are never read and no consent page is
        // shown: the redirect comes at once, for the named user or else the first entry of
        // data.users. Reddit's authorize page, by contrast, rejects a request without a valid
        // client_id and asks the user before redirecting.
        String redirect = p.get("redirect_uri"), state = p.getOrDefault("state", "");
        if (redirect == null || redirect.isEmpty()) {
            send(ex, 400, "text/html; charset=utf-8", "<html><body>missing redirect_uri</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String location;
        synchronized (this) {
            String name = p.get("user");
            ForumData.User u = name == null ? data.users.values().iterator().next() : data.user(name);
            String sep = redirect.contains("?") ? "&" : "?";
            if (u == null || "deny".equals(p.get("decision"))) {
                location = redirect + sep + "state=" + enc(state) + "&error=access_denied";
            } else {
                String code = randomToken(20);
                codes.put(code, new Code(u.name, redirect));
                location = redirect + sep + "state=" + enc(state) + "&code=" + code;
            }
        }
        ex.getResponseHeaders().add("Location", location);
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + location.replace("&", "&amp;")
                + "\"></head><body><a href=\"" + location.replace("&", "&amp;") + "\">Continue</a></body></html>";
        send(ex, 302, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * No client credentials are checked here, since the Authorization header is never read.
     * Reddit's token endpoint requires HTTP Basic authentication with the app's client id.
     */
    private void tokenGrant(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!ex.getRequestMethod().equalsIgnoreCase("POST")) { sendJson(ex, 405, obj("error", "method_not_allowed")); return; }
        String grant = p.getOrDefault("grant_type", "");
        JSONObject answer;
        synchronized (this) {
            String user, refresh;
            if (grant.equals("authorization_code")) {
                Code code = codes.remove(p.getOrDefault("code", ""));
                String redirect = p.get("redirect_uri");
                if (code == null || System.currentTimeMillis() > code.expiresAt || (redirect != null && !redirect.equals(code.redirect))) {
                    sendJson(ex, 400, obj("error", "invalid_grant"));
                    return;
                }
                user = code.user;
                // A refresh token is issued for every code, whatever duration the sign-in asked
                // for. Reddit returns one only when the authorization was requested with
                // duration=permanent.
                refresh = randomToken(24);
                refreshTokens.put(refresh, user);
            } else if (grant.equals("refresh_token")) {
                refresh = p.getOrDefault("refresh_token", "");
                user = refreshTokens.get(refresh);
                if (user == null) { sendJson(ex, 400, obj("error", "invalid_grant")); return; }
            } else {
                sendJson(ex, 400, obj("error", "unsupported_grant_type"));
                return;
            }
            String access = randomToken(24);
            accessTokens.put(access, new Token(user, refresh, System.currentTimeMillis() + data.tokenLifetime * 1000));
            // The scope is always "*", whatever the sign-in asked for. Reddit answers with the
            // scopes that were actually granted.
            answer = obj("access_token", access, "token_type", "bearer", "expires_in", data.tokenLifetime,
                    "refresh_token", refresh, "scope", "*");
        }
        sendJson(ex, 200, answer);
    }

    /**
     * Revocation needs no client authentication here, and any token string may be revoked.
     * Reddit's revoke endpoint requires HTTP Basic client credentials.
     */
    private void revoke(HttpExchange ex, Map<String, String> p) throws IOException {
        String token = p.getOrDefault("token", "");
        synchronized (this) {
            if (refreshTokens.remove(token) != null) accessTokens.values().removeIf(t -> token.equals(t.refresh));
            accessTokens.remove(token);
        }
        sendJson(ex, 200, new JSONObject());
    }

    // ---------------------------------------------------------------- image host

    private void imageUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        if (!path.equals("/3/image") && !path.equals("/3/upload")) { sendJson(ex, 404, imgurError(404, "Not found", path)); return; }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any value after "Client-ID " or "Bearer " is accepted. Imgur rejects client ids and
        // access tokens it did not issue.
        if (auth == null || !(auth.startsWith("Client-ID ") || auth.toLowerCase().startsWith("bearer "))) {
            sendJson(ex, 403, imgurError(403, "Authentication required", path));
            return;
        }
        byte[] img = body;   // the raw image bytes are the request body
        if (Media.typeOf(img) == null) { sendJson(ex, 400, imgurError(400, "We don't support that file type!", path)); return; }
        String id;
        synchronized (this) {
            do { id = randomToken(12).replaceAll("[^A-Za-z0-9]", "").substring(0, 7); } while (uploads.containsKey(id));
            uploads.put(id, img);
        }
        sendJson(ex, 200, obj("data", imageInfo(id, img), "success", true, "status", 200));
    }

    private JSONObject imageInfo(String id, byte[] img) {
        String mime = Media.typeOf(img);
        int[] wh = Media.pngSize(img);
        return obj("id", id, "title", null, "description", null, "datetime", System.currentTimeMillis() / 1000,
                "type", mime, "animated", false, "width", wh == null ? 0 : wh[0], "height", wh == null ? 0 : wh[1],
                "size", img.length, "views", 0, "bandwidth", 0, "deletehash", "d" + id, "name", "",
                "link", baseUrl() + "/i.stub/" + id + "." + mime.substring(6).replace("jpeg", "jpg"));
    }

    private static JSONObject imgurError(int status, String message, String path) {
        return obj("data", obj("error", message, "request", path, "method", "POST"), "success", false, "status", status);
    }

    // ---------------------------------------------------------------- video resolvers and media

    private void resolveVideo(HttpExchange ex, String host, String path) throws IOException {
        String[] s = path.substring(1).split("/");
        String id = s[s.length - 1];
        boolean v2 = host.equals("api.redgifs.com") && path.startsWith("/v2/gifs/");
        boolean v1 = !host.equals("api.streamable.com") && path.startsWith("/v1/gfycats/");
        boolean streamable = host.equals("api.streamable.com") && path.startsWith("/videos/");
        Set<String> domains = streamable ? Set.of("streamable.com") : v2 ? Set.of("redgifs.com") : Set.of("gfycat.com", "redgifs.com");
        ForumData.Post post = null;
        synchronized (this) {
            if (v1 || v2 || streamable)
                for (ForumData.Post p : data.posts.values()) {
                    String last = p.url.replaceAll("[?#].*$", "").replaceAll("/+$", "").replaceAll("^.*/", "").split("-")[0];
                    if (domains.contains(p.domain) && last.equalsIgnoreCase(id)) post = p;
                }
        }
        if (post == null) {
            sendJson(ex, 404, streamable ? obj("message", "Video not found", "status", 404)
                    : obj("error", obj("code", "NotFound", "message", "gif not found: " + id)));
            return;
        }
        // The width, height, duration, frame rate and frame count below are the same fixed values
        // for every id. The real gfycat, redgifs and streamable APIs report each video's own
        // values.
        String v = baseUrl() + "/static/" + id.toLowerCase();
        if (streamable) {
            sendJson(ex, 200, obj("status", 2, "percent", 100, "url", "streamable.com/" + id, "title", post.title,
                    "thumbnail_url", v + "_poster_640x360.png", "message", null,
                    "files", obj("mp4", obj("url", v + ".mp4", "width", 640, "height", 360, "duration", 5.0, "framerate", 30),
                            "mp4-mobile", obj("url", v + "-mobile.mp4", "width", 480, "height", 270, "duration", 5.0, "framerate", 30))));
        } else if (v2) {
            sendJson(ex, 200, obj("gif", obj("id", id.toLowerCase(), "createDate", (long) post.created, "hasAudio", false,
                    "width", 640, "height", 360, "duration", 5.0, "tags", new JSONArray(),
                    "urls", obj("sd", v + "-mobile.mp4", "hd", v + ".mp4", "poster", v + "_poster_640x360.png",
                            "thumbnail", v + "_poster_640x360.png")), "user", null));
        } else {
            sendJson(ex, 200, obj("gfyItem", obj("gfyId", id.toLowerCase(), "gfyName", id, "title", post.title,
                    "mp4Url", v + ".mp4", "mobileUrl", v + "-mobile.mp4", "webmUrl", v + ".webm",
                    "posterUrl", v + "_poster_640x360.png", "width", 640, "height", 360, "frameRate", 30, "numFrames", 150,
                    "nsfw", post.over18 ? "1" : "0")));
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        // Every image extension, .jpg, .gif and .webp included, gets PNG bytes labelled image/png,
        // and .webm gets the MP4 bytes as video/mp4. Real media hosts serve each file in the
        // format its name shows.
        if (name.matches(".+\\.(png|jpe?g|gif|webp|bmp)")) send(ex, 200, "image/png", Media.png(name));
        else if (name.endsWith(".mp4") || name.endsWith(".webm")) send(ex, 200, "video/mp4", Media.mp4());
        else if (name.endsWith(".m3u8")) send(ex, 200, "application/vnd.apple.mpegurl", Media.m3u8(name));
        else if (name.endsWith(".ts")) send(ex, 200, "video/mp2t", Media.ts());
        else sendJson(ex, 404, obj("message", "Not Found", "error", 404));
    }

    // ---------------------------------------------------------------- test controls

    private void control(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        if (!ex.getRequestMethod().equalsIgnoreCase("POST")) { sendJson(ex, 405, obj("message", "use POST")); return; }
        switch (path) {
            case "/expire_tokens": {
                int n = 0;
                synchronized (this) { for (Token t : accessTokens.values()) if (!t.expired) { t.expired = true; n++; } }
                sendJson(ex, 200, obj("expired", n));
                return;
            }
            case "/ratelimit": {
                synchronized (this) {
                    api.rateLimitSeconds = Double.parseDouble(p.getOrDefault("seconds", "540"));
                    api.rateLimitCount = Integer.parseInt(p.getOrDefault("count", "1"));
                }
                sendJson(ex, 200, obj("seconds", api.rateLimitSeconds, "count", api.rateLimitCount));
                return;
            }
            case "/reset":
                reset();
                sendJson(ex, 200, obj("reset", true));
                return;
            default:
                sendJson(ex, 404, obj("message", "Not Found", "error", 404));
        }
    }

    // ---------------------------------------------------------------- plumbing

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", JSONValue.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || body.length == 0 || status == 204 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
