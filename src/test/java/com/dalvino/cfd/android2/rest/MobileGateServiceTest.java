/*
 * Runs the app's gateway service against the test back end. The tests cover login checks, quotes
 * that move between requests, a pending stop order and its cancellation, and a market buy whose
 * close moves its result into history and cash. A demo sign-up followed by sign-in is checked too.
 * Each test logs in by itself on a service fetched in setUp, and the private helpers quote and
 * order build the EUR/USD quote request and the 1000-unit order that the tests share.
 */
package com.dalvino.cfd.android2.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.ui.demoregistration.DemoRegistrationItem;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.EnumQuotesDir;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.request.InstXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesInstXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdStatPref;
import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdType;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderCreateXml;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenrefreshed.QuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownmodified.ExecutionReportXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.RespAccountInfoXml;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.ResponseEntity;

/** The gateway and the web forms, through the app's own MobileGateService_. */
@RunWith(RobolectricTestRunner.class)
public class MobileGateServiceTest extends BackendTestSupport {

    /**
     * Every quote, order and close request here uses this one instrument.
     */
    private static final String EURUSD = "FORX.EURUSDq";

    private MobileGateService mg;

    @Before
    public void setUp() {
        // Fetched again before every test from the Robolectric application context.
        mg = MobileGateService_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginChecksTheCredentials() throws Exception {
        try {
            // A wrong password must end in the exception rather than in an error body, and its
            // message must contain the word wrong.
            mg.login("1.0", "demo", "wrong", true);
            fail();
        } catch (CFDResponseEntityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("wrong"));
        }
        CFDResponse body = mg.login("1.0", "demo", "demo1234", true).getBody();
        assertEquals("OK", body.getCode());
        // A successful login also carries the static instrument data, and more than five
        // instruments are expected in it.
        assertTrue(body.getDataGenStatic().getInstruments().size() > 5);
        assertTrue(server.loggedIn("demo"));
    }

    @Test
    public void quotesMoveBetweenRequests() throws Exception {
        mg.login("1.0", "demo", "demo1234", true);
        QuoteXml first = quote();
        QuoteXml second = quote();
        // Within one quote the bid must lie below the ask, and two requests in a row must return
        // different asks, so the server moves its prices on every request.
        assertTrue(first.findFirstQuotePrice(EnumQuotesDir.BID) < first.findFirstQuotePrice(EnumQuotesDir.ASK));
        assertNotEquals(first.findFirstQuotePrice(EnumQuotesDir.ASK), second.findFirstQuotePrice(EnumQuotesDir.ASK));
    }

    @Test
    public void stopOrderWaitsUntilCancelled() throws Exception {
        mg.login("1.0", "demo", "demo1234", true);
        OrderCreateXml order = order(EnumOrderDirection.SELL, EnumOrdType.S);
        // The stop price is set 10% below the current bid: a bid of 1.10000 gives a stop of 0.99.
        // The execution report for this sell stop is expected as PND, with one open order on the
        // server.
        order.setStopPrice(quote().findFirstQuotePrice(EnumQuotesDir.BID) * 0.9);
        ExecutionReportXml report = Utils.extractExecutionReport(mg.createOrder(order));
        assertEquals("PND", report.getExecTyp());
        assertEquals(1, server.openOrders("demo").size());

        // The order is cancelled by the ID the server gave it; the report must be CSL and the
        // server's open order list empty again.
        report = Utils.extractExecutionReport(mg.cancelOrder(server.openOrders("demo").get(0).ordID));
        assertEquals("CSL", report.getExecTyp());
        assertTrue(server.openOrders("demo").isEmpty());
    }

    @Test
    public void closingAPositionRealisesItsResult() throws Exception {
        mg.login("1.0", "demo", "demo1234", true);
        assertEquals("TRD", Utils.extractExecutionReport(mg.createOrder(order(EnumOrderDirection.BUY, EnumOrdType.M))).getExecTyp());
        // The buy above must have opened exactly one position, and its volume must equal the order
        // quantity of 1000.
        PosXml position = mg.requestAllOpenPositions().getBody().getDataOwnRefreshed().getRespOpenPositions().get(0);
        assertEquals(1000, position.getVolume());
        RespAccountInfoXml account = mg.requestAccountInfo().getBody().getDataOwnRefreshed().getRespAccountInfo();
        // Free cash must equal account value minus total margin within 0.01, and an open position
        // must hold some margin.
        assertEquals(account.getAcctVal() - account.getTotMargin(), account.getFreeCash(), 0.01);
        assertTrue(account.getTotMargin() > 0);

        // A close request names only the instrument and the position's feQuote, both taken from
        // the open position.
        InstXml close = new InstXml();
        close.setInstID(EURUSD);
        close.setFeQuote(position.getFeQuote());
        assertEquals("TRD", Utils.extractExecutionReport(mg.requestClosePosition(close)).getExecTyp());
        assertTrue(server.positions("demo").isEmpty());
        assertEquals(1, server.history("demo").size());
        // Cash after the close is the start balance of 10000 plus the realised result: a pnl of
        // -3.5 leaves 9996.5.
        assertEquals(10000 + server.history("demo").get(0).pnl, server.cash("demo"), 0.01);
    }

    @Test
    public void signUpThenSignInGivesADemoLogin() throws Exception {
        DemoRegistrationItem item = new DemoRegistrationItem();
        item.setEmail("new@example.org");
        item.setPassword("secret7");
        item.setGender("Frau");
        item.setFirstname("Eva");
        item.setLastname("Muster");
        item.setPhone("0301234");
        // The first sign-up returns no error and creates the account; the same data a second time
        // must return an error, so a duplicate email is refused.
        assertEquals(null, mg.registerDemoAccount(item).getError());
        assertTrue(server.hasAccount("new@example.org"));
        assertTrue(mg.registerDemoAccount(item).getError() != null);

        ResponseEntity<CFDResponse> login = mg.login("1.0", "new@example.org", "secret7", true);
        assertEquals("OK", login.getBody().getCode());
        assertTrue(server.loggedIn("new@example.org"));

        // Without the authentication server the same login goes with the credentials.
        configure("useAuthenticationServer", "DIRECT");
        assertEquals("OK", mg.login("1.0", "new@example.org", "secret7", true).getBody().getCode());
    }

    private QuoteXml quote() throws Exception {
        // The request set holds only EUR/USD, and the first quote of the response is returned.
        HashSet<ReqQuotesInstXml> set = new HashSet<ReqQuotesInstXml>(Collections.singleton(new ReqQuotesInstXml(EURUSD)));
        return mg.requestQuotes(set).getBody().getDataGenRefreshed().getRespQuotes().getQuotes().get(0);
    }

    /**
     * Builds an order for 1000 units of EUR/USD, valid for today's date in the gateway's format,
     * with user order ID 1 and status preference PND. Callers add a stop price where the order
     * type needs one.
     */
    private OrderCreateXml order(EnumOrderDirection direction, EnumOrdType type) {
        OrderCreateXml order = new OrderCreateXml();
        order.setInstID(EURUSD);
        order.setOrdDir(direction);
        order.setOrdType(type);
        order.setQuantity(1000);
        order.setValidDate(Utils.getCurrentDateInMGFormat());
        order.setOrdIDUsr(1L);
        order.setOrdStatPref(EnumOrdStatPref.PND);
        return order;
    }
}
