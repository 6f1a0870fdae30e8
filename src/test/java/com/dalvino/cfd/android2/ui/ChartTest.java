/*
 * Checks the chart panels of the trade pad and of the details screen. The history chart must
 * follow the saved chart settings, request the matching price history, label its time axis with
 * formatted times and show the current quote. A history request that fails must still let the
 * chart leave its loading state, and the live chart must draw a path that follows the mid price.
 * The static helpers draw a panel's chart onto a Robolectric shadow canvas and read back its
 * texts, a private field or a shown number.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.chart.ChartPanel;
import com.dalvino.cfd.android2.ui.tradepad.horizontal.TradePadActivity_;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadDetailsActivity_;

import java.lang.reflect.Field;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.afree.chart.axis.NumberAxis;

@RunWith(RobolectricTestRunner.class)
public class ChartTest extends BackendTestSupport {

    /** Draws the chart of a chart panel as the screen would and returns what was drawn. */
    static ShadowCanvas draw(View panel) {
        // The drawn chart is the first child of the panel's chartPlot container.
        View chart = ((ViewGroup) panel.findViewById(R.id.chartPlot)).getChildAt(0);
        // The bitmap takes the size the chart view already has from layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * Collects every text drawn on the canvas in drawing order; the list is empty when no text was
     * drawn.
     */
    static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField looks only at the class passed in, so the type must be the class that
        // declares the field even when the owner is a subclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static double number(View panel, int id) {
        // Shown numbers can use a comma as the decimal sign, which is turned into a dot for
        // parseDouble: "1,08234" becomes 1.08234.
        return Double.parseDouble(TradePadTest.text(panel, id).replace(',', '.'));
    }

    @Test
    public void historyChartFollowsTheSettingsTheHistoryAndTheQuotes() throws Exception {
        // The chart type and period are saved before login so that the trade pad's chart opens
        // with OHLC and one hour. The history request is then expected to ask for one week at
        // one-hour steps.
        RuntimeEnvironment.getApplication().getSharedPreferences("cfdmtpref", 0).edit()
                .putString("TYPE", "OHLC").putString("PERIOD", "FQ_1HOUR").commit();
        MainActivity_ main = loginAsDemo();
        TradePadActivity_ pad = Robolectric.buildActivity(TradePadActivity_.class, TradePadActivity_.intent(main).get()).setup().get();
        View chart = pad.findViewById(R.id.trade_pad_center_graph);
        waitFor(() -> chart.findViewById(R.id.chartPanelHighLowPanel).getVisibility() == View.VISIBLE);
        assertTrue(server.lastRequest("ReqPriceHistory").contains("instID=\"FORX.EURUSDq\" period=\"1WEEK\" fq=\"1HOUR\""));
        assertTrue(number(chart, R.id.chartPanelHighValueTextView) > number(chart, R.id.chartPanelLowValueTextView));
        ShadowCanvas drawn = draw(chart);
        // This chart is expected to be drawn almost entirely with lines: fewer than 10 rectangles
        // and more than 100 lines.
        assertTrue(drawn.getRectPaintHistoryCount() < 10);
        assertTrue(drawn.getLinePaintHistoryCount() > 100);
        // The time axis shows the items' times as the app's format writes them, not their indices.
        Object timeAxis = field(ChartPanel.class, chart, "timeAxis");
        // The time axis's number format override turns item positions into the time texts that the
        // app writes.
        NumberFormat time = (NumberFormat) field(NumberAxis.class, timeAxis, "numberFormatOverride");
        List<String> times = new ArrayList<>();
        // Formats positions 0, 1, 2 and so on until the format returns an empty string, which
        // marks the end. Every time label is collected on the way.
        for (String t; !(t = time.format((double) times.size(), new StringBuffer(), new FieldPosition(0)).toString()).isEmpty(); ) {
            times.add(t);
        }
        assertTrue(texts(drawn).stream().anyMatch(times::contains));
        // No drawn label may be a bare number, so raw positions never reach the axis.
        assertTrue(texts(drawn).stream().noneMatch(label -> label.matches("\\d+")));
        waitFor(() -> {
            double[] quote = server.quote("FORX.EURUSDq");
            List<String> texts = texts(draw(chart));
            // Both values of the server's current quote, written with five decimals, must appear
            // among the chart's texts, so live quotes reach this chart too.
            return texts.contains(String.format("%.5f", quote[0])) && texts.contains(String.format("%.5f", quote[1]));
        });
    }

    @Test
    public void aChartWhoseHistoryRequestFailsStillOpens() throws Exception {
        MainActivity_ main = loginAsDemo();
        // Sessions are expired before the trade pad opens, so its history request fails. The chart
        // must still hide its loading text once the request has been made.
        server.expireSessions();
        TradePadActivity_ pad = Robolectric.buildActivity(TradePadActivity_.class, TradePadActivity_.intent(main).get()).setup().get();
        View chart = pad.findViewById(R.id.trade_pad_center_graph);
        waitFor(() -> server.requestCount("ReqPriceHistory") > 0
                && chart.findViewById(R.id.chartPanelDataLoadingTextView).getVisibility() == View.GONE);
    }

    @Test
    public void liveChartDrawsALineOfTheQuotesByTheTimer() throws Exception {
        TradePadDetailsActivity_ details = DetailsTest.openDetails(loginAsDemo());
        View live = details.findViewById(R.id.tradePadDetailsLiveChart);
        waitFor(() -> live.findViewById(R.id.chartPanelDataLoadingTextView).getVisibility() == View.GONE);
        ShadowCanvas drawn = draw(live);
        assertTrue(drawn.hasDrawnPath());
        assertTrue(drawn.getRectPaintHistoryCount() < 10);
        waitFor(() -> {
            double[] quote = server.quote("FORX.EURUSDq");
            // The live chart shows the mean of the two quote values: 1.08000 and 1.08020 give
            // 1.08010.
            return texts(draw(live)).contains(String.format("%.5f", (quote[0] + quote[1]) / 2));
        });
    }
}
