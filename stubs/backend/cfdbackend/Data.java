// Stand-in for the back-end services the app talks to: the start data of the back-end stand-in,
// read with Gson from backend-data.json beside this class (class path resource
// /cfdbackend/backend-data.json; falls back to stubs/backend/cfdbackend/backend-data.json).
package cfdbackend;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    static final String RESOURCE = "/cfdbackend/backend-data.json";

    String currency = "EUR";
    double startCash;
    Map<String, Integer> systemParams = new LinkedHashMap<>();
    Map<String, String> userParams = new LinkedHashMap<>();
    List<EmailAccount> demoEmailAccounts = new ArrayList<>();
    List<DemoUser> demoUsers = new ArrayList<>();
    List<LiveCustomer> liveCustomers = new ArrayList<>();
    List<ClassDef> classes = new ArrayList<>();
    List<Inst> instruments = new ArrayList<>();
    List<String> watchList = new ArrayList<>();
    List<String> hotStocks = new ArrayList<>();

    static final class ClassDef { String classID, name, prntID, regionID; }

    static final class Inst {
        String instID, name, ccy, classID, regionID, wkn, isin, misspells;
        int priority, decimals, maxOQ, maxPQ;
        double bid, ask, tickSz, mrgCoef, marginPct, fxToEUR;

        String market() { return instID.substring(0, instID.indexOf('.')); }
        String symbol() { return instID.substring(instID.indexOf('.') + 1); }
    }

    static final class EmailAccount { String email, password, gender, firstName, lastName, telephone; int accNr; }

    static final class DemoUser { String user, password; int accNr; }

    static final class Product { String productShortcode, number; }

    static final class LiveCustomer {
        String authNo, pin, cfdUserId, cfdBusinessUnit, cfdEncryptedKey;
        int accNr;
        Double cash;
        List<String> itans = new ArrayList<>();
        List<Product> products = new ArrayList<>();

        String cfdAccount() {
            for (Product p : products) if ("CFDKONTO".equals(p.productShortcode)) return p.number;
            return null;
        }
    }

    /**
     * Each call reads the whole start state from the one JSON resource, so every new server begins
     * with the same accounts, cash, quotes and orders; this class has no way to write changes
     * back.
     */
    static Data load() {
        try (InputStream in = open()) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read back-end data " + RESOURCE, e);
        }
    }

    private static InputStream open() throws Exception {
        InputStream in = Data.class.getResourceAsStream(RESOURCE);
        return in != null ? in : new FileInputStream("stubs/backend/cfdbackend/backend-data.json");
    }
}
