// STAND-IN: this server takes the place of the video backend, the app-config host and the sign-in
// service, which cannot be had here. It speaks the protocol that BFClient (bfsdk/clientapi) uses
// (see stubs/README.md): it serves app configs and files from a data folder, answers the list calls by
// filtering and paging the data set loaded from that folder, and keeps device sign-ins in memory.
package com.brivaza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The backend stand-in: one HTTP server on 127.0.0.1.
 * <ul>
 * <li>{@code GET <any path>.json} → {@code <data>/configs/<path>} (app configs)</li>
 * <li>{@code GET /api/v1/broadcasts|sites|sections|playlists} → filtered, paged lists</li>
 * <li>{@code POST /api/v1/token-user/login|logout} → token-user sign-in state</li>
 * <li>{@code GET/POST /signin}, {@code GET/POST /delete-account} → plain HTML pages</li>
 * <li>any other {@code GET} → {@code <data>/files/<path>} (a leading {@code /files/} is dropped)</li>
 * </ul>
 * Data folder: the one given to {@link #start}, else {@link #defaultDataDir()}.
 */
public final class BackendStandIn {
    private static final int DEFAULT_PER_PAGE = 25;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final List<Map<String, Object>> sites;
    private final List<Map<String, Object>> sections;
    private final List<Map<String, Object>> playlists;
    private final List<Map<String, Object>> broadcasts;
    private final List<Map<String, Object>> users;
    /** Device GUID → sign-in (user id and token) made on the sign-in page. */
    private final Map<String, SignIn> signIns = new ConcurrentHashMap<>();

    private static final class SignIn {
        final Object userId;
        final String token;

        SignIn(Object userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    /** A request that the stand-in refuses; answered with {@code {"error":{code,message}}}. */
    private static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendStandIn(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.sites = loadList("sites.json");
        this.sections = loadList("sections.json");
        this.playlists = loadList("playlists.json");
        this.broadcasts = loadList("broadcasts.json");
        this.users = loadList("users.json");
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:{@code port} (0 = a free port) with the data set in {@code dataDir}. */
    public static BackendStandIn start(int port, Path dataDir) {
        try {
            BackendStandIn standIn = new BackendStandIn(port, dataDir != null ? dataDir : defaultDataDir());
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The data folder: system property {@code bfstub.data}, else env {@code BF_STUB_DATA}, else
     * {@code stubs/data} in the working directory or the nearest parent holding it (the project root).
     */
    public static Path defaultDataDir() {
        String named = System.getProperty("bfstub.data");
        if (named == null || named.isEmpty()) {
            named = System.getenv("BF_STUB_DATA");
        }
        if (named != null && !named.isEmpty()) {
            return Paths.get(named);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs").resolve("data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        return Paths.get("stubs", "data");
    }

    /** Runs the stand-in by hand: {@code BackendStandIn [port] [dataDir]}; stops on Enter or Ctrl-C. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataDir();
        BackendStandIn standIn = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("Backend stand-in on " + standIn.baseUrl() + " with data " + standIn.dataDir);
        System.out.flush();
        if (System.in.read() >= 0) {
            standIn.stop();
        } else {
            // No console (stdin closed): keep serving until the process is ended.
            try {
                Thread.currentThread().join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> loadList(String name) throws IOException {
        Path file = dataDir.resolve(name);
        if (!Files.isRegularFile(file)) {
            return new ArrayList<>();
        }
        Object parsed = Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        if (!(parsed instanceof List)) {
            throw new IOException(file + ": expected a JSON array");
        }
        return (List<Map<String, Object>>) parsed;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            boolean get = method.equals("GET") || method.equals("HEAD");
            boolean post = method.equals("POST");
            if (get && path.equals("/api/v1/broadcasts")) {
                sendJson(exchange, 200, page(query, "broadcasts", filterBroadcasts(query)));
            } else if (get && path.equals("/api/v1/sites")) {
                sendJson(exchange, 200, page(query, "sites", filterSites(query)));
            } else if (get && path.equals("/api/v1/sections")) {
                sendJson(exchange, 200, page(query, "sections", filterSections(query)));
            } else if (get && path.equals("/api/v1/playlists")) {
                sendJson(exchange, 200, page(query, "playlists", filterPlaylists(query)));
            } else if (post && path.equals("/api/v1/token-user/login")) {
                sendJson(exchange, 200, login(readJsonBody(exchange)));
            } else if (post && path.equals("/api/v1/token-user/logout")) {
                sendJson(exchange, 200, logout(readJsonBody(exchange)));
            } else if (get && path.equals("/signin")) {
                sendHtml(exchange, signInPage(query));
            } else if (post && path.equals("/signin")) {
                sendHtml(exchange, signIn(parseForm(readBody(exchange))));
            } else if (get && path.equals("/delete-account")) {
                sendHtml(exchange, deleteAccountPage(query));
            } else if (post && path.equals("/delete-account")) {
                sendHtml(exchange, deleteAccount(parseForm(readBody(exchange))));
            } else if (get && path.endsWith(".json")) {
                sendFile(exchange, dataDir.resolve("configs"), path);
            } else if (get) {
                sendFile(exchange, dataDir.resolve("files"), path.startsWith("/files/") ? path.substring(6) : path);
            } else {
                throw new HttpError(404, "Not found");
            }
        } catch (HttpError e) {
            sendError(exchange, e.code, e.getMessage());
        } catch (RuntimeException e) {
            sendError(exchange, 500, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- lists

    private List<Map<String, Object>> filterBroadcasts(Map<String, String> query) {
        List<Predicate<Map<String, Object>>> tests = new ArrayList<>();
        addIdTest(tests, query, "broadcastId", "id");
        addIdTest(tests, query, "siteIds", "siteId");
        addIdTest(tests, query, "sectionIds", "sectionId");
        Set<Long> playlistIds = longs(query, "playlistId");
        if (playlistIds != null) {
            tests.add(b -> {
                Object ids = b.get("playlistIds");
                if (ids instanceof List) {
                    for (Object id : (List<?>) ids) {
                        if (playlistIds.contains(asLong(id))) {
                            return true;
                        }
                    }
                }
                return false;
            });
        }
        addTitleTest(tests, query, "title");
        Set<String> statuses = strings(query, "viewerStatus");
        if (statuses != null) {
            for (String status : statuses) {
                if (!status.equals("Streaming") && !status.equals("Upcoming") && !status.equals("Archived")) {
                    throw new HttpError(400, "Bad viewerStatus: " + status);
                }
            }
            tests.add(b -> statuses.contains(String.valueOf(b.get("status"))));
        }
        List<Map<String, Object>> matches = select(broadcasts, tests);
        sort(matches, query);
        Long limit = longParam(query, "limit", null);
        if (limit != null) {
            if (limit < 0) {
                throw new HttpError(400, "Bad limit: " + limit);
            }
            if (matches.size() > limit) {
                matches = new ArrayList<>(matches.subList(0, limit.intValue()));
            }
        }
        return matches;
    }

    private List<Map<String, Object>> filterSites(Map<String, String> query) {
        List<Predicate<Map<String, Object>>> tests = new ArrayList<>();
        addIdTest(tests, query, "siteIds", "id");
        addTitleTest(tests, query, "title");
        List<Map<String, Object>> matches = select(sites, tests);
        sort(matches, query);
        return matches;
    }

    private List<Map<String, Object>> filterSections(Map<String, String> query) {
        List<Predicate<Map<String, Object>>> tests = new ArrayList<>();
        addIdTest(tests, query, "siteIds", "siteId");
        addIdTest(tests, query, "parentIds", "parentId");
        addTitleTest(tests, query, "name");
        Set<Long> videoIds = longs(query, "videoId");
        if (videoIds != null) {
            // Sections that hold one of the given broadcasts.
            Set<Long> holding = new HashSet<>();
            for (Map<String, Object> broadcast : broadcasts) {
                if (videoIds.contains(asLong(broadcast.get("id")))) {
                    holding.add(asLong(broadcast.get("sectionId")));
                }
            }
            tests.add(s -> holding.contains(asLong(s.get("id"))));
        }
        List<Map<String, Object>> matches = select(sections, tests);
        sort(matches, query);
        return matches;
    }

    private List<Map<String, Object>> filterPlaylists(Map<String, String> query) {
        List<Predicate<Map<String, Object>>> tests = new ArrayList<>();
        addIdTest(tests, query, "siteIds", "siteId");
        return select(playlists, tests);
    }

    private static void addIdTest(List<Predicate<Map<String, Object>>> tests, Map<String, String> query,
            String param, String key) {
        Set<Long> ids = longs(query, param);
        if (ids != null) {
            tests.add(item -> ids.contains(asLong(item.get(key))));
        }
    }

    private static void addTitleTest(List<Predicate<Map<String, Object>>> tests, Map<String, String> query, String key) {
        String title = query.get("title");
        if (title != null && !title.isEmpty()) {
            String needle = title.toLowerCase(Locale.ROOT);
            tests.add(item -> item.get(key) != null
                    && item.get(key).toString().toLowerCase(Locale.ROOT).contains(needle));
        }
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> items,
                                                    List<Predicate<Map<String, Object>>> tests) {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (tests.stream().allMatch(test -> test.test(item))) {
                matches.add(item);
            }
        }
        return matches;
    }

    /**
     * sortBy names the property to order by (date = dateStr; title = name for sections; "playlist"
     * keeps the data set's order, which is the order within the playlists); sortDir is asc or desc.
     */
    private static void sort(List<Map<String, Object>> items, Map<String, String> query) {
        String sortBy = query.get("sortBy");
        String sortDir = query.get("sortDir");
        boolean descending = false;
        if (sortDir != null && !sortDir.isEmpty()) {
            String dir = sortDir.toLowerCase(Locale.ROOT);
            if (dir.startsWith("desc")) {
                descending = true;
            } else if (!dir.startsWith("asc")) {
                throw new HttpError(400, "Bad sortDir: " + sortDir);
            }
        }
        if (sortBy == null || sortBy.isEmpty() || sortBy.equals("playlist")) {
            if (descending) {
                Collections.reverse(items);
            }
            return;
        }
        String key = sortBy.equals("date") ? "dateStr"
                : sortBy.equals("title") && !items.isEmpty() && !items.get(0).containsKey("title") ? "name"
                : sortBy;
        if (!items.isEmpty() && items.stream().noneMatch(item -> item.containsKey(key))) {
            throw new HttpError(400, "Bad sortBy: " + sortBy);
        }
        Comparator<Map<String, Object>> order = Comparator.comparing(item -> item.get(key),
                Comparator.nullsLast(BackendStandIn::compareValues));
        items.sort(descending ? order.reversed() : order);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static Map<String, Object> page(Map<String, String> query, String listKey, List<Map<String, Object>> matches) {
        long page = longParam(query, "page", 1L);
        long perPage = longParam(query, "perPage", (long) DEFAULT_PER_PAGE);
        if (page < 1) {
            throw new HttpError(400, "Bad page: " + page);
        }
        if (perPage < 1) {
            throw new HttpError(400, "Bad perPage: " + perPage);
        }
        long numItems = matches.size();
        long numPages = Math.max(1, (numItems + perPage - 1) / perPage);
        long from = Math.min(numItems, (page - 1) * perPage);
        long to = Math.min(numItems, from + perPage);
        List<Map<String, Object>> items = matches.subList((int) from, (int) to);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("page", page);
        response.put("numPages", numPages);
        response.put("numItems", numItems);
        response.put("itemCount", (long) items.size());
        response.put(listKey, items);
        return response;
    }

    // ---------------------------------------------------------------- token user and sign-in pages

    private Map<String, Object> login(Map<String, Object> body) {
        String guid = requireString(body, "guid");
        Map<String, Object> response = new LinkedHashMap<>();
        SignIn signIn = signIns.get(guid);
        Map<String, Object> user = signIn == null ? null : findUser(signIn.userId);
        if (user == null) {
            response.put("user", null);
        } else {
            Map<String, Object> tokenUser = new LinkedHashMap<>();
            tokenUser.put("id", user.get("id"));
            tokenUser.put("token", signIn.token);
            tokenUser.put("name", user.get("name"));
            tokenUser.put("email", user.get("email"));
            response.put("user", tokenUser);
        }
        return response;
    }

    private Map<String, Object> logout(Map<String, Object> body) {
        String token = requireString(body, "token");
        signIns.values().removeIf(signIn -> signIn.token.equals(token));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("success", true);
        return response;
    }

    private String signInPage(Map<String, String> query) {
        String guid = requireParam(query, "guid");
        String domain = query.getOrDefault("domain", "");
        StringBuilder rows = new StringBuilder();
        synchronized (users) {
            for (Map<String, Object> user : users) {
                rows.append("<p><label><input type=\"radio\" name=\"userId\" value=\"")
                        .append(html(String.valueOf(user.get("id")))).append("\"> ")
                        .append(html(String.valueOf(user.get("name")))).append(" (")
                        .append(html(String.valueOf(user.get("email")))).append(")</label></p>\n");
            }
        }
        return htmlPage("Sign in",
                "<h1>Sign in</h1>\n<p>Domain: " + html(domain) + "</p>\n"
                        + "<form method=\"post\" action=\"/signin\">\n"
                        + "<input type=\"hidden\" name=\"guid\" value=\"" + html(guid) + "\">\n"
                        + rows
                        + "<p><button type=\"submit\">Sign in</button></p>\n</form>");
    }

    private String signIn(Map<String, String> form) {
        String guid = requireParam(form, "guid");
        String userId = requireParam(form, "userId");
        Map<String, Object> user = findUser(userId);
        if (user == null) {
            throw new HttpError(400, "Unknown userId: " + userId);
        }
        signIns.put(guid, new SignIn(user.get("id"), UUID.randomUUID().toString()));
        return htmlPage("Signed in", "<h1>Signed in</h1>\n<p>Signed in as " + html(String.valueOf(user.get("name")))
                + ". You can return to the app.</p>");
    }

    private String deleteAccountPage(Map<String, String> query) {
        String guid = requireParam(query, "guid");
        SignIn signIn = signIns.get(guid);
        Map<String, Object> user = signIn == null ? null : findUser(signIn.userId);
        if (user == null) {
            return htmlPage("Delete account", "<h1>Delete account</h1>\n<p>No account is signed in on this device.</p>");
        }
        return htmlPage("Delete account",
                "<h1>Delete account</h1>\n<p>Delete the account of " + html(String.valueOf(user.get("name")))
                        + " (" + html(String.valueOf(user.get("email"))) + ")?</p>\n"
                        + "<form method=\"post\" action=\"/delete-account\">\n"
                        + "<input type=\"hidden\" name=\"guid\" value=\"" + html(guid) + "\">\n"
                        + "<p><button type=\"submit\">Delete account</button></p>\n</form>");
    }

    private String deleteAccount(Map<String, String> form) {
        String guid = requireParam(form, "guid");
        SignIn signIn = signIns.remove(guid);
        if (signIn == null) {
            return htmlPage("Delete account", "<h1>Delete account</h1>\n<p>No account is signed in on this device.</p>");
        }
        String userId = String.valueOf(signIn.userId);
        synchronized (users) {
            users.removeIf(user -> String.valueOf(user.get("id")).equals(userId));
        }
        signIns.values().removeIf(other -> String.valueOf(other.userId).equals(userId));
        return htmlPage("Account deleted", "<h1>Account deleted</h1>\n<p>The account was deleted.</p>");
    }

    private Map<String, Object> findUser(Object id) {
        String wanted = String.valueOf(id);
        synchronized (users) {
            for (Map<String, Object> user : users) {
                if (String.valueOf(user.get("id")).equals(wanted)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static String htmlPage(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title)
                + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- parameters

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String requireParam(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new HttpError(400, "Missing parameter: " + name);
        }
        return value;
    }

    private static String requireString(Map<String, Object> body, String name) {
        Object value = body.get(name);
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            throw new HttpError(400, "Missing parameter: " + name);
        }
        return (String) value;
    }

    private static Long longParam(Map<String, String> query, String name, Long fallback) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Bad " + name + ": " + value);
        }
    }

    /** A comma-separated list of ids, or null when the parameter is absent or empty. */
    private static Set<Long> longs(Map<String, String> query, String name) {
        Set<String> values = strings(query, name);
        if (values == null) {
            return null;
        }
        Set<Long> ids = new HashSet<>();
        for (String value : values) {
            try {
                ids.add(Long.parseLong(value));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad " + name + ": " + value);
            }
        }
        return ids;
    }

    private static Set<String> strings(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        Set<String> values = new HashSet<>();
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return values;
    }

    private static Long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- bodies and answers

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readJsonBody(HttpExchange exchange) throws IOException {
        Object body;
        try {
            body = Json.parse(readBody(exchange));
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "Bad request body: " + e.getMessage());
        }
        if (!(body instanceof Map)) {
            throw new HttpError(400, "Bad request body: expected a JSON object");
        }
        return (Map<String, Object>) body;
    }

    private void sendFile(HttpExchange exchange, Path root, String path) throws IOException {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            throw new HttpError(404, "Not found");
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".xml") || name.endsWith(".rss") ? "application/rss+xml; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".svg") ? "image/svg+xml"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", (long) code);
        error.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        sendJson(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
