// Stand-in for the back-end services the app talks to: the SOAP 1.1 authentication service of
// the live login (loginCustomer, requestIndexedTan, getCustomerData, createCFDTicket,
// keepSessionAlive, logoutCustomer). Replies: <ns:opResponse><return>fields</return>; errors are
// an <errorText> inside <return>; a malformed request gets a SOAP Fault (HTTP 500).
package cfdbackend;

import cfdbackend.BackendServer.Reply;
import org.w3c.dom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers SOAP 1.1 requests for a login flow that lives in memory and is keyed by session context.
 * handle parses Envelope/Body/operation/arg0 and records the request and any cookie on the server.
 * Then, under the server's lock, it either logs in by matching authNo and PIN against the live
 * customers, or looks up the session and checks its cookie before dispatching. A session must
 * request an indexed TAN and confirm it through getCustomerData before createCFDTicket succeeds.
 * The TAN index cycles through the customer's list using a per-authNo counter that outlives
 * sessions. Business errors come back as normal 200 replies, while malformed requests or unknown
 * operations give a 500 Fault.
 */
final class Soap {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS = "soap.service.example";
    static final String COOKIE = "AUTHSESSION";

    private static final class Session {
        final String id, cookie;
        final Data.LiveCustomer customer;
        int tanIndex = -1;
        boolean verified;

        Session(String id, String cookie, Data.LiveCustomer customer) { this.id = id; this.cookie = cookie; this.customer = customer; }
    }

    private final BackendServer server;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> tanCounter = new LinkedHashMap<>(); // authNo -> iTANs asked so far

    Soap(BackendServer server) { this.server = server; }

    Reply handle(String body, String cookie) {
        Element op, arg;
        try {
            Element env = Xml.parse(body);
            Element b = Xml.name(env).equals("Envelope") ? Xml.child(env, "Body") : null;
            op = b == null ? null : Xml.child(b, null);
            arg = op == null ? null : Xml.child(op, "arg0");
        } catch (Exception e) {
            return fault("Malformed SOAP request: " + e.getMessage());
        }
        if (arg == null) return fault("Malformed SOAP request: expected Envelope/Body/operation/arg0");
        String name = Xml.name(op);
        synchronized (server) {
            server.record(name, body);
            if (cookie != null) server.record(name + ":cookie", cookie);
            if (name.equals("loginCustomer")) return login(arg);
            Session ss = sessions.get(Xml.childText(arg, "sessionContext"));
            if (ss == null || (cookie != null && !cookie.contains(ss.cookie))) {
                return answer(name, error("SESSION", "The session is not valid. Please log in again."));
            }
            Data.LiveCustomer c = ss.customer;
            switch (name) {
                case "requestIndexedTan": {
                    int n = tanCounter.merge(c.authNo, 1, Integer::sum) - 1;
                    ss.tanIndex = n % c.itans.size();
                    ss.verified = false;
                    return answer(name, new Xml().text("indexedTanChallenge", "iTAN " + (ss.tanIndex + 1)).toString());
                }
                case "getCustomerData": {
                    String itan = Xml.childText(arg, "indexedTanItan");
                    if (ss.tanIndex < 0) return answer(name, error("ITAN", "No iTAN was requested."));
                    if (!c.itans.get(ss.tanIndex).equals(itan)) return answer(name, error("ITAN", "The iTAN is wrong."));
                    ss.verified = true;
                    ss.tanIndex = -1;
                    Xml x = new Xml();
                    for (Data.Product p : c.products) {
                        x.open("accountData").text("productShortcode", p.productShortcode).text("number", p.number).close("accountData");
                    }
                    return answer(name, x.toString());
                }
                case "createCFDTicket": {
                    String accountNo = Xml.childText(arg, "accountNo");
                    if (!ss.verified) return answer(name, error("ITAN", "The iTAN has not been confirmed."));
                    if (accountNo == null || !accountNo.equals(c.cfdAccount())) return answer(name, error("ACCOUNT", "Unknown CFD account " + accountNo + "."));
                    return answer(name, new Xml().text("cfdUserId", c.cfdUserId).text("cfdBusinessUnit", c.cfdBusinessUnit)
                            .text("cfdEncryptedKey", c.cfdEncryptedKey).toString());
                }
                case "keepSessionAlive":
                    return answer(name, new Xml().text("sessionContext", ss.id).toString());
                case "logoutCustomer":
                    sessions.remove(ss.id);
                    return answer(name, new Xml().text("status", "LOGGED_OUT").toString());
                default:
                    return fault("Unknown operation " + name);
            }
        }
    }

    private Reply login(Element arg) {
        String authNo = Xml.childText(arg, "authNo"), pin = Xml.childText(arg, "pin");
        for (Data.LiveCustomer c : server.data.liveCustomers) {
            if (c.authNo.equals(authNo) && c.pin.equals(pin)) {
                Session ss = new Session(server.newId("SC"), COOKIE + "=" + server.newId(""), c);
                sessions.put(ss.id, ss);
                Reply r = answer("loginCustomer", new Xml().text("sessionContext", ss.id).toString());
                r.cookie = ss.cookie + "; Path=/";
                return r;
            }
        }
        return answer("loginCustomer", error("LOGIN", "The authorisation number or the PIN is wrong."));
    }

    private static String error(String code, String text) {
        return new Xml().text("errorCode", code).text("errorText", text).toString();
    }

    private static Reply answer(String op, String fields) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><ns:" + op
                + "Response xmlns:ns=\"" + NS + "\"><return>" + fields + "</return></ns:" + op + "Response></soap:Body></soap:Envelope>";
        return new Reply(200, "text/xml; charset=UTF-8", xml);
    }

    private static Reply fault(String text) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + Xml.esc(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        return new Reply(500, "text/xml; charset=UTF-8", xml);
    }

    /** The iTAN of the challenge shown now to the customer with this authNo (latest session). */
    String pendingItan(String authNo) {
        String tan = null;
        for (Session ss : sessions.values()) {
            if (ss.customer.authNo.equals(authNo)) tan = ss.tanIndex < 0 ? null : ss.customer.itans.get(ss.tanIndex);
        }
        return tan;
    }
}
