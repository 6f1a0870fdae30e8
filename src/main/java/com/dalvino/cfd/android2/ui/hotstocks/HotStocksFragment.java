/*
 * Shows hot stocks as a list of instrument panels, together with a search box, a price picker
 * wheel and stop-loss and take-profit labels. After the views are bound, list setup is delayed. A
 * background run then fills the list from the stored hot stocks and hands the result to
 * updateInstruments on the UI thread. Typing sets filter and starts a background search capped at
 * 10 matches. Pulling the list down at its top reveals a search row, and focusing that row opens
 * the top search panel, which the cancel button closes again.
 */
package com.dalvino.cfd.android2.ui.hotstocks;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.parser.FlatexHotStock;
import com.dalvino.cfd.android2.ui.CFDFragment;
import com.dalvino.cfd.android2.ui.chart.IChartTimerObserver;
import com.dalvino.cfd.android2.ui.components.SearchItemView;
import com.dalvino.cfd.android2.ui.components.pickerwheel.IPickerWheelListener;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.ui.instrumentpanel.InstrumentPanel;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservable;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_hot_stocks)
public class HotStocksFragment extends CFDFragment implements LimitsObserver {

    private static final Logger LOG = LoggerFactory.getLogger(HotStocksFragment.class.getSimpleName());

    @Bean(LimitsObservableImpl.class)protected LimitsObservable limitsObservable;
    @Bean protected HotStocksAdapter adapter;
    @Bean DataStatic dataStatic;

    @ViewById(R.id.hotStocksList)protected SearchListView lv;
    @ViewById(R.id.trade_pad_price_spinner)
    protected PricePickerWheel spinnerWheel;
    @ViewById(R.id.hot_stocks_take_profit_arrow)
    protected ImageView takeProfitImage;
    @ViewById(R.id.hot_stocks_stop_loss_arrow)
    protected ImageView stopLossImage;
    @ViewById(R.id.hot_stocks_stop_loss_text)
    protected TextView stopLossText;
    @ViewById(R.id.hot_stocks_take_profit_text)
    protected TextView takeProfitText;
    @ViewById(R.id.hotStockSearch)protected EditText searchEdt;
    @ViewById(R.id.hotStockSearchPanel)protected LinearLayout searchPanel;

    /**
     * Holds the trimmed, lowercased search text written by TxtWatcher on the UI thread. It is
     * volatile because background searches read it. An empty value means no filter.
     */
    volatile String filter = "";

