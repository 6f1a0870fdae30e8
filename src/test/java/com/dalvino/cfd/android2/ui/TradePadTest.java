/*
 * Exercises the trade pad against the test back-end in both orientations. In portrait, the main
 * screen's list must show live quotes and the amount wheel, and a simulated tilt must launch the
 * landscape pad. In landscape, the pad switches instruments, sets quantity and leverage, books and
 * closes a position, reports a rejected order and returns on an upright reading. Static helpers
 * parse displayed amounts, drain the activities started for a result, feed fake sensor readings,
 * and zero an instrument's margin on the server by reflection; WatchListTest reuses that last
 * helper.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.tradepad.horizontal.TradePadActivity_;
import com.dalvino.cfd.android2.util.Utils;

import cfdbackend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TradePadTest extends BackendTestSupport {

    /** An amount as the pad shows it, with or without grouping. */
    static double amount(String text) {
        // Only commas are removed, so the text must use a point as its decimal separator:
        // "2,000.50" gives 2000.5.
        return Double.parseDouble(text.replace(",", ""));
    }

    /** The activities started for a result since the last call: class name and request code. */
    static List<String> startedForResult(Activity activity) {
        List<String> started = new ArrayList<>();
        // Each call to getNextStartedActivityForResult removes the entry it returns. The loop
        // therefore empties the queue, and a later call only sees newer starts, each listed as
        // "class:requestCode".
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(i.intent.getComponent().getClassName() + ":" + i.requestCode);
        }
        return started;
    }

    /** Turns the device: gravity and magnetic field as the sensors report them. */
    static void turn(Context context, float gx, float gy, float gz) {
        // Both readings go to every listener registered with the sensor manager. Only the gravity
        // vector changes between calls; the magnetic reading is the same each time.
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {gx, gy, gz}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {0, 30, -40}).build());
    }

    /** Makes the back-end send an instrument's margin as 0, which leaves it without a default leverage. */
    static void withoutMargin(BackendServer server, String instID) throws Exception {
        // The instruments map is private and keyed by instrument id, so it and the instrument's
        // marginPct field are reached by reflection. Both callers run this before logging in.
        Object instrument = ((Map<?, ?>) ChartTest.field(BackendServer.class, server, "instruments")).get(instID);
        Field marginPct = instrument.getClass().getDeclaredField("marginPct");
        marginPct.setAccessible(true);
        marginPct.setDouble(instrument, 0);
    }

    @Test
    public void portraitTradePadShowsQuotesAmountsAndTurnsToLandscape() throws Exception {
        MainActivity_ main = loginAsDemo();
        ListView list = main.findViewById(R.id.tradePadList);
        // Waits for the six rows of the portrait list. Row 1 is the EUR/USD panel checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        View eurusd = list.getAdapter().getView(1, null, list);
        // The buy text shows the ask, index 1 of server.quote, with five decimals, so this wait
        // passes once a live quote has arrived.
        waitFor(() -> text(eurusd, R.id.quoteBuyTextView).equals(String.format("%.5f", server.quote("FORX.EURUSDq")[1])));
        assertEquals("EUR/USD", text(eurusd, R.id.instrumentNameTextView));

        // Dragging the amount wheel by one item raises the amount shown for EUR/USD to 2000 € in
        // the app's number format.
        drag(main.findViewById(R.id.trade_pad_price_spinner), 1);
        assertEquals(Utils.formatNumber(2000) + " €", text(eurusd, R.id.priceBuyTextView));

        // Gravity almost along z, as with the device lying flat, must start nothing. The two
        // readings tipped towards x then must start the horizontal pad exactly once, with request
        // code 1.
        turn(main, 2f, 0, 9.6f);
        assertFalse(startedForResult(main).toString().contains("TradePad"));
        turn(main, 7f, 0, 6.8f);
        turn(main, 7.5f, 0, 6.3f);
        assertEquals(List.of(TradePadActivity_.class.getName() + ":1"), startedForResult(main));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTradePadTradesTheChosenInstrumentAndTurnsBack() throws Exception {
        MainActivity_ main = loginAsDemo();
        // The landscape pad is built directly from the intent the app uses to start it, after the
        // demo login has run.
        TradePadActivity_ pad = Robolectric.buildActivity(TradePadActivity_.class, TradePadActivity_.intent(main).get()).setup().get();
        View screen = pad.getWindow().getDecorView();
        // The pad opens on EUR/USD. Its buy price is the ask with five decimals, and its cash line
        // is the server's cash for demo with two decimals.
        waitFor(() -> text(screen, R.id.trade_pad_button_buy_price).equals(Utils.formatNumber(server.quote("FORX.EURUSDq")[1], 5)));
        waitFor(() -> text(screen, R.id.trade_pad_cash).equals(String.format("%.2f", server.cash("demo"))));
        // Choosing DAX 30 mini switches the buy price to one decimal and must send a price-history
        // request for that instrument.
        pad.findViewById(R.id.trade_pad_button_de30).performClick();
        waitFor(() -> text(screen, R.id.trade_pad_button_buy_price).equals(Utils.formatNumber(server.quote("XEUR.DE30mini")[1], 1)));
        assertTrue(server.lastRequest("ReqPriceHistory").contains("XEUR.DE30mini"));

        // Tapping the leverage area opens the leverage panel, where quantity and margin are shown.
        pad.findViewById(R.id.trade_pad_leverage_layout).performClick();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.tradePadLeveragePanel).getVisibility());
        // One wheel item down sets quantity 2. The margin shown for it is kept to compare after
        // the leverage changes.
        drag(pad.findViewById(R.id.trade_pad_spiner_quantity), -1);
        assertEquals("2", text(screen, R.id.tradePadLeveragePanelQuantityValueTextView));
        String margin = text(screen, R.id.tradePadLeveragePanelMarginValueTextView);
        ((SeekBar) pad.findViewById(R.id.tradePadLeverageSeekBar)).setProgress(9);
        assertEquals("10", text(screen, R.id.trade_pad_leverage_number));
        String leverage10Margin = text(screen, R.id.tradePadLeveragePanelMarginValueTextView);
        assertNotEquals(margin, leverage10Margin);

        // The first tap only shows the confirm counter. Once the counter disappears without a
        // second tap, no order may have reached the server. Two quick taps then book the order.
        pad.findViewById(R.id.trade_pad_button_layout).performClick();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.trade_pad_button_buy_counter).getVisibility());
        waitFor(() -> pad.findViewById(R.id.trade_pad_button_buy_counter).getVisibility() != View.VISIBLE);
        assertEquals(0, server.requestCount("OrderCreate"));
        pad.findViewById(R.id.trade_pad_button_layout).performClick();
        pad.findViewById(R.id.trade_pad_button_layout).performClick();
        // Leverage 10 is sent as marginLvl 0.1, that is 1/10, and the position must hold volume 2.
        waitFor(() -> Integer.valueOf(2).equals(server.positions("demo").get("XEUR.DE30mini")));
        assertTrue(server.lastRequest("OrderCreate").contains("marginLvl=\"0.1\""));
        waitFor(() -> text(screen, R.id.trade_pad_bestand_number).equals("2"));
        // booked at leverage 10: the position's margin is the leverage panel's, up to the price move
        waitFor(() -> Math.abs(amount(text(screen, R.id.trade_pad_position_margin)) / amount(leverage10Margin) - 1) < 0.02);
        // The long icon marks the booked position as long.
        assertEquals(View.VISIBLE, pad.findViewById(R.id.trade_pad_long_icon).getVisibility());

        // Two taps on the P&L field close the position. Once the server holds none, the field
        // shows its default text again.
        pad.findViewById(R.id.trade_pad_position_guv).performClick();
        pad.findViewById(R.id.trade_pad_position_guv).performClick();
        waitFor(() -> server.positions("demo").isEmpty());
        waitFor(() -> text(screen, R.id.trade_pad_position_guv_number).equals(pad.getString(R.string.tradepad_default_guv)));

        // Gravity mostly along y, as with the device held upright, finishes the landscape pad with
        // RESULT_OK for the screen that started it.
        turn(pad, 0, 9.2f, 3.4f);
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }

    @Test
    @Config(qualifiers = "land")
    public void anInstrumentWithoutADefaultLeverageShowsLeverageZeroAndItsOwnMargin() throws Exception {
        // With margin 0, SP500 has no default leverage. The pad shows 20 for the instrument it
        // opens on, shows 0 after switching to SP500, and still computes a positive margin once a
        // quantity is set.
        withoutMargin(server, "XCME.SP500");
        TradePadActivity_ pad = Robolectric.buildActivity(TradePadActivity_.class, TradePadActivity_.intent(loginAsDemo()).get()).setup().get();
        View screen = pad.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.trade_pad_leverage_number).equals("20"));
        pad.findViewById(R.id.trade_pad_button_sp500).performClick();
        // SP500 prices are shown with two decimals, so this wait passes once the switch has taken
        // effect.
        waitFor(() -> text(screen, R.id.trade_pad_button_buy_price).equals(Utils.formatNumber(server.quote("XCME.SP500")[1], 2)));
        assertEquals("0", text(screen, R.id.trade_pad_leverage_number));
        pad.findViewById(R.id.trade_pad_leverage_layout).performClick();
        drag(pad.findViewById(R.id.trade_pad_spiner_quantity), -1);
        waitFor(() -> amount(text(screen, R.id.tradePadLeveragePanelMarginValueTextView)) > 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTradePadShowsTheRejectionOfAnOrderBeyondTheFreeCash() throws Exception {
        TradePadActivity_ pad = Robolectric.buildActivity(TradePadActivity_.class, TradePadActivity_.intent(loginAsDemo()).get()).setup().get();
        // Waits until a quote replaces the default buy-price text before the instrument is
        // switched.
        waitFor(() -> !text(pad.getWindow().getDecorView(), R.id.trade_pad_button_buy_price).equals(pad.getString(R.string.tradepad_default_bid_ask)));
        pad.findViewById(R.id.trade_pad_button_de30).performClick();
        waitFor(() -> text(pad.getWindow().getDecorView(), R.id.trade_pad_button_buy_price).equals(Utils.formatNumber(server.quote("XEUR.DE30mini")[1], 1)));
        // Three wheel items up give quantity 50, which the order must carry. The test expects an
        // alert starting "Not enough free cash" and no position on the server.
        drag(pad.findViewById(R.id.trade_pad_spiner_quantity), 3);
        pad.findViewById(R.id.trade_pad_button_layout).performClick();
        pad.findViewById(R.id.trade_pad_button_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.AlertMessageView).startsWith("Not enough free cash"));
        assertTrue(server.lastRequest("OrderCreate").contains("qty=\"50\""));
        assertTrue(server.positions("demo").isEmpty());
    }
}
