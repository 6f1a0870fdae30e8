/*
 * Opens the hot stocks list on a tall screen and checks its five stocks in order, with SAP's buy
 * price following the server's quote. It then pulls the list down to reveal the search row,
 * searches, and cancels the search. The list and search helpers come from WatchListTest.
 */
package com.dalvino.cfd.android2.ui;

import static com.dalvino.cfd.android2.ui.WatchListTest.focusSearchRow;
import static com.dalvino.cfd.android2.ui.WatchListTest.ids;
import static com.dalvino.cfd.android2.ui.WatchListTest.open;
import static com.dalvino.cfd.android2.ui.WatchListTest.panel;
import static com.dalvino.cfd.android2.ui.WatchListTest.price;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.components.SearchItemView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HotStocksTest extends BackendTestSupport {

    /**
     * The hot stocks in the order the list must show them.
     */
    static final List<String> HOT = List.of("XETR.SAP", "XETR.SIE", "XETR.ALV", "XETR.DBK", "XNAS.AAPL");

    @Test
    public void hotStocksWithLiveQuotesAndTheirSearchRow() throws Exception {
        MainActivity_ main = loginAsDemo();
        ListView lv = open(main, R.slidingmenu.list_item_hotstocks_id, R.id.hotStocksList);
        waitFor(() -> ids(lv).equals(HOT));
        TextView sap = panel(lv, "XETR.SAP").findViewById(R.id.quoteBuyTextView);
        // The shown buy price must equal the server's quote value at index 1.
        waitFor(() -> price(sap) == server.quote("XETR.SAP")[1]);

        // a drag down at the top of the list reveals the search row above the first hot stock
        long t = SystemClock.uptimeMillis();
        // One downward drag: a down at y 100, moves every 10 pixels from 110 to 390 with event
        // times offset by y, and an up at 400, which makes 300 pixels in all.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y < 400; y += 10) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // After the drag the first row of the adapter must be the search view rather than a stock.
        assertTrue(lv.getAdapter().getView(0, null, lv) instanceof SearchItemView);
        // Only XETR.SIE is expected to match this text.
        focusSearchRow(main, lv, R.id.hotStockSearchPanel, R.id.hotStockSearch).setText("siemes");
        waitFor(() -> ids(lv).equals(List.of("XETR.SIE")));
        // Cancelling the search must bring back the full list in its first order.
        main.findViewById(R.id.searchCancelBtn).performClick();
        waitFor(() -> ids(lv).equals(HOT));
    }
}
