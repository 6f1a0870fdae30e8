/*
 * Shared steps for trading tests, each taking a MainActivity_ on which loginAsDemo() has already
 * run. The helpers store stop-loss and take-profit rules in the preferences and open main-menu
 * screens by clicking the menu list. They also wait for a watch-list panel with a live quote and
 * account cash, buy DAX 30 mini through the two-tap confirmation, and read or answer the dialogs
 * that follow. buyDax builds on watchListPanel, which builds on open.
 */
package com.dalvino.cfd.android2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.dialogs.CustomConfirmationDialog;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the trading screens as a user takes them, after loginAsDemo(). */
public abstract class TradingTestSupport extends BackendTestSupport {

    /** Rows of the main menu (MainSlidingMenuList). */
    static final int WATCH_LIST = 4, POSITIONS = 5, ORDERS = 6;
    /**
     * Instrument id of DAX 30 mini, used to look up the position buyDax opens.
     */
    static final String DAX = "XEUR.DE30mini";

    /** The stop-loss and take-profit rules as the settings store them (EnumChartAutomatic names). */
    static void setRules(String stopLoss, String takeProfit) {
        // commit() writes synchronously, so the rules are stored before any screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("cfdmtpref", 0).edit()
                .putString("STOP_LOSS", stopLoss).putString("TAKE_PROFIT", takeProfit).commit();
    }

    /** Taps a main-menu row once the first screen has set itself up, and returns the screen it opens. */
    static View open(MainActivity_ main, int row) throws Exception {
        // Idling the main looper for a second lets the first screen finish setting itself up. The
        // fragment shown before the click is kept so the wait only ends on a new fragment that has
        // a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment before = main.getContent();
        ((ListView) main.findViewById(android.R.id.list)).performItemClick(null, row, row);
        waitFor(() -> main.getContent() != before && main.getContent().getView() != null);
        return main.getContent().getView();
    }

    /** The panel of a watch-list row (row 0 is the search row; only rows on screen set themselves up) once its quote and the account info are in. */
    static InstrumentPanel watchListPanel(MainActivity_ main, int row) throws Exception {
        ListView list = (ListView) open(main, WATCH_LIST).findViewById(R.id.watchlistList);
        InstrumentPanel[] panel = new InstrumentPanel[1];
        // The panel is assigned inside the wait, so the one returned is the last row view built,
        // and its buy quote showed digits. The account panel's cash line must show digits too.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row
                && hasDigits(panel[0] = (InstrumentPanel) list.getAdapter().getView(row, null, list), R.id.quoteBuyTextView)
                && hasDigits(main.findViewById(R.id.accountInfoPanel), R.id.info_line_cash));
        return panel[0];
    }

    /** Buys DAX 30 mini on the watch list, the amount wheel dragged by some items first (0: 1,000 EUR, 1 unit). */
    InstrumentPanel buyDax(MainActivity_ main, int items) throws Exception {
        InstrumentPanel dax = watchListPanel(main, 2);
        // The amount wheel belongs to the current screen's view, not to the panel. Zero items
        // keeps 1,000 EUR.
        drag(main.getContent().getView().findViewById(R.id.trade_pad_price_spinner), items);
        tapTwice(dax, R.id.instrumentPanelBuyButton);
        // Only the presence of a DAX position is awaited, not its volume.
        waitFor(() -> server.positions("demo").containsKey(DAX));
        return dax;
    }

    static boolean hasDigits(View parent, int id) {
        // Any digit counts, so text without digits means no data has arrived yet.
        return ((TextView) parent.findViewById(id)).getText().toString().matches(".*\\d.*");
    }

    /** The first tap starts the confirm countdown, the second confirms. */
    static void tapTwice(View parent, int id) {
        parent.findViewById(id).performClick();
        parent.findViewById(id).performClick();
    }

    /** The message of the dialog shown last, once one shows. */
    static String dialogMessage() throws Exception {
        // waitForDialog comes from the base class, so the message is read from whichever dialog it
        // returns.
        return text(waitForDialog(), R.id.AlertMessageView);
    }

    /** Answers yes on the confirmation dialog once it shows. */
    static void confirm() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomConfirmationDialog);
        ((CustomConfirmationDialog) ShadowDialog.getLatestDialog()).yesButton.performClick();
    }

}
