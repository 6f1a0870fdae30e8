/*
 * Exercises quick trading from the watch-list panels of a demo account. A lone tap on a panel's
 * buy or sell button only runs a countdown, so trades are placed with tapTwice. Results are
 * checked on the panel texts and on server's positions, open orders and request counts.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;

import cfdbackend.BackendServer.Order;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickTradeTest extends TradingTestSupport {

    @Test
    public void quickBuyWithTheAmountWheel() throws Exception {
        // The buy shows a 5.000 € amount and leaves a six-unit long position and no pending
        // orders.
        InstrumentPanel dax = buyDax(loginAsDemo(), 3);
        assertTrue(text(dax, R.id.priceBuyTextView).matches("5.000 €"));
        waitFor(() -> text(dax, R.id.longImageView).equals("L 6"));
        assertEquals(Integer.valueOf(6), server.positions("demo").get(DAX));
        assertTrue(server.openOrders("demo").isEmpty());
    }

    @Test
    public void aTapAfterTheCountdownStartsItAgainInsteadOfBuying() throws Exception {
        InstrumentPanel dax = watchListPanel(loginAsDemo(), 2);
        View counter = dax.findViewById(R.id.InstrumentPanelBuyCounter);
        // Each lone tap only shows the counter; once it hides, the next tap starts it again rather
        // than trading, so no OrderCreate is sent.
        dax.findViewById(R.id.instrumentPanelBuyButton).performClick();
        assertEquals(View.VISIBLE, counter.getVisibility());
        waitFor(() -> counter.getVisibility() != View.VISIBLE);

        dax.findViewById(R.id.instrumentPanelBuyButton).performClick();
        assertEquals(View.VISIBLE, counter.getVisibility());
        waitFor(() -> counter.getVisibility() != View.VISIBLE);
        assertEquals(0, server.requestCount("OrderCreate"));
    }

    @Test
    public void anAmountBelowOneUnitOrBeyondTheFreeCashIsRefused() throws Exception {
        MainActivity_ main = loginAsDemo();
        InstrumentPanel dax = watchListPanel(main, 2);
        View wheel = main.getContent().getView().findViewById(R.id.trade_pad_price_spinner);
        // Five steps down take the amount under one unit; the sale is refused with the
        // wrong-quantity alert and no request is sent.
        drag(wheel, -5);
        tapTwice(dax, R.id.instrumentPanelSellButton);
        assertEquals(main.getString(R.string.orders_wrong_quantity_body), dialogMessage());
        assertEquals(0, server.requestCount("OrderCreate"));

        ShadowDialog.getLatestDialog().findViewById(R.id.alertokButton).performClick();
        // Twelve steps up from there exceed the free cash; that refusal's message begins with Not
        // enough free cash, and no position opens.
        drag(wheel, 12);
        tapTwice(dax, R.id.instrumentPanelSellButton);
        assertTrue(dialogMessage().startsWith("Not enough free cash"));
        assertTrue(server.positions("demo").isEmpty());
    }

    @Test
    public void stopLossAndTakeProfitFollowTheOrderWhenTheRulesAreSet() throws Exception {
        setRules("P5", "P10");
        buyDax(loginAsDemo(), 0);
        waitFor(() -> server.openOrders("demo").size() == 2);

        List<Order> orders = server.openOrders("demo");
        Order stopLoss = orders.get(0), takeProfit = orders.get(1);
        // The fields are joined into one string: order type, direction, quantity and the SL or TP
        // tag.
        assertEquals("S SELL 1 SL", stopLoss.ordType + " " + stopLoss.ordDir + " " + stopLoss.qty + " " + stopLoss.sltp);
        assertEquals("L SELL 1 TP", takeProfit.ordType + " " + takeProfit.ordDir + " " + takeProfit.qty + " " + takeProfit.sltp);
        double[] quote = server.quote(DAX);
        // For the long position the stop's trigger lies below quote[0] and the take-profit limit
        // above quote[1].
        assertTrue(stopLoss.trigPx < quote[0] && takeProfit.limPx > quote[1]);
    }

    @Test
    public void aShortPositionGetsItsStopLossAndTakeProfitAsBuyOrders() throws Exception {
        setRules("P5", "P10");
        tapTwice(watchListPanel(loginAsDemo(), 2), R.id.instrumentPanelSellButton);
        waitFor(() -> server.openOrders("demo").size() == 2);

        List<Order> orders = server.openOrders("demo");
        Order stopLoss = orders.get(0), takeProfit = orders.get(1);
        assertEquals("S BUY 1 SL", stopLoss.ordType + " " + stopLoss.ordDir + " " + stopLoss.qty + " " + stopLoss.sltp);
        assertEquals("L BUY 1 TP", takeProfit.ordType + " " + takeProfit.ordDir + " " + takeProfit.qty + " " + takeProfit.sltp);
        double[] quote = server.quote(DAX);
        // For the short, both protective orders are buys, and the price comparisons are mirrored.
        assertTrue(stopLoss.trigPx > quote[1] && takeProfit.limPx < quote[0]);
    }
}
