/*
 * Shows the user's watchlist and an instrument search in one list, along with stop-loss and
 * take-profit badges and an action-bar edit toggle. Setup starts 500 ms after the views exist.
 * From then on, focusing the list's search row swaps it for the separate search panel. Each edit
 * of the search text sets filter and runs reloadInstruments off the UI thread, which hands its
 * result to updateInstruments on the UI thread. filter is the state these threads share. onResume
 * and onPause register and drop the limits observer and show or hide the edit button.
 */
package com.dalvino.cfd.android2.ui.watchlist;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

@EFragment(R.layout.fragment_watch_list)
public class WatchListFragment extends CFDFragment
        implements LimitsObserver {

    @ViewById(R.id.watchlistList)
    protected ListView lv;
    @ViewById(R.id.watchlistSearchPanel)
    protected LinearLayout searchPanel;
    @ViewById(R.id.watchlistSearch)
    protected EditText searchEdt;
    @ViewById(R.id.trade_pad_price_spinner)
    protected PricePickerWheel spinnerWheel;
    @Bean(LimitsObservableImpl.class)
    protected LimitsObservable limitsObservable;
    @ViewById(R.id.watch_list_stop_loss_text)
    protected TextView stopLossText;
    @ViewById(R.id.watch_list_stop_loss_arrow)
    protected ImageView stopLossImage;
    @ViewById(R.id.watch_list_take_profit_text)
    protected TextView takeProfitText;
    @ViewById(R.id.watch_list_take_profit_arrow)
    protected ImageView takeProfitImage;

    @Bean
    DataStatic dataStatic;

    @Bean
    protected WatchListAdapter adapter;

    /**
     * Written on the UI thread by the text watcher and read by the background search; an empty
     * value means no search.
     */
    private volatile String filter = "";
    private static final Logger LOG = LoggerFactory.getLogger(WatchListFragment.class.getSimpleName());

    private ProgressBar actionBarProgressBar;
    private Button actionBarEditButton;
    /**
     * Starts true, and each press of the edit button flips it. The button is shown selected while
     * the flag is false, that is, while panel settings are on.
     */
    private Boolean modifyWatchlist = true;

    @AfterViews
    protected void initWatchlist() {
        spinnerWheel.init(new IPickerWheelListener() {
            @Override
            public void updateValue(int value) {
                // Each value picked on the wheel goes straight to the adapter's panels.
                adapter.updatePrice(value);
            }
        });

        // init runs 500 ms later, posted on the wheel's view, so it runs on the UI thread. A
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

    private void init() {
        final List<Instrument> instruments = dataStatic.getUserWatchList();

        // Through the posting override this runs later on the UI thread, so by then the adapter
        // set below is already attached to the list.
        updateInstruments(instruments, false, false);

        registerForContextMenu(lv);
        lv.setAdapter(adapter);
        // A null or empty watchlist leaves the first row, the search row, at the top.
        if (instruments != null && instruments.size() > 0) {
            // skip the search row at the top
            lv.setSelectionFromTop(1, 0);
        }

        // Taken from the list's adapter, which is the adapter field set just above.
        SearchItemView searchItemView = ((WatchListAdapter) lv.getAdapter()).getSearchItemView();

        final EditText edt = searchItemView.getEditText();
        // Only the list's search row gets the focus handler; searchEdt in the separate panel gets
        // the text watcher.
        setFocusHandler(edt);
        searchEdt.addTextChangedListener(new TxtWatcher());
        searchEdt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setupActionBar(false);
            }
        });

        // Get the progressbar from the Actionbar
        actionBarProgressBar = (ProgressBar) getActivity().findViewById(R.id.actionBarProgressBar);
        actionBarEditButton = (Button) getActivity().findViewById(R.id.actionBarEditButton);
        actionBarEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionBarEditButtonClick();
            }
        });

        // The edit button is shown only now, once it has been found.
        setupActionBar(true);
    }

    private void setupActionBar(boolean editButton) {
        // This is null until init has run, so calls from onResume or onPause before then change
        // nothing.
        if (actionBarEditButton != null) {
            if (editButton) {
                actionBarEditButton.setVisibility(View.VISIBLE);

                // set edit button visible
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarProgressBar.getLayoutParams();
                // A 0 anchor removes the rule, so the progress bar stops hugging the right edge
                // and sits left of the button.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.LEFT_OF, R.id.actionBarEditButton);
                actionBarProgressBar.setLayoutParams(params);
            } else {
                actionBarEditButton.setVisibility(View.GONE);

                // set edit button gone
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarProgressBar.getLayoutParams();
                // The reverse: the bar goes back to the right edge and the LEFT_OF rule is
                // cleared.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.LEFT_OF, 0);
                actionBarProgressBar.setLayoutParams(params);
            }
        }
    }

    private void onActionBarEditButtonClick() {

        // The current flag is applied before it is flipped. The first press, with true, turns
        // settings on for every panel and leaves the button selected.
        adapter.setSettingsEnabled(modifyWatchlist);
        modifyWatchlist = !modifyWatchlist;
        actionBarEditButton.setSelected(!modifyWatchlist);

    }

    private void setFocusHandler(final EditText edtSearch) {
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus leaves the search panel as it is.
                if (edtSearch.hasFocus()) {
                    hideShowListSearchPanel(true);
                    setupActionBar(false);
                }

            }
        });
    }

    @Click(R.id.searchCancelBtn)
    protected void cancelBtnSearchClick() {
        hideShowListSearchPanel(false);
        // Clearing the text also runs the text watcher, which sets filter to empty before the
        // reload below, so the watchlist comes back.
        searchEdt.setText("");
        reloadInstruments();
        lv.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window of the view that holds focus after lv.requestFocus.
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        setupActionBar(true);
    }

    @UiThread
    public void hideShowListSearchPanel(boolean hideSearchPanel) {
        // Hiding the search row drops it from the adapter's count, so rows move up by one. The
        // setText below runs the text watcher, whose reload refreshes the list.
        if (hideSearchPanel) {
            ((WatchListAdapter) lv.getAdapter()).getSearchItemView().setVisibility(View.GONE);
            searchPanel.setVisibility(View.VISIBLE);
            searchEdt.setText("");
            // Moves typing focus from the list's search row to the panel's field.
            searchEdt.requestFocus();
        } else {
            ((WatchListAdapter) lv.getAdapter()).getSearchItemView().setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
            searchEdt.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the context menu registered for the list in init.
        parent.showContextMenuForChild(view);
    }

    @Override
    public void onTabChangedContinueRefreshing(boolean isRefreshing) {
        if (adapter != null) {
            adapter.continueRefreshing(isRefreshing);
        }
    }

    @Override
    public void onResume() {

        if (actionBarEditButton != null) {
            // Restores the button's selected look, since the flag outlives the pause.
            actionBarEditButton.setSelected(!modifyWatchlist);
        }

        spinnerWheel.setDefaultValues();
        // The observer is registered here and removed in onPause, so limit changes reach the
        // fragment only while it is resumed.
        limitsObservable.addObserver(this);
        limitsObservable.fireLimitsRefresh();
        // Rebuilds the list with the current filter, so a search typed before the pause runs
        // again.
        reloadInstruments();

        setupActionBar(true);

        super.onResume();
    }

    @Override
    public void onPause() {
        setupActionBar(false);
        limitsObservable.removeObserver(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    private class TxtWatcher implements TextWatcher, IChartTimerObserver {

        @Override
        public void afterTextChanged(Editable s) {
            // Read from searchEdt rather than from s, then trimmed and lower-cased, so "  DAX "
            // becomes "dax".
            filter = searchEdt.getText().toString().trim().toLowerCase(Utils.LOCALE);

            reloadInstruments();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void periodUpdated() {
        }
    }

    /**
     * An empty filter, from empty text or text of only spaces, shows the user's watchlist with
     * settings off. Any other filter searches all instruments. An instrument matches when any
     * non-null field contains the filter: name "DAX Index" becomes "dax index", which matches
     * "dax".
     */
    @Background
    protected void reloadInstruments() {

        // The filter is read once, so the whole run uses one query, and a run whose query was
        // replaced while it ran leaves the list to the newer run.
        final String query = filter;
        if (query.equals("")) {
            updateInstruments(dataStatic.getUserWatchList(), false, false);
        } else {
            List<Instrument> adaptInstrs = new ArrayList<>();

            // Searches every instrument, not only the watchlist.
            final Collection<Instrument> instruments = dataStatic.getInstruments();

            for (Instrument instr : instruments) {
                if ((instr.getName() != null && instr.getName().trim().toLowerCase(Utils.LOCALE).contains(query))
                        || (instr.getWkn() != null && instr.getWkn().trim().toLowerCase(Utils.LOCALE).contains(query))
                        || (instr.getIsin() != null && instr.getIsin().trim().toLowerCase(Utils.LOCALE).contains(query))
                        || (instr.getSymbol() != null && instr.getSymbol().trim().toLowerCase(Utils.LOCALE).contains(query))
                        || (instr.getMisspells() != null && instr.getMisspells().trim().toLowerCase(Utils.LOCALE).contains(query))) {
                    adaptInstrs.add(instr);
                }
            }

            // Matches are put in Instrument's natural order before the cut, so the cut keeps the
            // first ten in that order.
            Collections.sort(adaptInstrs);
            int instrCount = 10;
            // Keeps at most ten results: 25 matches keep the first 10, while 4 matches keep all 4.
            // subList returns a view of adaptInstrs.
            adaptInstrs = adaptInstrs.subList(0, adaptInstrs.size() < instrCount ? adaptInstrs.size() : instrCount);

            if (query.equals(filter)) {
                // Search results are added with settings and searching both on.
                updateInstruments(adaptInstrs, true, true);
            }
        }
    }

    /**
     * With a filter set, a panel is removed when none of its five fields contains the filter; a
     * null field contains nothing. Without a filter every panel is removed. instruments must not
     * be null.
     */
    @UiThread
    void updateInstruments(List<Instrument> instruments, boolean showSettings, boolean isSearching) {

        // filter is read again here on the UI thread, and may be newer than the query the
        // background run used.
        if (!filter.equals("")) {
            List<String> instrIdInsufficientList = new ArrayList<>();

            for (InstrumentPanel instrPanel : adapter.getAllInstruments()) {
                Instrument instr = instrPanel.getInstrument();
                if ((instr.getName() == null || !instr.getName().trim().toLowerCase(Utils.LOCALE).contains(filter))
                        && (instr.getWkn() == null || !instr.getWkn().trim().toLowerCase(Utils.LOCALE).contains(filter))
                        && (instr.getIsin() == null || !instr.getIsin().trim().toLowerCase(Utils.LOCALE).contains(filter))
                        && (instr.getSymbol() == null || !instr.getSymbol().trim().toLowerCase(Utils.LOCALE).contains(filter))
                        && (instr.getMisspells() == null || !instr.getMisspells().trim().toLowerCase(Utils.LOCALE).contains(filter))) {
                    // A panel whose five fields are all null is removed.
                    instrIdInsufficientList.add(instr.getInstrumentID());
                }
            }

            // Panels that still match stay, even when they are not in instruments. Example: filter
            // "dax" keeps a "DAX Index" panel and removes a "Gold" one.
            adapter.removeAllInstruments(instrIdInsufficientList);

        } else {
            adapter.removeAllInstruments();
        }

        // addInstrument skips IDs that are already present, so kept panels are not rebuilt and
        // only new ones are added.
        if (instruments.size() != 0) {
            adapter.addAllInstruments(instruments, showSettings, isSearching);
            adapter.subscribeAllInstruments();
        }

        adapter.subscribeAllInstruments();

        // This also runs when instruments is empty, after the removals.
        adapter.refresh();
    }

    @Override
    public void onStopLossChanged(int percent) {
        // Zero means no limit. The arrow and text are hidden but keep their space, being INVISIBLE
        // rather than GONE; a value of 5 shows "5%".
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
        // Same rule as stop loss: 0 hides both views, and 12 shows "12%".
        if (percent == 0) {
            takeProfitImage.setVisibility(View.INVISIBLE);
            takeProfitText.setVisibility(View.INVISIBLE);
        } else {
            takeProfitImage.setVisibility(View.VISIBLE);
            takeProfitText.setVisibility(View.VISIBLE);
            takeProfitText.setText(percent + "%");
        }
    }

}