    @AfterViews
    protected void initHotStocks() {
        // Each wheel step passes its value straight to the adapter as the new price.
        spinnerWheel.init(new IPickerWheelListener() {
            @Override
            public void updateValue(int val) {
                adapter.updatePrice(val);
            }
        });

        // List setup waits 500 ms after views are bound. Until it runs, lv has no adapter. A
        // fragment that was left in the meantime is not set up.
        spinnerWheel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    init();
                }
            }
        }, 500);
    }

    /**
     * The adapter must be set first, because the search row is read back through the list view's
     * adapter. loadHotStocks returns at once and fills the list later.
     */
    private void init() {
        lv.setAdapter(adapter);
        loadHotStocks();
        SearchItemView hsSearchItemView = ((HotStocksAdapter) lv.getAdapter()).getSearchItemView();
        EditText edt = hsSearchItemView.getEditText();
        setFocusHandler(edt);
        searchEdt.addTextChangedListener(new TxtWatcher());
        // This lets the list reveal the row when it is pulled down at the top. The scroll listener
        // snaps the row if it is left half shown.
        lv.setSearchView(hsSearchItemView);
        lv.setOnScrollListener(new SnapSlider());

    }

    @Background
    void loadHotStocks() {
        // get the instruments from the storage
        List<FlatexHotStock> hotStocks = dataStatic.getFlatexHotStocks();

        List<Instrument> instruments = new ArrayList<>();
        // Hot stocks keep their stored order, and any whose instrument ID finds no instrument is
        // skipped. A null or empty store yields an empty list, which still clears the rows.
        if (hotStocks != null && !hotStocks.isEmpty()) {
            for (FlatexHotStock flatexHotStock : hotStocks) {
                Instrument instrument = dataStatic.getInstrumentById(flatexHotStock.getInstrumentID());
                if (instrument != null) {
                    instruments.add(instrument);
                }
            }
        }

        updateInstruments(instruments, true);
    }

    /**
     * An empty filter, from empty text or text of only spaces, falls back to the full hot-stocks
     * list. The filter is read once, so the whole run uses one query, and a run whose query was
     * replaced while it ran leaves the list to the newer run. Otherwise, an instrument is kept
     * when its name, WKN, ISIN, symbol or misspells contains filter after trimming and lowercasing
     * with Utils.LOCALE.
     */
    @Background
    protected void reloadHotStocks() {

        final String query = filter;
        if (query.equals("")){
            loadHotStocks();
        } else {

            List<Instrument> adaptInstrs = new ArrayList<Instrument>();

            Collection<Instrument> instruments = dataStatic.getInstruments();

            for (Instrument instr : instruments) {
                if (((instr.getName() != null && instr.getName().trim().toLowerCase(Utils.LOCALE).contains(query)) ||
                        (instr.getWkn() != null && instr.getWkn().trim().toLowerCase(Utils.LOCALE).contains(query)) ||
                        (instr.getIsin() != null && instr.getIsin().trim().toLowerCase(Utils.LOCALE).contains(query)) ||
                        (instr.getSymbol() != null && instr.getSymbol().trim().toLowerCase(Utils.LOCALE).contains(query)) ||
                        (instr.getMisspells() != null && instr.getMisspells().trim().toLowerCase(Utils.LOCALE).contains(query))) ) {
                    adaptInstrs.add(instr);
                }
            }

            // The list is sorted by Instrument's natural order before the cap is applied, so the
            // first 10 in that order are kept. For example, 25 matches leave 10 and 4 matches
            // leave all 4.
            Collections.sort(adaptInstrs);
            int instrCount = 10;
            adaptInstrs = adaptInstrs.subList(0, adaptInstrs.size() < instrCount ? adaptInstrs.size() : instrCount);

            if (query.equals(filter)) {
                updateInstruments(adaptInstrs, false);
            }
        }

    }

    /**
     * Runs on the UI thread. With a filter, rows whose five fields all miss the filter are removed;
     * a null field misses it. Without a filter, every row is cleared.
     */
    @UiThread
    void updateInstruments(List<Instrument> instruments, boolean hideSearchPanel) {
        // This reads filter as it stands on the UI thread, which can be newer than the query of
        // the run that produced instruments.
        if (!filter.equals("")) {
            List<String> instrIdInsufficientList = new ArrayList<>();
            for(InstrumentPanel instrPanel : adapter.getAllInstruments()) {
                Instrument instr = instrPanel.getInstrument();
                if ((instr.getName() == null || !instr.getName().trim().toLowerCase(Utils.LOCALE).contains(filter)) &&
                        (instr.getWkn() == null || !instr.getWkn().trim().toLowerCase(Utils.LOCALE).contains(filter)) &&
                        (instr.getIsin() == null || !instr.getIsin().trim().toLowerCase(Utils.LOCALE).contains(filter)) &&
                        (instr.getSymbol() == null || !instr.getSymbol().trim().toLowerCase(Utils.LOCALE).contains(filter)) &&
                        (instr.getMisspells() == null || !instr.getMisspells().trim().toLowerCase(Utils.LOCALE).contains(filter))) {
                    instrIdInsufficientList.add(instr.getInstrumentID());
                }
            }
            adapter.removeAllInstruments(instrIdInsufficientList);
        } else {
            adapter.removeAllInstruments();
        }

        // The new list is added after the removal step, whatever that step kept, and then every
        // row is subscribed.
        adapter.addAllInstruments(instruments);
        adapter.subscribeAllInstruments();

        // Only the full hot-stock load passes true. Setting the adapter again makes the list view
        // rebuild its rows from it.
        if (hideSearchPanel) {
            lv.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens the list's context menu for the tapped row.
        parent.showContextMenuForChild(view);
    }

    @Override
    public void onTabChangedContinueRefreshing(boolean isRefreshing) {

        // The null check covers a tab change that arrives before injection.
        if (adapter != null) {
            adapter.continueRefreshing(isRefreshing);
        }
    }

    @Override
    public void onResume() {
        spinnerWheel.setDefaultValues();
        limitsObservable.addObserver(this);
        limitsObservable.fireLimitsRefresh();
        super.onResume();
    }

    private void setFocusHandler(final EditText edtSearch) {
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This acts only when focus arrives. Losing focus does nothing.
                if (edtSearch.hasFocus()) {
                    hideShowListSearchPanel(true);
                }
            }
        });
    }

    @Click(R.id.searchCancelBtn)
    protected void cancelBtnSearchClick() {
        // Switches back to the pull-down search row, clears the box, focuses the list and hides
        // the keyboard. Clearing the text fires TxtWatcher with an empty filter, which reloads the
        // full hot-stock list.
        hideShowListSearchPanel(false);
        searchEdt.setText("");
        lv.requestFocus();
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @UiThread
    public void hideShowListSearchPanel(boolean hideSearchPanel) {
        // With true, the list stops revealing the row and the top panel opens with an empty,
        // focused box. With false, a pull at the top can reveal the row again and the panel is
        // hidden. Both branches hide the row and clear the box, and clearing reruns the search
        // with an empty filter.
        if (hideSearchPanel) {
            ((HotStocksAdapter) lv.getAdapter()).getSearchItemView().setVisibility(View.GONE);
            lv.showSearchView(false);
            searchPanel.setVisibility(View.VISIBLE);
            searchEdt.setText("");
            searchEdt.requestFocus();
        } else {
            ((HotStocksAdapter) lv.getAdapter()).getSearchItemView().setVisibility(View.GONE);
            lv.showSearchView(true);
            searchPanel.setVisibility(View.GONE);
            searchEdt.setText("");
        }
    }

    @Override
    public void onPause() {
        limitsObservable.removeObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before its adapter was set.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStopLossChanged(int percent) {
        // A value of 0 hides the arrow and the text with INVISIBLE, so the layout keeps their
        // space. Any other value shows both, for example 5 as 5%.
        if (percent == 0) {
            stopLossImage.setVisibility(View.INVISIBLE);
            stopLossText.setVisibility(View.INVISIBLE);
        } else {
            stopLossImage.setVisibility(View.VISIBLE);
            stopLossText.setVisibility(View.VISIBLE);
            stopLossText.setText(percent + "%");
        }
    }

    @Override
    public void onTakeProfitChanged(int percent) {
        // Same rule as the stop-loss labels: 12 shows 12%, and 0 hides both views.
        if (percent == 0) {
            takeProfitImage.setVisibility(View.INVISIBLE);
            takeProfitText.setVisibility(View.INVISIBLE);
        } else {
            takeProfitImage.setVisibility(View.VISIBLE);
            takeProfitText.setVisibility(View.VISIBLE);
            takeProfitText.setText(percent + "%");
        }
    }

    /**
     * After a drag or fling settles, snaps a partly shown search row either fully out of view or
     * fully into view. scrolling is set by touch scrolls and flings and cleared on idle, so a
     * settle that no user scroll started leaves the position alone.
     */
    private class SnapSlider implements AbsListView.OnScrollListener {

        Boolean scrolling = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {

            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    LinearLayout item = (LinearLayout) view.getChildAt(0);
                    if (scrolling && item instanceof SearchItemView) {
                        // Compares how far the row sits above the top with how far its bottom
                        // reaches. For example, top -30 and bottom 20 give 30 >= 20, so the list
                        // jumps to the next item. Top -10 and bottom 40 align the row itself at
                        // the top instead.
                        int top = Math.abs(item.getTop());
                        int bottom = Math.abs(item.getBottom());
                        if (top >= bottom) {
                            ((ListView) view).setSelectionFromTop(view.getFirstVisiblePosition() + 1, 0);
                        } else {
                            ((ListView) view).setSelectionFromTop(view.getFirstVisiblePosition(), 0);
                        }
                    }
                    scrolling = false;
                    break;
                case SCROLL_STATE_FLING:
                case SCROLL_STATE_TOUCH_SCROLL:
                    scrolling = true;
                    break;
            }
        }
    }

    /**
     * Only afterTextChanged does any work: it rebuilds filter from the box and starts a background
     * search. The other callbacks, including the chart-timer one, are empty.
     */
    private class TxtWatcher implements TextWatcher, IChartTimerObserver {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Lowercasing with Utils.LOCALE matches how each instrument field is lowercased in the
            // search, so contains compares like with like.
            filter = searchEdt.getText().toString().trim().toLowerCase(Utils.LOCALE);
            reloadHotStocks();
        }

        @Override
        public void periodUpdated() {}
    }

}
