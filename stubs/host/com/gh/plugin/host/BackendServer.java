/*
 * Backend stand-in: a small HTTP server on 127.0.0.1 that stands in for the plug-in's own backend,
 * which cannot be had here. It replaces the network-time service, the plugin config service, the
 * gift-code (libao) and article services, and the pages and images the web view and the config
 * name. Every answer is computed from the data files under stubs/backend/ at request time:
 *   GET /v1d0/control/getTime                -> {"time": <seconds now>}
 *   GET /v1d0/plugin/{gameId}/config         -> plugin_config.json, its URLs pointing back here
 *   GET /v1d0/plugin/update                  -> plugin_update.json
 *   GET /v1d0/games/{gameId}/libao           -> the game's gift codes whose span holds now
 *   GET /v1d0/articles?filter=game_id:{id}&page=N&page_size=S -> one page, 404 past the last
 *   GET /pages/{name}.html, /pages/article/{id} -> the web view's HTML pages
 *   GET /logos/{name}.png                    -> the icon images the config names
 * Times in the data files are absolute unix seconds (a number) or relative ("-3d", "+12h",
 * "-30m", "+45s", counted from the server's start), so "now" filtering stays real on any day.
 * The host stand-in's gh_config points baseUrl at http://127.0.0.1:PORT. Run alone: BackendServer.main([port]).
 */
