/*
 * Checks the positions list and the trade-pad details screen against the test backend. After a
 * buy, a row shows the live profit and loss and can close the position. After a short sale, the
 * details header reduces the position by a percentage chosen on its spinner. Positions and history
 * are read back from server to confirm each step.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PositionsTest extends TradingTestSupport {

    static final String SAP = "XETR.SAP";

    @Test
    public void positionsListShowsThePnLAsItChangesAndClosesAPosition() throws Exception {
        MainActivity_ main = loginAsDemo();
        buyDax(main, 0);
        ListView list = (ListView) open(main, POSITIONS).findViewById(R.id.positionsList);
        // The one-element array lets the lambda keep the view it built for the row.
        View[] row = new View[1];
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && text(row[0] = list.getAdapter().getView(0, null, list), R.id.quoteguvTextView).matches("[+-]\\d+[.,]\\d\\d"));
        assertEquals("L 1", text(row[0], R.id.longImageView));
        String pnl = text(row[0], R.id.quoteguvTextView);
        // A later change of that text shows that the row follows new quotes.
        waitFor(() -> !text(row[0], R.id.quoteguvTextView).equals(pnl));

        // Two taps on the close button close the position, which leaves the list empty and adds
        // one history entry.
        tapTwice(row[0], R.id.pPositionCloseButton);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.positions("demo").isEmpty());
        assertEquals(1, server.history("demo").size());
    }

    @Test
    @Config(qualifiers = "h1200dp") // the SAP row on screen
    public void reduceByAPercentageOnTheDetailsHeader() throws Exception {
        MainActivity_ main = loginAsDemo();
        // 3,000 EUR of SAP sold short: 116 units, whose half is 58 exactly.
        InstrumentPanel sap = watchListPanel(main, 3);
        drag(main.getContent().getView().findViewById(R.id.trade_pad_price_spinner), 2);
        tapTwice(sap, R.id.instrumentPanelSellButton);
        waitFor(() -> server.positions("demo").containsKey(SAP));
        sap.findViewById(R.id.pInstrumentPanelDetailsButton).performClick();
        // The details screen is built from the intent the main activity started for a result.
        TradePadDetailsActivity_ details = Robolectric.buildActivity(TradePadDetailsActivity_.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        View header = ((ViewGroup) details.findViewById(R.id.tradepadDetailLayout)).getChildAt(0);
        waitFor(() -> text(header, R.id.shortImageView).equals("S 116"));

        // One step on the header's spinner picks the reduction. Closing then halves the short from
        // -116 to -58 units and records a volume of 58 in the history.
        drag(header.findViewById(R.id.trade_pad_price_spinner1), 1);
        tapTwice(header, R.id.pPositionCloseButton);
        confirm();
        waitFor(() -> Integer.valueOf(-58).equals(server.positions("demo").get(SAP)));
        assertEquals(58, Math.abs(server.history("demo").get(0).volume));
    }
}
