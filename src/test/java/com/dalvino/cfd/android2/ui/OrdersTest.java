/*
 * Sets stop-loss and take-profit rules and buys on a demo account. Checks that the orders screen
 * shows the two resulting orders as one row with the related order nested beneath it, and that
 * cancelling that row removes both on the server.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvino.cfd.android2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends TradingTestSupport {

    @Test
    public void ordersListShowsTheOcoPairAndCancelsItTogether() throws Exception {
        setRules("P5", "P10");
        MainActivity_ main = loginAsDemo();
        buyDax(main, 0);
        waitFor(() -> server.openOrders("demo").size() == 2);
        ListView list = (ListView) open(main, ORDERS).findViewById(R.id.ordersList);
        // The pair appears as a single adapter item; waiting for one laid-out child as well makes
        // sure getChildAt(0) is that row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0), partner = ((ViewGroup) row.findViewById(R.id.relatedOrder)).getChildAt(0);
        assertEquals(main.getString(R.string.orders_rel_type_stoploss), text(row, R.id.sltype));
        assertEquals(main.getString(R.string.orders_rel_type_takeprofit), text(partner, R.id.sltype));
        assertEquals(main.getString(R.string.orders_rel_type_oco), text(partner, R.id.relType));

        list.performItemClick(row, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        confirm();
        assertEquals(main.getString(R.string.orders_canceled), dialogMessage());
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.openOrders("demo").isEmpty());
    }
}
