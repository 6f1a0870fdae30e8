/*
 * Checks the background refresh against the test backend. waitForPolls compares request counts per
 * kind. holdRefreshService swaps the AndroidAnnotations BackgroundExecutor so that the refresh
 * service's tasks wait on a latch and then run one at a time in submission order, while all other
 * background work runs freely. releaseRefreshService installs a plain pool after each test, so
 * later tests no longer route through the latch.
 */
package com.dalvino.cfd.android2.ui;

import static com.dalvino.cfd.android2.ui.WatchListTest.open;
import static com.dalvino.cfd.android2.ui.WatchListTest.panel;
import static com.dalvino.cfd.android2.ui.WatchListTest.price;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RefreshTest extends BackendTestSupport {

    /** Waits until each kind of request came at least twice more. */
    void waitForPolls(String... kinds) throws Exception {
        // Counts are taken first: with 5 ReqQuotes before, the wait ends at 7 or more.
        int[] before = new int[kinds.length];
        for (int i = 0; i < kinds.length; i++) before[i] = server.requestCount(kinds[i]);
        waitFor(() -> {
            for (int i = 0; i < kinds.length; i++) if (server.requestCount(kinds[i]) < before[i] + 2) return false;
            return true;
        });
    }

    static double number(MainActivity_ main, int id) {
        // Reads a figure from the account info panel as a number, through WatchListTest.price.
        return price((TextView) main.findViewById(R.id.accountInfoPanel).findViewById(id));
    }

    @Test
    public void refreshPollsTheGatewayAndTheAccountPanelShowsTheAccount() throws Exception {
        configure("mobileGatePingInterval", 1); // seconds; 60 in config.properties
        MainActivity_ main = loginAsDemo();
        ListView lv = open(main, R.slidingmenu.list_item_watchlist_id, R.id.watchlistList);
        InstrumentPanel sap = panel(lv, "XETR.SAP");
        // The buy is only tapped once the buy quote parses to a number rather than NaN; the two
        // taps place it.
        waitFor(() -> !Double.isNaN(price(sap.findViewById(R.id.quoteBuyTextView))));
        sap.findViewById(R.id.instrumentPanelBuyButton).performClick();
        sap.findViewById(R.id.instrumentPanelBuyButton).performClick();
        // Margin above zero shows that the new position reached the account panel.
        waitFor(() -> number(main, R.id.info_line_margin) > 0);
        // the panel's cash is the free cash: the account's cash plus P&L less margin
        assertEquals(server.cash("demo"), number(main, R.id.info_line_cash) + number(main, R.id.info_line_margin)
                - number(main, R.id.info_line_guv), 0.015);
        waitForPolls("ReqQuotes", "ReqAccountInfo", "ReqOpenPositions", "Ping");
        // no more often than the system params maxQuoteValidTime and minRefreshPeriod give: every 2 s
        int quotes = server.requestCount("ReqQuotes"), account = server.requestCount("ReqAccountInfo");
        long start = System.currentTimeMillis();
        // Real time, not looper time, since the polls run on background threads. Six seconds at
        // one poll every 2 s gives 3, and the bound of 4 allows one extra.
        waitFor(() -> System.currentTimeMillis() - start > 6000);
        assertTrue(server.requestCount("ReqQuotes") - quotes <= 4 && server.requestCount("ReqAccountInfo") - account <= 4);

        // The orders and history screens start their own polls when opened.
        open(main, R.slidingmenu.list_item_orders_id, R.id.ordersList);
        waitForPolls("ReqOpenOrders");
        open(main, R.slidingmenu.list_item_history_id, R.id.historyList);
        waitForPolls("ReqPnLHistoryFE");
    }

    /** Holds the refresh service's background work until the returned latch opens, then runs it in order. */
    static CountDownLatch holdRefreshService() {
        CountDownLatch gate = new CountDownLatch(1);
        ExecutorService pool = Executors.newCachedThreadPool(), serial = Executors.newSingleThreadExecutor();
        // Tasks are routed by the class enclosing their Runnable. Those from RefreshService_ queue
        // behind the gate on the single thread, keeping their order; everything else goes to the
        // cached pool.
        BackgroundExecutor.setExecutor(task -> {
            if (task.getClass().getEnclosingClass() != RefreshService_.class) {
                pool.execute(task);
            } else {
                serial.execute(() -> {
                    try {
                        gate.await();
                        task.run();
                    } catch (InterruptedException e) {
                        // If the wait is interrupted, the task is skipped and the interrupt status
                        // is kept.
                        Thread.currentThread().interrupt();
                    }
                });
            }
        });
        return gate;
    }

    @After
    public void releaseRefreshService() {
        BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
    }

    @Test
    public void screensThatRegisterBeforeASlowRefreshStartAreServed() throws Exception {
        CountDownLatch gate = holdRefreshService();
        MainActivity_ main = loginAsDemo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the main screen's panels register
        gate.countDown(); // only now the background thread starts the refresh
        // The account panel showing the server's cash proves that panels registered before the
        // delayed refresh still receive data.
        waitFor(() -> number(main, R.id.info_line_cash) == server.cash("demo"));
    }

    @Test
    public void aPauseThatLandsAfterTheScreenResumedIsUndoneByTheResume() throws Exception {
        MainActivity_ main = loginAsDemo();
        open(main, R.slidingmenu.list_item_watchlist_id, R.id.watchlistList);
        waitForPolls("ReqQuotes", "ReqAccountInfo");
        CountDownLatch gate = holdRefreshService();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and resume are called on the main thread while the service work they trigger stays
        // held. Once the gate opens, the held pause runs before the resume, and polling must still
        // carry on afterwards.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle(); // the screen switches its refreshers back on
        gate.countDown(); // then the service's pause and resume run
        waitForPolls("ReqQuotes", "ReqAccountInfo");
    }
}
