/*
 * Drives the settings menu of a demo login through MainMenuTest's row helpers and picks spinner
 * entries in the rules and charts submenus. It then checks the strings stored in the "cfdmtpref"
 * preferences and their visible effect. For the rules, that effect is the trade pad's take-profit
 * and stop-loss badges. For the charts, it is the spinners showing the stored choices again once
 * the submenu is rebuilt.
 */
package com.dalvino.cfd.android2.ui;

import static com.dalvino.cfd.android2.ui.MainMenuTest.CHARTS;
import static com.dalvino.cfd.android2.ui.MainMenuTest.SETTINGS;
import static com.dalvino.cfd.android2.ui.MainMenuTest.menuRow;
import static com.dalvino.cfd.android2.ui.MainMenuTest.pause;
import static com.dalvino.cfd.android2.ui.MainMenuTest.pressBack;
import static com.dalvino.cfd.android2.ui.MainMenuTest.tapMenuRow;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: chart and rule settings of the settings menu are stored in "cfdmtpref" and take effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTestSupport {

    // Rows of the settings menu and of its charts and rules submenus.
    static final int RULES = 5, CHART_TYPE = 2, CHART_PERIOD = 3, TAKE_PROFIT = 2, STOP_LOSS = 3;

    /**
     * Finds the spinner inside a row of whatever menu or submenu is shown at the moment, so it
     * depends on the rows being the ones the constants above name.
     */
    static Spinner spinner(MainActivity_ main, int row) {
        return (Spinner) menuRow(main, row).findViewById(R.id.menu_spinner);
    }

    /**
     * Selection positions count from 0 within the spinner's entries. The pause after setSelection
     * lets the selection be handled before the test reads preferences or views.
     */
    static void choose(MainActivity_ main, int row, int choice) {
        spinner(main, row).setSelection(choice);
        pause();
    }

    @Test
    public void rulesAreStoredAndTheTradePadShowsTheirBadges() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        TextView takeProfit = (TextView) main.findViewById(R.id.trade_pad_take_profit_text);
        TextView stopLoss = (TextView) main.findViewById(R.id.trade_pad_stop_loss_text);
        // The take-profit badge starts hidden, so its later visibility shows that the stored rule
        // reached the trade pad.
        assertEquals(View.INVISIBLE, takeProfit.getVisibility());
        tapMenuRow(main, SETTINGS);
        tapMenuRow(main, RULES);
        choose(main, TAKE_PROFIT, 2);
        choose(main, STOP_LOSS, 1);
        SharedPreferences prefs = main.getSharedPreferences("cfdmtpref", 0);
        // Position 2 of take profit is stored as "P10" and shown as "10%". Position 1 of stop loss
        // is stored as "P5" and shown as "5%".
        assertEquals("P10", prefs.getString("TAKE_PROFIT", null));
        assertEquals("P5", prefs.getString("STOP_LOSS", null));
        assertEquals(View.VISIBLE, takeProfit.getVisibility());
        assertEquals("10%", takeProfit.getText().toString());
        assertEquals("5%", stopLoss.getText().toString());
    }

    @Test
    public void chartSettingsAreStoredUnderTheKeysTheChartsReadAndShownAgain() throws Exception {
        MainActivity_ main = loginAsDemo();
        pause();
        tapMenuRow(main, SETTINGS);
        tapMenuRow(main, CHARTS);
        choose(main, CHART_TYPE, 2);
        choose(main, CHART_PERIOD, 3);
        SharedPreferences prefs = main.getSharedPreferences("cfdmtpref", 0);
        // Position 2 of the chart type is stored as "LINE", and position 3 of the period as
        // "FQ_1HOUR", under the keys the charts read.
        assertEquals("LINE", prefs.getString("TYPE", null));
        assertEquals("FQ_1HOUR", prefs.getString("PERIOD", null));
        // Going back and reopening the charts submenu builds its spinners anew, so the selected
        // positions checked next must come from the stored values.
        pressBack(main);
        tapMenuRow(main, CHARTS);
        assertEquals(2, spinner(main, CHART_TYPE).getSelectedItemPosition());
        assertEquals(3, spinner(main, CHART_PERIOD).getSelectedItemPosition());
    }
}
