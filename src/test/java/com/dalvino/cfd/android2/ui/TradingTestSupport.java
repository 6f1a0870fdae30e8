package com.dalvino.cfd.android2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the trading screens as a user takes them, after loginAsDemo(). */
public abstract class TradingTestSupport extends BackendTestSupport {

    /** Rows of the main menu (MainSlidingMenuList). */
    static final int WATCH_LIST = 4, POSITIONS = 5, ORDERS = 6, HISTORY = 7;

    /** Taps a main-menu row once the first screen has set itself up, and returns the screen it opens. */
    static View open(MainActivity_ main, int row) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment before = main.getContent();
        ((ListView) main.findViewById(android.R.id.list)).performItemClick(null, row, row);
        waitFor(() -> main.getContent() != before && main.getContent().getView() != null);
        return main.getContent().getView();
    }

    /** The panel of a watch-list row (row 0 is the search row; only rows on screen set themselves up) once its quote and the account info are in. */
    InstrumentPanel watchListPanel(MainActivity_ main, int row) throws Exception {
        ListView list = (ListView) open(main, WATCH_LIST).findViewById(R.id.watchlistList);
        InstrumentPanel[] panel = new InstrumentPanel[1];
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row
                && hasDigits(panel[0] = (InstrumentPanel) list.getAdapter().getView(row, null, list), R.id.quoteBuyTextView)
                && hasDigits(main.findViewById(R.id.accountInfoPanel), R.id.info_line_cash));
        return panel[0];
    }

    static boolean hasDigits(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().matches(".*\\d.*");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first tap starts the confirm countdown, the second confirms. */
    static void tapTwice(View parent, int id) {
        parent.findViewById(id).performClick();
        parent.findViewById(id).performClick();
    }

    /** The message of the dialog shown last, once one shows. */
    static String dialogMessage() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.AlertMessageView);
    }

    /** Drags a wheel by a number of item widths to the left (towards later items). */
    static void drag(View wheel, int items) {
        ViewGroup row = (ViewGroup) ((ViewGroup) wheel).getChildAt(0);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = x - items * row.getWidth() / (float) row.getChildCount();
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100L * step[0], step[0], step[1] == 0 ? x : to, y, 0));
        }
    }
}
