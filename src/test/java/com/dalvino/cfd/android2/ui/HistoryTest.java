/*
 * Buys and closes a DAX position on the trade pad, then opens that instrument's details screen and
 * taps its account panel. The details screen's result, passed to the main screen by hand, must
 * switch the main screen to today's history. That history must list the closed trade with the
 * server's pnl. The main menu must still switch to another screen afterwards.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.history.HistoryFragment;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.dalvino.cfd.android2.ui.positions.PositionsListFragment_;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends TradingTestSupport {

    @Test
    public void theAccountPanelOfTheDetailsScreenOpensTodaysHistoryAfterAClose() throws Exception {
        MainActivity_ main = loginAsDemo();
        InstrumentPanel dax = buyDax(main, 0);
        // The close is tapped only once the panel shows one long lot.
        waitFor(() -> text(dax, R.id.longImageView).equals("L 1"));
        tapTwice(dax, R.id.pPositionCloseButton);
        waitFor(() -> server.history("demo").size() == 1);

        dax.findViewById(R.id.instrumentPanelDetailsButton).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        TradePadDetailsActivity_ details = Robolectric.buildActivity(TradePadDetailsActivity_.class, request).setup().get();
        View accountPanel = details.findViewById(R.id.accountInfoPanel);
        // The account panel is tapped only once it has a click listener.
        waitFor(accountPanel::hasOnClickListeners);
        accountPanel.performClick();
        ShadowActivity shadow = shadowOf(details);
        // The details activity was built apart from the main activity, so its result code and
        // intent are delivered to the main screen by hand.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());

        waitFor(() -> main.getContent() instanceof HistoryFragment && main.getContent().getView() != null);
        ListView list = (ListView) main.getContent().getView().findViewById(R.id.historyList);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("DAX 30 mini", text(list.getChildAt(0), R.id.nameHistory));
        // The profit column must show exactly String.valueOf of the server's pnl for the trade.
        assertEquals(String.valueOf(server.history("demo").get(0).pnl), text(list.getChildAt(0), R.id.guvInEur));

        // The main menu is still there: the toggle button opens it and another screen can be chosen.
        MainMenuTest.tapMenuRow(main, POSITIONS);
        assertTrue(main.getContent() instanceof PositionsListFragment_);
    }
}
