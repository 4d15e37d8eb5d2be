// A small working replacement of the cinema's backend (the ASMX JSON service .../Dataservicejson.asmx/) for this machine, NOT the real service.
package cinema;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Serves POST (JSON body, possibly empty) and GET (query string) on /Dataservicejson.asmx/&lt;Endpoint&gt;,
 * answering {"d": handlerResult} as application/json. Query parameters and JSON body keys are merged into one
 * request map (body wins). A handler may return a {@link Reply} to answer without the "d" wrapper.
 *
 * Run: javac -d target/backend stubs/backend/cinema/*.java && java -cp target/backend cinema.CinemaBackend [port] [seedfile]
 *      (defaults 18080, stubs/backend/seed.json)
 * Tests: CinemaBackend b = CinemaBackend.start(0, "stubs/backend/seed.json"); ... b.port() ... b.stop();
 */
public class CinemaBackend {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";
    public static final String PREFIX = "/Dataservicejson.asmx/";

    /** An answer sent as is (no {"d": ...} wrapper), e.g. the GET confirmations or an HTML page. */
    public record Reply(int status, String contentType, String body) {
        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", toJson(value));
        }
    }

    private final Map<String, Function<Map<String, Object>, Object>> handlers = new LinkedHashMap<>();
    private final Map<String, Object> seed;
    /** Stored state: table name ("users", "bookings", "wallets") → key → record. */
    private final Map<String, Map<String, Object>> store = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    // ------------------------------------------------------------------ life cycle

    public CinemaBackend(Map<String, Object> seed) {
        this.seed = seed;
        store.put("users", new LinkedHashMap<>());
        store.put("bookings", new LinkedHashMap<>());
        store.put("wallets", new LinkedHashMap<>());
        for (Object u : list(seed.get("users"))) {
            Map<String, Object> user = map(u);
            users().put(str(user.get("UserID")), user);
        }
        registerHandlers();
    }

    /** Loads the seed (null → default path) and listens on 127.0.0.1:port (0 = any free port, see {@link #port()}). */
    public static CinemaBackend start(int port, String seedPath) throws IOException {
        String path = seedPath == null ? DEFAULT_SEED : seedPath;
        Object parsed = parseJson(Files.readString(Path.of(path), StandardCharsets.UTF_8));
        CinemaBackend backend = new CinemaBackend(map(parsed));
        backend.listen(port);
        return backend;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cinema-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:18080/Dataservicejson.asmx/ (what R.string.baseurl points at). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String seedPath = args.length > 1 ? args[1] : DEFAULT_SEED;
        CinemaBackend backend = start(port, seedPath);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("CinemaBackend listening on " + backend.baseUrl() + " (seed " + seedPath + ")");
        try {
            Thread.currentThread().join(); // serve until killed
        } catch (InterruptedException ignored) {
        }
    }

    // ------------------------------------------------------------------ state for handlers and tests
    // Requests are handled one at a time while holding this object's lock; a test changing values between
    // requests should do it through the synchronized setters below, or inside synchronized (backend) { ... }.

    /** The whole seed, live and mutable. */
    public Map<String, Object> seed() {
        return seed;
    }

    /** The live app/version settings (seed "app"): currentVersion, minimumVersion, blockedBelowVersion, VersionUrl, ... */
    public Map<String, Object> settings() {
        return map(seed.get("app"));
    }

    public synchronized void setSetting(String key, Object value) {
        settings().put(key, value);
    }

    /** A live stored-state table ("users", "bookings", "wallets"; created on first use). */
    public synchronized Map<String, Object> table(String name) {
        return store.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Users by UserID; a record holds the app's keys (UserID, UserName, Email, Mobile, passWord, BCard, ls*Flag ...). */
    public Map<String, Object> users() {
        return table("users");
    }

    public synchronized void putUser(Map<String, Object> user) {
        users().put(str(user.get("UserID")), user);
    }

    /** Adds or replaces an endpoint: name → function of the request map returning the "d" object (or a Reply); returns the one replaced. */
    public synchronized Function<Map<String, Object>, Object> register(String endpoint, Function<Map<String, Object>, Object> handler) {
        return handlers.put(endpoint, handler);
    }

    // ------------------------------------------------------------------ endpoints

    private void registerHandlers() {
        handlers.put("appversion_check", this::appversionCheck);
        // each area registers its endpoints from its own file beside this one
        Accounts.register(this);
        Movies.register(this);
        Booking.register(this);
        Payments.register(this);
        History.register(this);
        Gifts.register(this);
        Wallets.register(this);
        PayuService.register(this);
    }

    /** {Version, Platform, UserID} → Status "0" OK / "1" update (forceUpdate) / "2" blocked. */
    private Object appversionCheck(Map<String, Object> req) {
        Map<String, Object> app = settings();
        String version = str(req.get("Version"));
        Map<String, Object> user = map(users().get(str(req.get("UserID"))));

        String status;
        String desc;
        String force = "0";
        String url = str(app.get("VersionUrl"));
        if (!isVersion(version) || compareVersions(version, str(app.get("blockedBelowVersion"))) < 0) {
            status = "2";
            desc = "This version is no longer supported.";
            url = str(app.get("blockedImageUrl"));
        } else if (compareVersions(version, str(app.get("minimumVersion"))) < 0) {
            status = "1";
            desc = "An update is required to continue using the app.";
            force = "1";
        } else if (compareVersions(version, str(app.get("currentVersion"))) < 0) {
            status = "1";
            desc = "An update is available.";
        } else {
            status = "0";
            desc = "OK";
        }

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Status", status);
        d.put("StatusDesc", desc);
        d.put("BCard", str(user.get("BCard")));
        for (String flag : new String[] {"lsTop3Flag", "lsNotificationFlag", "lsPromotionFlag"}) {
            d.put(flag, user.get(flag) != null ? str(user.get(flag)) : str(app.get(flag)));
        }
        d.put("VersionUrl", url);
        d.put("forceUpdate", force);
        return d;
    }

    static boolean isVersion(String v) {
        return v != null && v.matches("\\d+(\\.\\d+)*");
    }

    /** Numeric dotted compare ("8" == "8.0" < "8.0.1" < "10.0"); a part that is not a number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLongOr0(x[i]) : 0;
            long q = i < y.length ? parseLongOr0(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long parseLongOr0(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ state shared by the areas

    private final Map<String, Consumer<Map<String, Object>>> completions = new LinkedHashMap<>();
    private final List<String> smsLog = new ArrayList<>();
    private final java.util.Random random = new java.util.Random();
    private long lastId = 1000;

    /** A new id, unique in this run: prefix + a rising number (e.g. "T1001"). */
    public synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }

    /**
     * Opens a payment: table "transactions", lsTransId → {lsTransId, product (TICKET, FB, RET, BLINK, VOUCHER ...),
     * userId, amount (still to pay, "0.00"), paid "N"/"Y", paidBy}; the area adds its own keys to the record.
     */
    public synchronized Map<String, Object> newTransaction(String product, String userId, double amount) {
        return newTransaction(newId("T"), product, userId, amount);
    }

    /** The same under a given id (a booking's payment keeps the booking's transaction id). */
    public synchronized Map<String, Object> newTransaction(String transId, String product, String userId, double amount) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("lsTransId", transId);
        t.put("product", product);
        t.put("userId", userId);
        t.put("amount", money(amount));
        t.put("paid", "N");
        t.put("paidBy", "");
        table("transactions").put(transId, t);
        return t;
    }

    /** The transaction with this id, or null. */
    public synchronized Map<String, Object> transaction(String transId) {
        Object t = table("transactions").get(transId);
        return t == null ? null : map(t);
    }

    /** What a paid transaction of this product does (a booking is confirmed, a wallet is credited ...). */
    public synchronized void onPaid(String product, Consumer<Map<String, Object>> completion) {
        completions.put(product, completion);
    }

    /** Marks the transaction paid by via (VOUCHER, WALLET, PAYU, LAZYPAY) and completes it, once; false if unknown. */
    public synchronized boolean completePayment(String transId, String via) {
        Map<String, Object> t = transaction(transId);
        if (t == null) return false;
        if (!"Y".equals(t.get("paid"))) {
            t.put("paid", "Y");
            t.put("paidBy", via);
            Consumer<Map<String, Object>> completion = completions.get(str(t.get("product")));
            if (completion != null) completion.accept(t);
        }
        return true;
    }

    /** The user's B'Link wallet (table "wallets": userId → {userId, CardType, balance, statement[]}), or null. */
    public synchronized Map<String, Object> wallet(String userId) {
        Object w = table("wallets").get(userId);
        return w == null ? null : map(w);
    }

    public synchronized Map<String, Object> openWallet(String userId, String cardType) {
        Map<String, Object> w = wallet(userId);
        if (w != null) return w;
        w = new LinkedHashMap<>();
        w.put("userId", userId);
        w.put("CardType", cardType);
        w.put("balance", money(0));
        w.put("statement", new ArrayList<>());
        table("wallets").put(userId, w);
        return w;
    }

    /** Adds amount (negative to take) to the wallet and writes a statement line; false (nothing moved) if short. */
    public synchronized boolean walletMove(String userId, double amount, String description) {
        Map<String, Object> w = wallet(userId);
        if (w == null || num(w.get("balance")) + amount < -0.001) return false;
        w.put("balance", money(num(w.get("balance")) + amount));
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("date", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        line.put("amount", money(Math.abs(amount)));
        line.put("type", amount < 0 ? "DEBIT" : "CREDIT");
        line.put("description", description);
        line.put("balance", w.get("balance"));
        list(w.get("statement")).add(line);
        return true;
    }

    /**
     * The SMS gateway: makes a 6-digit OTP kept under key, and logs the message to the mobile in the form the app's
     * receivers read ("...:123456" from JAZCIN). Returns the code.
     */
    public synchronized String sendOtp(String key, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        table("otps").put(key, code);
        String sms = "SMS from JAZCIN to " + mobile + ": Your Jazz Cinemas OTP is:" + code;
        smsLog.add(sms);
        System.out.println("[cinema-backend] " + sms);
        return code;
    }

    /** True when code is the OTP kept under key; a matching OTP is used up. */
    public synchronized boolean checkOtp(String key, String code) {
        Object kept = table("otps").get(key);
        if (kept == null || !kept.equals(code)) return false;
        table("otps").remove(key);
        return true;
    }

    /** The messages the SMS gateway sent, oldest first. */
    public synchronized List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }

    /** (A) answers: {"status": {StatusID, StatusDescription}}, to which a handler adds its data keys. */
    static Map<String, Object> answer(String statusId, String description) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("StatusID", statusId);
        status.put("StatusDescription", description);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        return d;
    }

    /** (B) answers: flat {StatusID, StatusDescription}. */
    static Map<String, Object> flat(String statusId, String description) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("StatusID", statusId);
        d.put("StatusDescription", description);
        return d;
    }

    /** The first of entries whose key holds value; an empty map when none does. */
    static Map<String, Object> entry(List<Object> entries, String key, Object value) {
        for (Object e : entries) {
            if (str(map(e).get(key)).equals(str(value))) return map(e);
        }
        return new LinkedHashMap<>();
    }

    /** An amount as the service writes it ("123.00"). */
    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** The value as a number (0 when it is not one). */
    static double num(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ HTTP frame

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            boolean page = handlers.containsKey(path); // the PayU stand-ins (Payments.PAYU_PAGE, PayuService.PATH), outside the service
            if (!page && (!path.startsWith(PREFIX) || path.length() == PREFIX.length())) {
                send(ex, 404, "application/json; charset=utf-8", error("Unknown path: " + path));
                return;
            }
            String endpoint = page ? path : path.substring(PREFIX.length());
            if (!method.equals("GET") && !method.equals("POST")) {
                send(ex, 405, "application/json; charset=utf-8", error("Method not allowed: " + method));
                return;
            }
            Map<String, Object> request = new LinkedHashMap<>(parseQuery(ex.getRequestURI().getRawQuery()));
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) { // a posted form (PayU page)
                request.putAll(parseQuery(body));
            } else if (!body.isEmpty() && !body.equals("\"\"")) {
                Object parsed;
                try {
                    parsed = parseJson(body);
                } catch (IllegalArgumentException e) {
                    send(ex, 400, "application/json; charset=utf-8", error("Invalid JSON body: " + e.getMessage()));
                    return;
                }
                if (parsed instanceof Map<?, ?> m) {
                    request.putAll(map(m));
                } else if (parsed != null && !"".equals(parsed)) {
                    send(ex, 400, "application/json; charset=utf-8", error("JSON body must be an object"));
                    return;
                }
            }
            Object result;
            synchronized (this) {
                Function<Map<String, Object>, Object> handler = handlers.get(endpoint);
                if (handler == null) {
                    send(ex, 404, "application/json; charset=utf-8", error("Unknown web method: " + endpoint));
                    return;
                }
                try {
                    result = handler.apply(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "application/json; charset=utf-8", error(endpoint + " failed: " + e));
                    return;
                }
            }
            if (result instanceof Reply r) {
                send(ex, r.status(), r.contentType(), r.body());
            } else {
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("d", result);
                send(ex, 200, "application/json; charset=utf-8", toJson(envelope));
            }
        }
    }

    private static String error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Message", message);
        return toJson(m);
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, Object> parseQuery(String rawQuery) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return m;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ small helpers for handlers

    /** The value as a string ("" for null; whole numbers without ".0"). */
    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double dbl && dbl == Math.rint(dbl) && !dbl.isInfinite()) return Long.toString(dbl.longValue());
        return o.toString();
    }

    /** The value as a (live) map; an empty new map when it is not one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /** The value as a (live) list; an empty new list when it is not one. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    // ------------------------------------------------------------------ minimal JSON

    /** Parses JSON text into LinkedHashMap / ArrayList / String / Long / Double / Boolean / null. */
    public static Object parseJson(String text) {
        JsonParser p = new JsonParser(text);
        p.skipWs();
        Object value = p.value();
        p.skipWs();
        if (p.pos != text.length()) throw p.fail("trailing characters");
        return value;
    }

    /** Writes maps, lists/arrays, strings, numbers, booleans and null as JSON (anything else as its string). */
    public static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Iterable<?> it) {
            sb.append('[');
            boolean first = true;
            for (Object o : it) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Object[] arr) {
            writeJson(sb, List.of(arr));
        } else if (v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : Double.toString(d));
        } else if (v instanceof Number) {
            sb.append(v);
        } else {
            writeString(sb, v.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    private static final class JsonParser {
        private final String s;
        private int pos;

        JsonParser(String s) {
            this.s = s;
        }

        IllegalArgumentException fail(String what) {
            return new IllegalArgumentException(what + " at offset " + pos);
        }

        void skipWs() {
            while (pos < s.length() && " \t\r\n\uFEFF".indexOf(s.charAt(pos)) >= 0) pos++;
        }

        Object value() {
            if (pos >= s.length()) throw fail("unexpected end");
            char c = s.charAt(pos);
            switch (c) {
                case '{':
                    return object();
                case '[':
                    return array();
                case '"':
                    return string();
                case 't':
                    return literal("true", Boolean.TRUE);
                case 'f':
                    return literal("false", Boolean.FALSE);
                case 'n':
                    return literal("null", null);
                default:
                    if (c == '-' || (c >= '0' && c <= '9')) return number();
                    throw fail("unexpected character '" + c + "'");
            }
        }

        private Object literal(String word, Object result) {
            if (!s.startsWith(word, pos)) throw fail("expected " + word);
            pos += word.length();
            return result;
        }

        private Map<String, Object> object() {
            Map<String, Object> m = new LinkedHashMap<>();
            pos++; // {
            skipWs();
            if (peek() == '}') {
                pos++;
                return m;
            }
            while (true) {
                skipWs();
                if (peek() != '"') throw fail("expected a key");
                String key = string();
                skipWs();
                expect(':');
                skipWs();
                m.put(key, value());
                skipWs();
                char c = next();
                if (c == '}') return m;
                if (c != ',') {
                    pos--;
                    throw fail("expected ',' or '}'");
                }
            }
        }

        private List<Object> array() {
            List<Object> l = new ArrayList<>();
            pos++; // [
            skipWs();
            if (peek() == ']') {
                pos++;
                return l;
            }
            while (true) {
                skipWs();
                l.add(value());
                skipWs();
                char c = next();
                if (c == ']') return l;
                if (c != ',') {
                    pos--;
                    throw fail("expected ',' or ']'");
                }
            }
        }

        private String string() {
            pos++; // opening quote
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw fail("unterminated string");
                char c = s.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c < 0x20) {
                    pos--;
                    throw fail("control character in string");
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case '"' -> sb.append('"');
                    case '\\' -> sb.append('\\');
                    case '/' -> sb.append('/');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'u' -> {
                        if (pos + 4 > s.length()) throw fail("bad \\u escape");
                        try {
                            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw fail("bad \\u escape");
                        }
                        pos += 4;
                    }
                    default -> {
                        pos--;
                        throw fail("bad escape \\" + e);
                    }
                }
            }
        }

        private Object number() {
            int start = pos;
            if (peek() == '-') pos++;
            if (!Character.isDigit(peek())) throw fail("bad number");
            while (Character.isDigit(peek())) pos++;
            boolean integral = true;
            if (peek() == '.') {
                integral = false;
                pos++;
                if (!Character.isDigit(peek())) throw fail("bad number");
                while (Character.isDigit(peek())) pos++;
            }
            if (peek() == 'e' || peek() == 'E') {
                integral = false;
                pos++;
                if (peek() == '+' || peek() == '-') pos++;
                if (!Character.isDigit(peek())) throw fail("bad number");
                while (Character.isDigit(peek())) pos++;
            }
            String num = s.substring(start, pos);
            if (integral) {
                try {
                    return Long.parseLong(num);
                } catch (NumberFormatException ignored) {
                    // too big for a long: fall through to double
                }
            }
            return Double.parseDouble(num);
        }

        private char peek() {
            return pos < s.length() ? s.charAt(pos) : '\0';
        }

        private char next() {
            if (pos >= s.length()) throw fail("unexpected end");
            return s.charAt(pos++);
        }

        private void expect(char c) {
            if (next() != c) {
                pos--;
                throw fail("expected '" + c + "'");
            }
        }
    }
}
