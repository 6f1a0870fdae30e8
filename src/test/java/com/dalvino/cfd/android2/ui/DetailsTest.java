/*
 * Opens the EUR/USD details screen from the trade pad list and works through it. It checks the
 * header quote, a buy, a close after dragging the price spinner, both charts, removing and adding
 * the instrument on the watch list, and the back button. ChartTest also uses openDetails to reach
 * the live chart.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends BackendTestSupport {

    /** Opens the details of EUR/USD from its panel on the trade pad once the panel shows its quote. */
    static TradePadDetailsActivity_ openDetails(MainActivity_ main) throws Exception {
        ListView list = main.findViewById(R.id.tradePadList);
        // The trade pad list is expected to hold six instruments, with EUR/USD at position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        // A null convertView makes the adapter build a new row view bound to EUR/USD.
        View eurusd = list.getAdapter().getView(1, null, list);
        // Tapping is held back until the buy price no longer shows the default placeholder, so a
        // quote has arrived first.
        waitFor(() -> !TradePadTest.text(eurusd, R.id.quoteBuyTextView).equals(main.getString(R.string.tradepad_default_bid_ask)));
        eurusd.findViewById(R.id.instrumentPanelDetailsButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The main screen must start the details screen for a result with request code 1. Its
        // intent is then used to build the details activity directly.
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(TradePadDetailsActivity_.class, started.intent).setup().get();
    }

    @Test
    public void detailsScreenTradesChartsAndEditsTheWatchList() throws Exception {
        TradePadDetailsActivity_ details = openDetails(loginAsDemo());
        View header = details.findViewById(R.id.tradepadDetailLayout);
        // The header's buy price must equal the server's quote value at index 1 with five
        // decimals.
        waitFor(() -> TradePadTest.text(header, R.id.quoteBuyTextView).equals(String.format("%.5f", server.quote("FORX.EURUSDq")[1])));
        assertEquals("EUR/USD", TradePadTest.text(header, R.id.instrumentNameTextView));
        header.findViewById(R.id.instrumentPanelBuyButton).performClick();
        header.findViewById(R.id.instrumentPanelBuyButton).performClick();
        waitFor(() -> server.positions("demo").containsKey("FORX.EURUSDq"));
        waitFor(() -> header.findViewById(R.id.positionPanelLayout).getVisibility() == View.VISIBLE);
        drag(header.findViewById(R.id.trade_pad_price_spinner1), -1);
        header.findViewById(R.id.pPositionCloseButton).performClick();
        header.findViewById(R.id.pPositionCloseButton).performClick();
        waitFor(() -> server.positions("demo").isEmpty());

        View history = details.findViewById(R.id.tradePadDetailsMainChart), live = details.findViewById(R.id.tradePadDetailsLiveChart);
        // The test waits until the history chart shows a high value and the server has seen at
        // least two history requests.
        waitFor(() -> !TradePadTest.text(history, R.id.chartPanelHighValueTextView).isEmpty() && server.requestCount("ReqPriceHistory") >= 2);
        assertTrue(server.lastRequest("ReqPriceHistory").contains("FORX.EURUSDq"));
        // The live chart keeps its high/low panel hidden.
        assertEquals(View.GONE, live.findViewById(R.id.chartPanelHighLowPanel).getVisibility());

        details.findViewById(R.id.actionBarAddToWatchlistButton).performClick();
        // EUR/USD starts on the watch list, so the first item of the dialog removes it the first
        // time and adds it back the second time.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> !server.watchList("demo").contains("FORX.EURUSDq"));
        details.findViewById(R.id.actionBarAddToWatchlistButton).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> server.watchList("demo").contains("FORX.EURUSDq"));

        details.findViewById(R.id.actionBarBackButton).performClick();
        // The back button must finish the details screen.
        assertTrue(details.isFinishing());
    }
}
