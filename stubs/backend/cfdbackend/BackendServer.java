// Stand-in for the back-end services the app talks to: one small HTTP server on 127.0.0.1 that
// answers the trading gateway (XML, see Gateway), the SOAP authentication service (see Soap), the
// demo sign-in/sign-up forms, the instruments and hot-stocks JSON and the impressum/tour pages.
// Every state lives in memory and every answer is computed from the request and that state.
//
// Paths: POST /mg/live, /mg/demo, /mg/test (gateway); POST /soap/auth (SOAP);
// POST /web/signin, /web/signup (forms); GET /web/instruments, /web/hotstocks (JSON);
// GET /web/impressum, /web/tour (HTML).
// Start: java -cp <test classes and deps> cfdbackend.BackendServer [port]
//        java ... cfdbackend.BackendServer --login-reply ACCOUNT   (prints a gateway login reply)
package cfdbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.cryptonode.jncryptor.AES256JNCryptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    static final String CRYPT_PASSWORD = "CRYPTING_PASSWORD_PLACEHOLDER";
    static final String XML_TYPE = "application/xml; charset=UTF-8";

    /** An account of the gateway: demo e-mail account, plain demo user or live customer. */
    static final class Account {
        final String key, kind; // kind: email, user, live
        final int accNr;
        String password;
        Data.LiveCustomer live;
        double cash;
        List<String> watchList;
        final Map<String, List<Lot>> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Trade> history = new ArrayList<>();

        Account(String key, String kind, int accNr, double cash, List<String> watchList) {
            this.key = key; this.kind = kind; this.accNr = accNr; this.cash = cash;
            this.watchList = new ArrayList<>(watchList);
        }

        boolean matches(String n) {
            return n.equalsIgnoreCase(key) || n.equals(String.valueOf(accNr)) || (live != null
                    && (n.equals(live.authNo) || n.equals(live.cfdUserId) || n.equals(live.cfdAccount())));
        }
    }

    /** One opening fill of a position (FIFO); vol is signed, positive = long; its margin is marginLvl of its value. */
    static final class Lot {
        final LocalDateTime time; final double px, marginLvl; int vol;
        Lot(LocalDateTime time, double px, int vol, double marginLvl) { this.time = time; this.px = px; this.vol = vol; this.marginLvl = marginLvl; }
    }

    /** An order as the gateway keeps it (ordStat P, O, X, C, E). */
    public static final class Order implements Cloneable {
        public long ordID;
        public Long ordIDUsr, relOrdID;
        public String instID, ordType, ordDir, ordStat, sltp, relType = "NONE", validDate, txnTm;
        public int qty;
        public Double limPx, trigPx;
        public double mrktPx;
        double marginLvl; // of the lots it opens: the order's marginLvl, at least the instrument's mrgCoef

        Order copy() {
            try { return (Order) clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        }

        @Override public String toString() {
            return ordID + " " + ordType + " " + ordDir + " " + qty + " " + instID + " stat=" + ordStat
                    + (limPx != null ? " lim=" + limPx : "") + (trigPx != null ? " trig=" + trigPx : "")
                    + (sltp != null ? " " + sltp : "") + (relOrdID != null ? " " + relType + "->" + relOrdID : "");
        }
    }

    /** A realised trade of the P&L history; volume is the closed volume (sign of the position). */
    public static final class Trade {
        public final String instID, execTime;
        public final int volume;
        public final double openPx, closePx, pnl;

        Trade(String instID, String execTime, int volume, double openPx, double closePx, double pnl) {
            this.instID = instID; this.execTime = execTime; this.volume = volume;
            this.openPx = openPx; this.closePx = closePx; this.pnl = pnl;
        }

        @Override public String toString() { return execTime + " " + instID + " " + volume + " " + openPx + "->" + closePx + " " + pnl; }
    }

    /** Live price state of one instrument. */
    static final class Quote {
        final Data.Inst inst;
        int step;
        double bid, ask, hi, lo, open, prevClose, tick;
        long timeMs = System.currentTimeMillis();

        Quote(Data.Inst i) {
            inst = i; bid = i.bid; ask = i.ask;
            double mid = (i.bid + i.ask) / 2;
            open = Gateway.onTick(mid * 0.999, i);
            prevClose = Gateway.onTick(mid * 0.996, i);
            hi = Math.max(mid, open); lo = Math.min(mid, open);
        }
    }

    /** An HTTP answer. */
    static final class Reply {
        final int status; final String type, body; String cookie;
        Reply(int status, String type, String body) { this.status = status; this.type = type; this.body = body; }
    }

    final Data data;
    final Map<String, Data.Inst> instruments = new LinkedHashMap<>();
    final Map<String, Quote> quotes = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>(); // gateway session id -> account key
    final Map<String, String> tokens = new HashMap<>();         // demo sign-in token -> account key
    private final Map<String, String> lastRequests = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Gateway gateway = new Gateway(this);
    private final Soap soap = new Soap(this);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    long nextOrdId = 1001;
    private int nextAccNr = 500301;
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer() {
        data = Data.load();
        for (Data.Inst i : data.instruments) { instruments.put(i.instID, i); quotes.put(i.instID, new Quote(i)); }
        for (Data.EmailAccount e : data.demoEmailAccounts) {
            add(new Account(e.email.toLowerCase(Locale.ROOT), "email", e.accNr, data.startCash, data.watchList)).password = e.password;
        }
        for (Data.DemoUser u : data.demoUsers) {
            add(new Account(u.user, "user", u.accNr, data.startCash, data.watchList)).password = u.password;
        }
        for (Data.LiveCustomer c : data.liveCustomers) {
            add(new Account(c.authNo, "live", c.accNr, c.cash != null ? c.cash : data.startCash, data.watchList)).live = c;
        }
    }

    private Account add(Account a) { accounts.put(a.key, a); return a; }

    /** Starts a back-end stand-in on 127.0.0.1:port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.listen(port);
        return s;
    }

    public static BackendServer start() throws IOException { return start(DEFAULT_PORT); }

    public synchronized void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "cfd-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--login-reply")) {
            System.out.println("<!-- Stand-in for the back-end services the app talks to: the gateway login reply for the"
                    + " offline mode (mobile_gate_use_static_messages=true), written by cfdbackend.BackendServer with the"
                    + " arguments: login-reply option, account " + args[1] + " -->");
            System.out.println(new BackendServer().loginReply(args[1]));
            return;
        }
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("back-end stand-in listening on http://127.0.0.1:" + s.port() + "/");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Headers h = ex.getRequestHeaders();
            boolean post = method.equals("POST"), get = method.equals("GET");
            if (post && path.startsWith("/mg/")) {
                r = gateway.handle(path.substring(4), h.getFirst("Authorization"), h.getFirst("Cookie"), body);
            } else if (post && path.equals("/soap/auth")) {
                r = soap.handle(body, h.getFirst("Cookie"));
            } else if (post && path.equals("/web/signin")) {
                r = signIn(body);
            } else if (post && path.equals("/web/signup")) {
                r = signUp(body);
            } else if (get && path.equals("/web/instruments")) {
                r = instrumentsJson();
            } else if (get && path.equals("/web/hotstocks")) {
                r = hotStocksJson();
            } else if (get && (path.equals("/web/impressum") || path.equals("/web/tour"))) {
                r = page(path.substring(5));
            } else {
                r = new Reply(404, "text/plain; charset=UTF-8", "no such resource: " + method + " " + path);
            }
        } catch (Exception e) {
            r = new Reply(500, "text/plain; charset=UTF-8", "back-end stand-in error: " + e);
        }
        byte[] b = r.body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        ex.sendResponseHeaders(r.status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }

    synchronized void record(String kind, String text) {
        lastRequests.put(kind, text);
        counts.merge(kind, 1, Integer::sum);
    }

    synchronized String newId(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    // ---------------------------------------------------------------- sign-in / sign-up forms

    /** Form fields: URL-decoded, then the Cryptor's %XX escapes ('+' kept), Base64, JNCryptor. */
    private static Map<String, String> decryptForm(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            String v = URLDecoder.decode(pair.substring(i + 1), UTF_8);
            v = URLDecoder.decode(v.replace("+", "%2B"), UTF_8);
            m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), decrypt(v));
        }
        return m;
    }

    static String decrypt(String base64) {
        try {
            byte[] plain = new AES256JNCryptor().decryptData(Base64.getDecoder().decode(base64), CRYPT_PASSWORD.toCharArray());
            return new String(plain, UTF_8);
        } catch (Exception e) {
            return null; // not a JNCryptor message: the field counts as missing
        }
    }

    /** The app's field encryption (JNCryptor AES-256 + Base64), for clients of the stand-in. */
    static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(new AES256JNCryptor().encryptData(plain.getBytes(UTF_8), CRYPT_PASSWORD.toCharArray()));
    }

    private Reply formReply(String error, String content) {
        Map<String, String> m = new LinkedHashMap<>();
        if (!error.isEmpty()) m.put("ErrorMessage", error); // a success carries no error key
        m.put("Content", content); // must stay the last field: the app reads the token up to "}
        return new Reply(200, "application/json; charset=UTF-8", gson.toJson(m));
    }

    private Reply signIn(String body) {
        Map<String, String> f = decryptForm(body);
        synchronized (this) {
            record("signin", f.toString());
            String email = f.get("email"), pw = f.get("password");
            Account a = email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
            if (a == null || !a.kind.equals("email") || !a.password.equals(pw)) {
                return formReply("User not found or password invalid!", "");
            }
            String token = Base64.getEncoder().encodeToString((a.key + ":" + newId("")).getBytes(UTF_8));
            tokens.put(token, a.key);
            return formReply("", token);
        }
    }

    private Reply signUp(String body) {
        Map<String, String> f = decryptForm(body);
        synchronized (this) {
            record("signup", f.toString());
            String email = f.get("email") == null ? null : f.get("email").trim().toLowerCase(Locale.ROOT);
            String pw = f.get("password");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return formReply("The e-mail address is not valid!", "");
            if (pw == null || pw.length() < 6) return formReply("The password must have at least 6 characters!", "");
            if (accounts.containsKey(email)) return formReply("This e-mail address is already registered!", "");
            add(new Account(email, "email", nextAccNr++, data.startCash, data.watchList)).password = pw;
            return formReply("", "Demo account " + email + " created");
        }
    }

    // ---------------------------------------------------------------- JSON and pages

    private Reply instrumentsJson() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Data.Inst i : data.instruments) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("InstId", i.instID); m.put("Isin", i.isin); m.put("Misspells", i.misspells);
            m.put("Name", i.name); m.put("Priority", String.valueOf(i.priority)); m.put("Wkn", i.wkn);
            list.add(m);
        }
        record("instruments", "");
        return new Reply(200, "text/html; charset=UTF-8", gson.toJson(Map.of("Content", list)));
    }

    private Reply hotStocksJson() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : data.hotStocks) {
            Data.Inst i = instruments.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Market", i.market()); m.put("Sort", list.size() + 1); m.put("Symbol", i.symbol());
            list.add(m);
        }
        record("hotstocks", "");
        return new Reply(200, "text/html; charset=UTF-8", gson.toJson(Map.of("Content", list)));
    }

    private Reply page(String name) {
        record(name, "");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (name.equals("impressum")) {
            b.append("Impressum</title></head><body><h1>Impressum</h1><p>CFD demo trading, served by the local back-end stand-in.</p>")
             .append("<p>").append(instruments.size()).append(" instruments, ").append(accounts.size()).append(" accounts.</p>");
        } else {
            b.append("Tour</title></head><body><h1>Tour</h1><p>The trade pad shows these instruments:</p><ol>");
            for (Data.Inst i : data.instruments) {
                if (!i.classID.startsWith("STK")) b.append("<li>").append(Xml.esc(i.name)).append(" (").append(i.instID).append(")</li>");
            }
            b.append("</ol><p>Swipe from the left for the menu; turn the device for the landscape trade pad.</p>");
        }
        return new Reply(200, "text/html; charset=UTF-8", b.append("</body></html>").toString());
    }

    // ---------------------------------------------------------------- accessors for tests

    Account find(String name) {
        for (Account a : accounts.values()) if (a.matches(name)) return a;
        return null;
    }

    /** The gateway login reply (DataGenStatic, DataOwnStatic, open positions) for an account. */
    public synchronized String loginReply(String account) { return gateway.loginReply(find(account), "1.0"); }

    /** An account is named by e-mail, demo user name, live authNo/account number/cfdUserId or accNr. */
    public synchronized boolean hasAccount(String account) { return find(account) != null; }

    public synchronized Double cash(String account) { Account a = find(account); return a == null ? null : a.cash; }

    /** Open positions: instID to signed volume. */
    public synchronized Map<String, Integer> positions(String account) {
        Map<String, Integer> m = new LinkedHashMap<>();
        Account a = find(account);
        if (a != null) a.positions.forEach((id, lots) -> m.put(id, Gateway.vol(lots)));
        return m;
    }

    public synchronized List<Order> openOrders(String account) {
        List<Order> l = new ArrayList<>();
        Account a = find(account);
        if (a != null) for (Order o : a.orders) l.add(o.copy());
        return l;
    }

    public synchronized List<Trade> history(String account) {
        Account a = find(account);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.history);
    }

    public synchronized List<String> watchList(String account) {
        Account a = find(account);
        return a == null ? null : new ArrayList<>(a.watchList);
    }

    /** Whether the account has a gateway session. */
    public synchronized boolean loggedIn(String account) {
        Account a = find(account);
        return a != null && sessions.containsValue(a.key);
    }

    /** Current {bid, ask} of an instrument. */
    public synchronized double[] quote(String instID) {
        Quote q = quotes.get(instID);
        return q == null ? null : new double[] {q.bid, q.ask};
    }

    /**
     * The last request body of a kind: a gateway request element (Login, Login:live|demo|test,
     * Logout, Ping, ReqQuotes, ReqPriceHistory, ReqOpenPositions, ReqOpenOrders, ReqAccountInfo,
     * ReqPnLHistoryFE, WatchListSave, OrderCreate, OrderCancel, PositionClose), a SOAP operation
     * (loginCustomer, ... ; "op:cookie" holds the cookie header it came with), signin/signup (the
     * decrypted fields), instruments, hotstocks, impressum, tour. Null if none came.
     */
    public synchronized String lastRequest(String kind) { return lastRequests.get(kind); }

    public synchronized int requestCount(String kind) { return counts.getOrDefault(kind, 0); }

    /** The iTAN the live customer must answer for the challenge shown now, or null. */
    public synchronized String pendingItan(String authNo) { return soap.pendingItan(authNo); }

    /** Ends every gateway session: the next request of the app gets HTTP 401. */
    public synchronized void expireSessions() { sessions.clear(); }
}