package com.gh.plugin.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Loopback address the server binds to; gh_config's baseUrl names it. */
    public static final String HOST = "127.0.0.1";

    /** Fixed port that stubs/assets/ghplugin/gh_config uses in its baseUrl. */
    public static final int PORT = 18321;

    /** Where the data files are; override with -Dgh.backend.dir=... */
    public static final String DATA_DIR = System.getProperty("gh.backend.dir", "stubs/backend");

    private static final Pattern RELATIVE_TIME = Pattern.compile("([+-])(\\d+)([smhd])");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{([a-z0-9_]+)(?::([A-Za-z0-9_.]+))?}}");
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");

    private static BackendServer current;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Seconds added to the local clock for every "now" the server uses (tests move time). */
    private volatile long clockOffsetSeconds;
    /** Relative times in the data count from the server's start, so each answer gives the same spans. */
    private final long startedSeconds = System.currentTimeMillis() / 1000L;

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        if (!new File(dataDir, "plugin_config.json").isFile()) {
            throw new IOException("no backend data in " + dataDir.getAbsolutePath());
        }
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port serving the files in {@link #DATA_DIR}. */
    public static synchronized BackendServer start(int port) throws IOException {
        return start(port, new File(DATA_DIR));
    }

    public static synchronized BackendServer start(int port, File dataDir) throws IOException {
        if (current != null && current.port() == port) {
            return current;
        }
        current = new BackendServer(port, dataDir);
        return current;
    }

    /** The server started last in this class loader, or null. */
    public static synchronized BackendServer current() {
        return current;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (current == this) {
                current = null;
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value gh_config's ${baseUrl} stands for. */
    public String baseUrl() {
        return "http://" + HOST + ":" + port();
    }

    public void setClockOffsetSeconds(long seconds) {
        clockOffsetSeconds = seconds;
    }

    /** What the data's relative times count from: the server's start, moved with its clock. */
    private long dataBase() {
        return startedSeconds + clockOffsetSeconds;
    }

    /** The server's "now" in unix seconds. */
    public long nowSeconds() {
        return System.currentTimeMillis() / 1000L + clockOffsetSeconds;
    }

    /** "GET /path?query" of every request so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed");
                return;
            }
            String[] parts = path.substring(1).split("/");
            if (path.equals("/v1d0/control/getTime")) {
                JsonObject time = new JsonObject();
                time.addProperty("time", nowSeconds());
                send(exchange, 200, "application/json", gson.toJson(time));
            } else if (parts.length == 4 && path.startsWith("/v1d0/plugin/") && parts[3].equals("config")
                    && NAME.matcher(parts[2]).matches()) {
                sendJson(exchange, pluginConfig(parts[2]));
            } else if (path.equals("/v1d0/plugin/update")) {
                sendJson(exchange, JsonParser.parseString(fill(read("plugin_update.json"), null)));
            } else if (parts.length == 4 && path.startsWith("/v1d0/games/") && parts[3].equals("libao")) {
                sendJson(exchange, giftCodes(parts[2]));
            } else if (path.equals("/v1d0/articles")) {
                articles(exchange, queryParams(query));
            } else if (parts.length == 3 && path.startsWith("/pages/article/")) {
                articlePage(exchange, parts[2]);
            } else if (parts.length == 2 && parts[0].equals("pages") && parts[1].endsWith(".html")
                    && NAME.matcher(parts[1].substring(0, parts[1].length() - 5)).matches()
                    && new File(dataDir, "pages/" + parts[1]).isFile()) {
                send(exchange, 200, "text/html", fill(read("pages/" + parts[1]), null));
            } else if (parts.length == 2 && parts[0].equals("logos") && parts[1].endsWith(".png")
                    && NAME.matcher(parts[1].substring(0, parts[1].length() - 4)).matches()
                    && new File(dataDir, "logos/" + parts[1]).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "logos/" + parts[1]).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", "server error: " + e);
        } finally {
            exchange.close();
        }
    }

    /** plugin_config.json with the server's address, the game id and the logo checksums filled in. */
    private JsonElement pluginConfig(String gameId) throws IOException {
        return JsonParser.parseString(fill(read("plugin_config.json"), gameId));
    }

    /** The game's codes whose span holds now, newest start first; [] for a game with none. */
    private JsonArray giftCodes(String gameId) throws IOException {
        long now = nowSeconds();
        JsonObject games = JsonParser.parseString(fill(read("giftcodes.json"), gameId)).getAsJsonObject();
        List<JsonObject> active = new ArrayList<>();
        if (games.get(gameId) instanceof JsonArray) {
            for (JsonElement element : games.getAsJsonArray(gameId)) {
                JsonObject code = element.getAsJsonObject().deepCopy();
                JsonObject span = code.getAsJsonObject("span");
                long start = resolveTime(span.get("start"), dataBase());
                long end = resolveTime(span.get("end"), dataBase());
                span.addProperty("start", start);
                span.addProperty("end", end);
                if (code.has("publish")) {
                    code.addProperty("publish", resolveTime(code.get("publish"), dataBase()));
                }
                if (start <= now && now <= end) {
                    active.add(code);
                }
            }
        }
        active.sort(Comparator.comparingLong((JsonObject c) -> c.getAsJsonObject("span").get("start").getAsLong()).reversed());
        JsonArray result = new JsonArray();
        active.forEach(result::add);
        return result;
    }

    /** The game's articles, priority then time descending, with times resolved against now. */
    private List<JsonObject> sortedArticles(String gameId) throws IOException {
        long now = nowSeconds();
        JsonObject games = JsonParser.parseString(fill(read("articles.json"), gameId)).getAsJsonObject();
        List<JsonObject> list = new ArrayList<>();
        if (games.get(gameId) instanceof JsonArray) {
            for (JsonElement element : games.getAsJsonArray(gameId)) {
                JsonObject article = element.getAsJsonObject().deepCopy();
                long time = resolveTime(article.get("time"), dataBase());
                if (time <= now) {
                    article.addProperty("time", time);
                    list.add(article);
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> a.get("priority").getAsLong())
                .thenComparingLong(a -> a.get("time").getAsLong()).reversed());
        return list;
    }

    private void articles(HttpExchange exchange, Map<String, String> params) throws IOException {
        String filter = params.getOrDefault("filter", "");
        if (!filter.startsWith("game_id:")) {
            send(exchange, 400, "text/plain", "filter=game_id:<id> is required");
            return;
        }
        int page;
        int pageSize;
        try {
            page = Integer.parseInt(params.getOrDefault("page", "1"));
            pageSize = Integer.parseInt(params.getOrDefault("page_size", "10"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "bad page or page_size");
            return;
        }
        if (page < 1 || pageSize < 1) {
            send(exchange, 400, "text/plain", "page and page_size start at 1");
            return;
        }
        List<JsonObject> all = sortedArticles(filter.substring("game_id:".length()));
        int from = (page - 1) * pageSize;
        if (from >= all.size()) {
            send(exchange, 404, "application/json", "{\"message\":\"no more articles\"}");
            return;
        }
        JsonArray result = new JsonArray();
        all.subList(from, Math.min(all.size(), from + pageSize)).forEach(result::add);
        sendJson(exchange, result);
    }

    /** article_template.html filled with the published article whose _id is given, from any game. */
    private void articlePage(HttpExchange exchange, String id) throws IOException {
        long now = nowSeconds();
        JsonObject games = JsonParser.parseString(fill(read("articles.json"), null)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> game : games.entrySet()) {
            if (!game.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement element : game.getValue().getAsJsonArray()) {
                JsonObject article = element.getAsJsonObject();
                if (id.equals(article.get("_id").getAsString()) && resolveTime(article.get("time"), dataBase()) <= now) {
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                            .format(new Date(resolveTime(article.get("time"), dataBase()) * 1000L));
                    String html = fill(read("article_template.html"), game.getKey())
                            .replace("[[title]]", escape(article.get("title").getAsString()))
                            .replace("[[type]]", escape(article.get("type").getAsString()))
                            .replace("[[time]]", date)
                            .replace("[[content]]", escape(article.get("content").getAsString()));
                    send(exchange, 200, "text/html", html);
                    return;
                }
            }
        }
        send(exchange, 404, "text/html", "<html><body><p>文章不存在</p></body></html>");
    }

    /**
     * Absolute unix seconds as given, or now plus a relative offset such as "-3d", "+12h", "-30m",
     * "+45s".
     */
    static long resolveTime(JsonElement value, long now) {
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive.getAsLong();
        }
        Matcher m = RELATIVE_TIME.matcher(primitive.getAsString().trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("bad time " + primitive);
        }
        long amount = Long.parseLong(m.group(2));
        switch (m.group(3)) {
            case "d": amount *= 86400L; break;
            case "h": amount *= 3600L; break;
            case "m": amount *= 60L; break;
            default: break;
        }
        return m.group(1).equals("-") ? now - amount : now + amount;
    }

    /**
     * Fills {{server}} (this server's address), {{game_id}} and {{md5:name.png}} (checksum of a
     * file in logos/). ${...} placeholders are left for the plug-in to fill.
     */
    private String fill(String text, String gameId) throws IOException {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value;
            switch (m.group(1)) {
                case "server": value = baseUrl(); break;
                case "game_id": value = gameId == null ? "" : gameId; break;
                case "md5": value = md5(new File(dataDir, "logos/" + m.group(2))); break;
                default: throw new IllegalArgumentException("unknown placeholder " + m.group());
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> queryParams(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in on its own: java ... com.gh.plugin.host.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend stand-in on " + backend.baseUrl() + " serving " + backend.dataDir.getAbsolutePath());
    }
}
