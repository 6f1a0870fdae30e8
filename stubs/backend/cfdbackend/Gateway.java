// Stand-in for the back-end services the app talks to: the trading gateway. It reads
// <CFDRequest version=..> with one child (Login, Logout, Ping, DataGenRefresh, DataOwnRefresh,
// DataOwnModify), keeps quotes, positions (FIFO lots), orders and the P&L history in memory and
// answers <CFDResponse> computed from the request and that state. Called under the server's lock.
package cfdbackend;

import cfdbackend.BackendServer.Account;
import cfdbackend.BackendServer.Lot;
import cfdbackend.BackendServer.Order;
import cfdbackend.BackendServer.Quote;
import cfdbackend.BackendServer.Reply;
import cfdbackend.BackendServer.Trade;
import org.w3c.dom.Element;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Gateway {
    static final String COOKIE = "MGSESSION";
    static final String INVALID = "REJ_INVALID_ORDER_ENTRY";
    static final DateTimeFormatter XSD = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

    /** One ExecutionReport. */
    private static final class Report {
        final String typ, text, reason, reasonText; final Order ord;
        Report(String typ, String text, String reason, String reasonText, Order ord) {
            this.typ = typ; this.text = text; this.reason = reason; this.reasonText = reasonText; this.ord = ord;
        }
    }

    private final BackendServer server;

    Gateway(BackendServer server) { this.server = server; }

    Reply handle(String kind, String auth, String cookie, String body) {
        if (!kind.equals("live") && !kind.equals("demo") && !kind.equals("test")) {
            return response(404, "1.0", "ERROR", "No gateway at /mg/" + kind, "");
        }
        Element root;
        try {
            root = Xml.parse(body);
        } catch (Exception e) {
            return response(400, "1.0", "ERROR", "Malformed request: " + e.getMessage(), "");
        }
        String version = Xml.attr(root, "version") != null ? Xml.attr(root, "version") : "1.0";
        Element req = Xml.child(root, null);
        if (!Xml.name(root).equals("CFDRequest") || req == null) {
            return response(400, version, "ERROR", "Malformed request: expected <CFDRequest> with one child", "");
        }
        synchronized (server) {
            String op = Xml.name(req);
            server.record(op, body);
            for (Element c : Xml.children(req, null)) server.record(Xml.name(c), body);
            if (op.equals("Login")) {
                server.record("Login:" + kind, body);
                return login(kind, auth, version);
            }
            String sid = sessionId(cookie);
            Account a = sid == null ? null : server.accounts.get(server.sessions.get(sid));
            if (a == null) return response(401, version, "ERROR", "The session has expired. Please log in again.", "");
            switch (op) {
                case "Logout": server.sessions.remove(sid); return response(200, version, "OK", null, "");
                case "Ping": return response(200, version, "OK", null, "");
                case "DataGenRefresh": return response(200, version, "OK", null, dataGenRefresh(req));
                case "DataOwnRefresh": return response(200, version, "OK", null, dataOwnRefresh(a, req));
                case "DataOwnModify": return dataOwnModify(a, req, version);
                default: return response(200, version, "ERROR", "Unknown request " + op, "");
            }
        }
    }

    private static Reply response(int status, String version, String code, String msg, String inner) {
        Xml x = new Xml().open("CFDResponse", "version", version, "code", code, "msg", msg).raw(inner).close("CFDResponse");
        return new Reply(status, BackendServer.XML_TYPE, x.toString());
    }

    private static String sessionId(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith(COOKIE + "=")) return part.substring(COOKIE.length() + 1);
        }
        return null;
    }

    // ---------------------------------------------------------------- login

    private Reply login(String kind, String auth, String version) {
        Account a = authenticate(kind, auth);
        if (a == null) {
            return response(200, version, "ERROR", kind.equals("demo") ? "Login failed: the demo login token is not valid."
                    : "Login failed: user name or password is wrong.", "");
        }
        String sid = server.newId("S");
        server.sessions.put(sid, a.key);
        Reply r = response(200, version, "OK", null, loginData(a));
        r.cookie = COOKIE + "=" + sid + "; Path=/";
        return r;
    }

    /** live: cfdUserId@cfdBusinessUnit:cfdEncryptedKey; demo: the sign-in token; test: name@FLB:password. */
    private Account authenticate(String kind, String auth) {
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String cred = auth.substring(6).trim();
        if (kind.equals("demo")) {
            String key = server.tokens.get(cred);
            return key == null ? null : server.accounts.get(key);
        }
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(cred), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int i = plain.indexOf(':');
        if (i < 0) return null;
        String user = plain.substring(0, i), pw = plain.substring(i + 1);
        for (Account a : server.accounts.values()) {
            boolean ok = kind.equals("live")
                    ? a.live != null && user.equals(a.live.cfdUserId + "@" + a.live.cfdBusinessUnit) && pw.equals(a.live.cfdEncryptedKey)
                    : a.live == null && pw.equals(a.password) && (user.equals(a.key + "@FLB") || user.equalsIgnoreCase(a.key));
            if (ok) return a;
        }
        return null;
    }

    String loginReply(Account a, String version) { return response(200, version, "OK", null, loginData(a)).body; }

    private String loginData(Account a) {
        Xml x = new Xml().open("DataGenStatic", "seqNum", 1).open("Classification");
        for (Data.ClassDef c : server.data.classes) x.leaf("Class", "classID", c.classID, "name", c.name, "prntID", c.prntID, "regionID", c.regionID);
        x.close("Classification").open("Instruments");
        Set<String> markets = new LinkedHashSet<>();
        for (Data.Inst i : server.instruments.values()) {
            x.leaf("I", "instID", i.instID, "ccy", i.ccy, "classID", i.classID, "name", i.name, "regionID", i.regionID);
            markets.add(i.market());
        }
        x.close("Instruments").open("SystemParams");
        server.data.systemParams.forEach((k, v) -> x.leaf("P", "key", k, "value", v));
        x.close("SystemParams").open("Markets");
        for (String m : markets) x.leaf("M", "marketID", m);
        // Calendars is always sent empty by this stub.
        x.close("Markets").open("Calendars").close("Calendars").close("DataGenStatic");
        x.open("DataOwnStatic", "seqNum", 1).leaf("ClientInfo", "accNr", a.accNr, "demo", a.live == null, "premUser", false).open("UserParams");
        server.data.userParams.forEach((k, v) -> x.leaf("P", "key", k, "value", v));
        x.close("UserParams").open("WatchList");
        for (String id : a.watchList) x.leaf("Inst", "instID", id);
        x.close("WatchList").open("TradingParams");
        for (Data.Inst i : server.instruments.values()) {
            // Every instrument is sent as trading, and tickVal is given the same number as tickSz.
            // Both are fixed choices here and are not read from the start data.
            x.leaf("TPar", "instID", i.instID, "isTrading", true, "maxOQ", i.maxOQ, "maxPQ", i.maxPQ, "mrgCoef", i.mrgCoef,
                    "pxDecPls", i.decimals, "tickSz", i.tickSz, "tickVal", i.tickSz, "marginPct", i.marginPct);
        }
        x.close("TradingParams").close("DataOwnStatic").open("DataOwnRefreshed");
        positions(x, a, null, true);
        return x.close("DataOwnRefreshed").toString();
    }

    // ---------------------------------------------------------------- quotes and price history

    private String dataGenRefresh(Element req) {
        Xml x = new Xml().open("DataGenRefreshed");
        Element rq = Xml.child(req, "ReqQuotes");
        if (rq != null) {
            x.open("RespQuotes", "currDate", berlin(System.currentTimeMillis()));
            for (Element inst : Xml.children(rq, "Inst")) {
                Quote q = server.quotes.get(inst.getAttribute("instID"));
                if (q == null) continue;
                // Quotes move only when a ReqQuotes names them. Each such request moves that quote
                // one step and checks its pending orders, so without polling, prices stay frozen
                // and no order fires.
                step(q);
                Data.Inst i = q.inst;
                double mid = mid(q);
                // trdStat is always TRADING_OPEN in this stub, whatever the time.
                x.open("Quote", "instID", i.instID, "trdStat", "TRADING_OPEN", "timeStamp", berlin(q.timeMs), "fxToEUR", i.fxToEUR,
                        "seqNum", q.step, "hiPx", q.hi, "loPx", q.lo, "opPx", q.open, "clPx", q.prevClose,
                        "chPer", round((mid - q.prevClose) / q.prevClose * 100, 2), "chNom", round(mid - q.prevClose, i.decimals + 1),
                        "tckChng", q.tick);
                sides(x, q).close("Quote");
            }
            x.close("RespQuotes");
        }
        Element ph = Xml.child(req, "ReqPriceHistory");
        if (ph != null) priceHistory(x, ph);
        return x.close("DataGenRefreshed").toString();
    }

    private static Xml sides(Xml x, Quote q) {
        return x.leaf("Q", "px", q.bid, "qDir", "B", "qty", q.inst.maxOQ).leaf("Q", "px", q.ask, "qDir", "A", "qty", q.inst.maxOQ);
    }

    static double mid(Quote q) { return round((q.bid + q.ask) / 2, q.inst.decimals + 1); }

    private static double phase(Data.Inst i) { return (i.instID.hashCode() & 0xffff) / 65536.0 * 2 * Math.PI; }

    /** Moves a quote one deterministic step (a sine of the step count), then fires pending orders. */
    private void step(Quote q) {
        Data.Inst i = q.inst;
        double before = mid(q);
        q.step++;
        // The swing is about 0.1% of the start mid, counted in ticks, with a minimum of 3. For
        // example, bid 100.00, ask 100.10 and tickSz 0.01 give 0.001 × 100.05 / 0.01 = 10.005,
        // which rounds to 10 ticks. Both sides shift by the same amount, so the spread never
        // changes.
        double amp = Math.max(3, Math.round(0.001 * (i.bid + i.ask) / 2 / i.tickSz));
        long ticks = Math.round(amp * Math.sin(q.step * 0.6 + phase(i)));
        q.bid = round(i.bid + ticks * i.tickSz, i.decimals);
        q.ask = round(i.ask + ticks * i.tickSz, i.decimals);
        double mid = mid(q);
        q.tick = round(mid - before, i.decimals + 1);
        q.hi = Math.max(q.hi, mid);
        q.lo = Math.min(q.lo, mid);
        q.timeMs = System.currentTimeMillis();
        fire(q);
    }

    private void priceHistory(Xml x, Element r) {
        String id = r.getAttribute("instID"), period = r.getAttribute("period");
        String fq = Xml.attr(r, "fq") != null ? r.getAttribute("fq") : "1DAY";
        Quote q = server.quotes.get(id);
        long span = millis(period, true), len = millis(fq, false);
        x.open("RespPriceHistory", "instID", id, "period", period, "fq", fq);
        // Bars come from a fixed double sine around the start mid, not from recorded prices; only
        // the last close is the live mid. Period 1MONTH with fq 1DAY gives 30 bars, and the count
        // is capped at 300.
        if (q != null && span > 0 && len > 0) {
            Data.Inst i = q.inst;
            double base = (i.bid + i.ask) / 2, h = phase(i);
            int n = (int) Math.max(1, Math.min(300, span / len));
            long last = System.currentTimeMillis() / len;
            double open = curve(base, last - n, h);
            for (long k = last - n + 1; k <= last; k++) {
                double close = k == last ? mid(q) : curve(base, k, h);
                double wiggle = base * 0.002 * (1 + Math.sin(k * 1.7 + h)) / 2;
                x.leaf("Px", "op", round(open, i.decimals), "cl", round(close, i.decimals),
                        "hg", round(Math.max(open, close) + wiggle, i.decimals), "lw", round(Math.min(open, close) - wiggle, i.decimals),
                        "clTm", LocalDateTime.ofInstant(Instant.ofEpochMilli(k * len), ZoneId.systemDefault()).format(XSD));
                open = close;
            }
        }
        x.close("RespPriceHistory");
    }

    private static double curve(double base, long k, double h) {
        return base * (1 + 0.02 * Math.sin(k * 0.11 + h) + 0.008 * Math.sin(k * 0.53 + 2 * h));
    }

    /**
     * Intraday lengths are accepted only as fq, and 3MONTH or longer only as period. Any other
     * value gives -1 and an empty RespPriceHistory.
     */
    private static long millis(String v, boolean period) {
        long day = 86_400_000L;
        switch (v == null ? "" : v) {
            case "1MIN": return period ? -1 : 60_000L;
            case "5MIN": return period ? -1 : 300_000L;
            case "15MIN": return period ? -1 : 900_000L;
            case "1HOUR": return period ? -1 : 3_600_000L;
            case "1DAY": return day;
            case "1WEEK": return 7 * day;
            case "1MONTH": return 30 * day;
            case "3MONTH": return period ? 91 * day : -1;
            case "6MONTH": return period ? 182 * day : -1;
            case "1YEAR": return period ? 365 * day : -1;
            case "3YEARS": return period ? 1095 * day : -1;
            default: return -1;
        }
    }

    // ---------------------------------------------------------------- own data

    private String dataOwnRefresh(Account a, Element req) {
        Xml x = new Xml().open("DataOwnRefreshed");
        Element e = Xml.child(req, "ReqOpenPositions");
        if (e != null) positions(x, a, Xml.attr(e, "instID"), !"false".equals(e.getAttribute("returnQuote")));
        if ((e = Xml.child(req, "ReqOpenOrders")) != null) {
            String ordID = Xml.attr(e, "ordID"), usr = Xml.attr(e, "ordIDUsr");
            x.open("RespOpenOrders");
            for (Order o : a.orders) {
                if (ordID != null && !ordID.equals(String.valueOf(o.ordID))) continue;
                if (usr != null && !usr.equals(String.valueOf(o.ordIDUsr))) continue;
                Quote q = server.quotes.get(o.instID);
                o.mrktPx = o.ordDir.equals("BUY") ? q.ask : q.bid;
                ord(x, o);
            }
            x.close("RespOpenOrders");
        }
        if (Xml.child(req, "ReqAccountInfo") != null) {
            double[] v = info(a);
            x.leaf("RespAccountInfo", "ccy", server.data.currency, "acctVal", v[0], "totPnL", v[1], "totMargin", v[2], "freeCash", v[3]);
        }
        if ((e = Xml.child(req, "ReqPnLHistoryFE")) != null) {
            LocalDateTime from = time(Xml.attr(e, "startTime"), LocalDateTime.MIN), to = time(Xml.attr(e, "endTime"), LocalDateTime.MAX);
            x.open("RespPnLHistoryFE");
            for (Trade t : a.history) {
                LocalDateTime at = LocalDateTime.parse(t.execTime, XSD);
                if (at.isBefore(from) || at.isAfter(to)) continue;
                Data.Inst i = server.instruments.get(t.instID);
                x.open("PnLElementFE", "execTime", t.execTime, "volume", t.volume, "openPx", t.openPx, "closePx", t.closePx,
                        "tradePnL", t.pnl, "fxPnL", 0.0, "totalPnL", t.pnl)
                 .leaf("instrument", "market", i.market(), "symbol", i.symbol()).close("PnLElementFE");
            }
            x.close("RespPnLHistoryFE");
        }
        return x.close("DataOwnRefreshed").toString();
    }

    private static LocalDateTime time(String v, LocalDateTime dflt) {
        try {
            return v == null ? dflt : LocalDateTime.parse(v, XSD);
        } catch (Exception e) {
            return dflt;
        }
    }

    private void positions(Xml x, Account a, String only, boolean withQuote) {
        x.open("RespOpenPositions");
        for (String id : a.positions.keySet()) {
            if (only != null && !only.equals(id)) continue;
            List<Lot> lots = a.positions.get(id);
            Quote q = server.quotes.get(id);
            Data.Inst i = q.inst;
            double[] v = value(a, id);
            x.open("Pos", "instID", id, "vol", (int) v[0], "avgOPx", v[1], "mrktPx", v[2], "posVal", v[3], "posPnL", v[4], "margin", v[5]);
            for (Lot l : lots) {
                x.leaf("FifoEl", "tmstamp", l.time.format(XSD), "posPnL", round((v[2] - l.px) * l.vol / i.fxToEUR, 2), "trdPx", l.px, "vol", l.vol);
            }
            for (Order o : a.orders) {
                if (o.instID.equals(id) && o.sltp != null) {
                    x.leaf(o.sltp.equals("SL") ? "StopLoss" : "TakeProfit", "ordID", o.ordID, "px", o.sltp.equals("SL") ? o.trigPx : o.limPx);
                }
            }
            if (withQuote) sides(x.open("Quote", "lastPx", mid(q), "timeStamp", q.timeMs), q).close("Quote");
            x.close("Pos");
        }
        x.close("RespOpenPositions");
    }

    static int vol(List<Lot> lots) {
        int v = 0;
        for (Lot l : lots) v += l.vol;
        return v;
    }

    /** {vol, avgOPx, mrktPx, posVal, posPnL, margin} of a position, money in EUR. */
    private double[] value(Account a, String id) {
        List<Lot> lots = a.positions.get(id);
        Quote q = server.quotes.get(id);
        Data.Inst i = q.inst;
        int vol = vol(lots);
        double sum = 0, levels = 0;
        for (Lot l : lots) {
            sum += l.px * Math.abs(l.vol);
            levels += l.marginLvl * Math.abs(l.vol);
        }
        // Example: long 10 at 100.0, bid 101.0, fxToEUR 1 and marginLvl 0.05 give avgOPx 100.0,
        // posVal 1010.0, posPnL 10.0 and margin 0.5 × 101 = 50.5.
        double avg = round(sum / Math.abs(vol), i.decimals + 2), px = vol > 0 ? q.bid : q.ask;
        return new double[] {vol, avg, px, round(px * vol / i.fxToEUR, 2), round((px - avg) * vol / i.fxToEUR, 2),
                round(levels * px / i.fxToEUR, 2)};
    }

    /** {acctVal, totPnL, totMargin, freeCash}. */
    private double[] info(Account a) {
        double pnl = 0, margin = 0;
        for (String id : a.positions.keySet()) {
            double[] v = value(a, id);
            pnl += v[4];
            margin += v[5];
        }
        return new double[] {round(a.cash + pnl, 2), round(pnl, 2), round(margin, 2), round(a.cash + pnl - margin, 2)};
    }

    private static void ord(Xml x, Order o) {
        x.leaf("Ord", "instID", o.instID, "txnTm", o.txnTm, "ordType", o.ordType, "ordDir", o.ordDir, "ordStat", o.ordStat,
                "ordID", o.ordID, "validDate", o.validDate, "qty", o.qty, "mrktPx", o.mrktPx, "limPx", o.limPx,
                "trigPx", o.trigPx, "sltp", o.sltp, "relOrdID", o.relOrdID, "relType", o.relType);
    }

    // ---------------------------------------------------------------- modifications

    private Reply dataOwnModify(Account a, Element req, String version) {
        Element e = Xml.child(req, null);
        String op = e == null ? "" : Xml.name(e);
        List<Report> reports = new ArrayList<>();
        switch (op) {
            case "WatchListSave": {
                List<String> ids = new ArrayList<>();
                for (Element i : Xml.children(e, "Inst")) {
                    String id = i.getAttribute("instID");
                    if (server.instruments.containsKey(id) && !ids.contains(id)) ids.add(id);
                }
                int max = server.data.systemParams.getOrDefault("maxWatchlist", Integer.MAX_VALUE);
                if (ids.size() > max) return response(200, version, "ERROR", "The watch list can hold at most " + max + " instruments.", "");
                a.watchList = ids;
                return response(200, version, "OK", null, "");
            }
            case "OrderCreate": reports.add(create(a, e)); break;
            case "OrderCancel": cancel(a, e, reports); break;
            case "PositionClose": close(a, e, reports); break;
            // OrderModify is always rejected by this stub.
            case "OrderModify": reports.add(rej("REJ_EDITING_NOT_ALLOWED", "Orders cannot be modified.")); break;
            default: return response(200, version, "ERROR", "Unknown modification " + op, "");
        }
        Xml x = new Xml().open("DataOwnModified").open("RespOrder");
        for (Report r : reports) {
            x.open("ExecutionReport", "execTyp", r.typ, "execTypeText", r.text, "rjctReason", r.reason, "rjctReasonText", r.reasonText,
                    "rjctType", r.reason == null ? null : "HARD");
            if (r.ord != null) ord(x, r.ord);
            x.close("ExecutionReport");
        }
        return response(200, version, "OK", null, x.close("RespOrder").close("DataOwnModified").toString());
    }

    private static Report rej(String reason, String text) { return new Report("REJ", "Order rejected", reason, text, null); }

    private Report create(Account a, Element e) {
        String id = e.getAttribute("instID"), type = e.getAttribute("ordType"), dir = e.getAttribute("ordDir");
        Data.Inst in = server.instruments.get(id);
        int qty = (int) num(e, "qty", 0);
        if (in == null) return rej(INVALID, "Unknown instrument " + id + ".");
        if (!type.matches("[MSLT]") || !dir.matches("BUY|SELL")) return rej(INVALID, "Invalid order type or direction.");
        if (qty <= 0) return rej(INVALID, "Invalid order quantity.");
        if (qty > in.maxOQ) return rej("REJ_ORDER_EXCEED_LIMIT", "The order quantity exceeds the maximum of " + in.maxOQ + ".");
        Quote q = server.quotes.get(id);
        Order o = new Order();
        o.instID = id; o.ordType = type; o.ordDir = dir; o.qty = qty;
        o.ordIDUsr = Xml.attr(e, "ordIDUsr") == null ? null : (long) num(e, "ordIDUsr", 0);
        o.validDate = Xml.attr(e, "validDate") != null ? e.getAttribute("validDate") : LocalDate.now().toString();
        o.txnTm = LocalDateTime.now().format(XSD);
        o.sltp = Xml.attr(e, "sltp");
        o.limPx = Xml.attr(e, "limPx") == null ? null : num(e, "limPx", 0);
        o.trigPx = Xml.attr(e, "trigPx") == null ? null : num(e, "trigPx", 0);
        o.mrktPx = dir.equals("BUY") ? q.ask : q.bid;
        o.marginLvl = Math.max(in.mrgCoef, num(e, "marginLvl", 0));
        int signed = dir.equals("BUY") ? qty : -qty, vol = a.positions.containsKey(id) ? vol(a.positions.get(id)) : 0;
        if (type.equals("M")) {
            if (Math.abs(vol + signed) > in.maxPQ) return rej("REJ_POSITION_EXCEED_LIMIT", "The position would exceed the maximum of " + in.maxPQ + ".");
            // Only the part beyond an opposite position needs margin. Short 5 and BUY 8 gives
            // added = 3. Short 5 and BUY 4 gives 0, which skips the free-cash check.
            int added = Integer.signum(vol) == -Integer.signum(signed) ? Math.max(0, qty - Math.abs(vol)) : qty;
            double need = o.marginLvl * o.mrktPx * added / in.fxToEUR, free = info(a)[3];
            if (added > 0 && need > free) {
                return rej("REJ_NO_FREE_CASH", String.format(Locale.ROOT,
                        "Not enough free cash: the order needs a margin of %.2f EUR, the free cash is %.2f EUR.", need, free));
            }
            o.ordID = server.nextOrdId++;
            o.ordStat = "X";
            execute(a, in, signed, o.mrktPx, o.marginLvl);
            return new Report("TRD", "Order executed", null, null, o);
        }
        Double px = type.equals("L") ? o.limPx : o.trigPx;
        if (px == null || px <= 0) return rej(INVALID, type.equals("L") ? "The limit price is missing." : "The stop price is missing.");
        if (o.sltp != null) {
            if (vol == 0 || Integer.signum(vol) == Integer.signum(signed)) return rej(INVALID, "There is no open position for this " + o.sltp + " order.");
            for (Order p : a.orders) {
                if (p.instID.equals(id) && o.sltp.equals(p.sltp)) {
                    return rej("REJ_SLTP_EXISTS", (o.sltp.equals("SL") ? "A stop loss" : "A take profit") + " order for " + in.name + " exists already.");
                }
            }
            for (Order p : a.orders) { // a stop loss and a take profit of one position form an OCO pair
                if (p.instID.equals(id) && p.sltp != null && p.relOrdID == null && partner(a, p) == null) {
                    o.relOrdID = p.ordID;
                    o.relType = "OCO";
                    break;
                }
            }
        }
        o.ordID = server.nextOrdId++;
        // ordStatPref ONH keeps the order as O. fire never executes an O order, but it can still
        // expire.
        o.ordStat = "ONH".equals(e.getAttribute("ordStatPref")) ? "O" : "P";
        a.orders.add(o);
        return new Report(o.ordStat.equals("O") ? "HLD" : "PND", "Order accepted", null, null, o);
    }

    private static double num(Element e, String attr, double dflt) {
        try {
            return Double.parseDouble(e.getAttribute(attr));
        } catch (NumberFormatException x) {
            return dflt;
        }
    }

    /** The order that names o as its partner, or o's own partner. */
    private static Order partner(Account a, Order o) {
        for (Order p : a.orders) {
            if (p != o && ((p.relOrdID != null && p.relOrdID == o.ordID) || (o.relOrdID != null && o.relOrdID == p.ordID))) return p;
        }
        return null;
    }

    private static void remove(Account a, Order o, String stat) {
        Order p = partner(a, o);
        if (p != null && p.relOrdID != null && p.relOrdID == o.ordID) { p.relOrdID = null; p.relType = "NONE"; }
        a.orders.remove(o);
        o.ordStat = stat;
    }

    private void cancel(Account a, Element e, List<Report> reports) {
        List<Long> ids = new ArrayList<>();
        if ("true".equals(e.getAttribute("all"))) for (Order o : a.orders) ids.add(o.ordID);
        for (Element o : Xml.children(e, "Order")) ids.add((long) num(o, "ordID", -1));
        for (long id : ids) {
            Order o = null;
            for (Order p : a.orders) if (p.ordID == id) o = p;
            if (o == null) {
                reports.add(rej("REJ_ORDER_NOT_FOUND", "Order " + id + " was not found."));
            } else {
                remove(a, o, "C");
                reports.add(new Report("CSL", "Order cancelled", null, null, o));
            }
        }
        if (reports.isEmpty()) reports.add(rej("REJ_ORDER_NOT_FOUND", "No order to cancel."));
    }

    private void close(Account a, Element e, List<Report> reports) {
        List<String> ids = new ArrayList<>();
        if ("true".equals(e.getAttribute("all"))) ids.addAll(a.positions.keySet());
        Element inst = Xml.child(e, "Inst");
        if (inst != null) ids.add(inst.getAttribute("instID"));
        for (String id : ids) {
            List<Lot> lots = a.positions.get(id);
            if (lots == null) {
                reports.add(rej(INVALID, "There is no open position for " + id + "."));
                continue;
            }
            Quote q = server.quotes.get(id);
            int vol = vol(lots);
            Order o = new Order();
            o.ordID = server.nextOrdId++; o.instID = id; o.ordType = "M"; o.ordDir = vol > 0 ? "SELL" : "BUY"; o.qty = Math.abs(vol);
            o.ordStat = "X"; o.mrktPx = vol > 0 ? q.bid : q.ask; o.validDate = LocalDate.now().toString(); o.txnTm = LocalDateTime.now().format(XSD);
            execute(a, q.inst, -vol, o.mrktPx, q.inst.mrgCoef);
            reports.add(new Report("TRD", "Position closed", null, null, o));
        }
        if (reports.isEmpty()) reports.add(rej(INVALID, "No position to close."));
    }

    /** Books a fill: closes opposite lots first (FIFO, P&L into cash and history), opens the rest at marginLvl. */
    private void execute(Account a, Data.Inst in, int signed, double px, double marginLvl) {
        List<Lot> lots = a.positions.computeIfAbsent(in.instID, k -> new ArrayList<>());
        int rest = signed, closed = 0;
        double openSum = 0, pnl = 0;
        // Worked FIFO example: lots +3 @ 10 and +4 @ 12, then SELL 5 at 15 with fxToEUR 1. This
        // closes 3, then 2, so pnl = 15 + 6 = 21 and the open average is 54 / 5 = 10.8. What
        // remains is +2 @ 12.
        while (rest != 0 && !lots.isEmpty() && Integer.signum(lots.get(0).vol) != Integer.signum(rest)) {
            Lot l = lots.get(0);
            int part = Integer.signum(l.vol) * Math.min(Math.abs(l.vol), Math.abs(rest));
            pnl += (px - l.px) * part / in.fxToEUR;
            openSum += l.px * Math.abs(part);
            closed += part;
            l.vol -= part;
            rest += part;
            if (l.vol == 0) lots.remove(0);
        }
        LocalDateTime now = LocalDateTime.now();
        if (rest != 0) lots.add(new Lot(now, px, rest, marginLvl));
        if (closed != 0) {
            pnl = round(pnl, 2);
            a.cash = round(a.cash + pnl, 2);
            a.history.add(new Trade(in.instID, now.format(XSD), closed, round(openSum / Math.abs(closed), in.decimals + 2), px, pnl));
        }
        if (lots.isEmpty()) {
            a.positions.remove(in.instID);
            for (Order o : new ArrayList<>(a.orders)) if (o.instID.equals(in.instID) && o.sltp != null) remove(a, o, "C");
        }
    }

    /** Expires old orders and executes pending stop/limit orders that the new quote reaches. */
    private void fire(Quote q) {
        String today = LocalDate.now().toString();
        for (Account a : server.accounts.values()) {
            for (Order o : new ArrayList<>(a.orders)) {
                if (!o.instID.equals(q.inst.instID) || !a.orders.contains(o)) continue;
                // validDate is compared as text, which orders ISO dates correctly. An order dated
                // before today is removed as E at its instrument's next quote step.
                if (o.validDate.compareTo(today) < 0) { remove(a, o, "E"); continue; }
                boolean sell = o.ordDir.equals("SELL");
                double px = sell ? q.bid : q.ask;
                boolean hit = o.ordType.equals("L") ? (sell ? px >= o.limPx : px <= o.limPx) : (sell ? px <= o.trigPx : px >= o.trigPx);
                if (!"P".equals(o.ordStat) || !hit) continue;
                Order p = partner(a, o);
                if (p != null) remove(a, p, "C");
                remove(a, o, "X");
                o.mrktPx = px;
                int signed = sell ? -o.qty : o.qty;
                if (o.sltp != null) { // protection orders only reduce the position
                    int vol = a.positions.containsKey(o.instID) ? vol(a.positions.get(o.instID)) : 0;
                    // A protection order only trims the position. SL SELL 10 against a long of 4
                    // books -4. Against a flat position, or one on the order's own side, it books
                    // nothing.
                    signed = Integer.signum(vol) == -Integer.signum(signed) ? Integer.signum(signed) * Math.min(o.qty, Math.abs(vol)) : 0;
                }
                if (signed != 0) execute(a, q.inst, signed, px, o.marginLvl);
            }
        }
    }

    static double round(double v, int decimals) {
        return BigDecimal.valueOf(v).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).doubleValue();
    }

    static double onTick(double v, Data.Inst i) { return round(Math.round(v / i.tickSz) * i.tickSz, i.decimals); }

    private static String berlin(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), BERLIN).format(XSD); }
}
