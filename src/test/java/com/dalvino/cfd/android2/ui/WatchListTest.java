/*
 * Walks through the watch list of a demo login. The rows must match the server's watch list, a row
 * without margin must show leverage 0, and EUR/USD quotes must follow the server. The search row
 * filters by name, WKN, ISIN, symbol and misspelling, and edit mode removes and adds instruments
 * on the server. Helpers open a screen through the sliding-menu fragment, read instrument ids from
 * the adapter's rows and focus the search row.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.components.SearchItemView;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every row of the lists
public class WatchListTest extends BackendTestSupport {

    /** Opens a screen from the main menu once the first screen has settled; returns its list. */
    static ListView open(MainActivity_ main, int menuItem, int list) throws Exception {
        // Idling the main looper for a second lets the first screen settle before the menu
        // switches content. The wait then needs both the list view and its adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getMainSlidingMenuListFragment().fireListItemClick(menuItem);
        waitFor(() -> main.findViewById(list) != null && ((ListView) main.findViewById(list)).getAdapter() != null);
        return main.findViewById(list);
    }

    /** The instrument ids of the list's panels, in row order. */
    static List<String> ids(ListView lv) {
        // Every row is built through the adapter, so rows off screen count too. Rows that are not
        // instrument panels, such as the search row, are skipped.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (row instanceof InstrumentPanel) ids.add(((InstrumentPanel) row).getInstrumentId());
        }
        return ids;
    }

    /**
     * Returns the first panel with that id, or null when no row shows it.
     */
    static InstrumentPanel panel(ListView lv, String id) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (row instanceof InstrumentPanel && ((InstrumentPanel) row).getInstrumentId().equals(id)) return (InstrumentPanel) row;
        }
        return null;
    }

    /** The number a text view shows, NaN while it shows none. */
    static double price(TextView v) {
        try {
            // A decimal comma becomes a point, so "1,08" reads as 1.08. Text with both separators,
            // such as "1.234,56", does not parse and gives NaN.
            return Double.parseDouble(v.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Focuses the search row at the top of the list, which opens the search panel; returns its field. */
    static EditText focusSearchRow(MainActivity_ main, ListView lv, int panel, int field) throws Exception {
        ((SearchItemView) lv.getAdapter().getView(0, null, lv)).getEditText().requestFocus();
        // Focus on the search row's field is what opens the search panel, so the test waits for
        // that panel to show.
        waitFor(() -> main.findViewById(panel).getVisibility() == View.VISIBLE);
        EditText search = main.findViewById(field);
        shadowOf(main).setCurrentFocus(search); // Robolectric's activity keeps no focus of its own (read on cancel)
        return search;
    }

    @Test
    public void liveQuotesSearchAndEditingTheWatchList() throws Exception {
        TradePadTest.withoutMargin(server, "XETR.BMW");
        MainActivity_ main = loginAsDemo();
        ListView lv = open(main, R.slidingmenu.list_item_watchlist_id, R.id.watchlistList);
        waitFor(() -> ids(lv).equals(server.watchList("demo")));
        // withoutMargin set BMW's margin to 0 before login, so its panel shows leverage 0.
        waitFor(() -> text(panel(lv, "XETR.BMW"), R.id.leverageTextView).equals("0"));
        TextView bid = panel(lv, "FORX.EURUSDq").findViewById(R.id.quoteSellTextView);
        TextView ask = panel(lv, "FORX.EURUSDq").findViewById(R.id.quoteBuyTextView);
        waitFor(() -> !Double.isNaN(price(bid)));
        // The first bid is kept so the wait below needs a changed bid. Bid and ask must then equal
        // the server's quote exactly.
        double first = price(bid);
        waitFor(() -> price(bid) != first && price(bid) == server.quote("FORX.EURUSDq")[0]
                && price(ask) == server.quote("FORX.EURUSDq")[1]);

        EditText search = focusSearchRow(main, lv, R.id.watchlistSearchPanel, R.id.watchlistSearch);
        // name, WKN, ISIN, symbol; a misspelling below
        for (String[] hit : new String[][] {{"Siemens", "XETR.SIE"}, {"865985", "XNAS.AAPL"},
                {"US78378X1072", "XCME.SP500"}, {"dbk", "XETR.DBK"}}) {
            // Each search text must leave exactly the one matching instrument in the list.
            search.setText(hit[0]);
            waitFor(() -> ids(lv).equals(List.of(hit[1])));
        }
        // Cancelling the search must bring back the full watch list in the server's order.
        main.findViewById(R.id.searchCancelBtn).performClick();
        waitFor(() -> ids(lv).equals(server.watchList("demo")));

        // Edit mode shows the remove buttons. Removing BMW must reach the server and leave the
        // other three in their order.
        main.findViewById(R.id.actionBarEditButton).performClick();
        waitFor(() -> panel(lv, "XETR.BMW").findViewById(R.id.qremoveFromWatchlistBtn).isShown());
        panel(lv, "XETR.BMW").findViewById(R.id.qremoveFromWatchlistBtn).performClick();
        waitFor(() -> server.watchList("demo").equals(List.of("FORX.EURUSDq", "XEUR.DE30mini", "XETR.SAP")));
        assertEquals(server.watchList("demo"), ids(lv));
        // The misspelled "aple" must still find XNAS.AAPL, whose search row offers an add button.
        // Adding it appends it at the end of the server's list.
        focusSearchRow(main, lv, R.id.watchlistSearchPanel, R.id.watchlistSearch).setText("aple");
        waitFor(() -> ids(lv).equals(List.of("XNAS.AAPL")) && panel(lv, "XNAS.AAPL").findViewById(R.id.qaddToWatchlistBtn).isShown());
        panel(lv, "XNAS.AAPL").findViewById(R.id.qaddToWatchlistBtn).performClick();
        waitFor(() -> server.watchList("demo").equals(List.of("FORX.EURUSDq", "XEUR.DE30mini", "XETR.SAP", "XNAS.AAPL")));
    }
}
