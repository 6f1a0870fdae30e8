/*
 * Builds and wires a WatchListFragment. onCreate fetches the beans from the activity before the
 * parent's onCreate runs. onCreateView inflates the watch-list layout when the parent returns no
 * view, and onViewCreated then binds every view field, the cancel button's click and the beans
 * before calling initWatchlist and initInfoPanel. Methods that must run on the UI thread are
 * posted through handler_, and reloadInstruments is handed to BackgroundExecutor; in both cases a
 * RuntimeException is logged instead of thrown. FragmentBuilder_ creates instances with an empty
 * argument Bundle.
 */
package com.dalvino.cfd.android2.ui.watchlist;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl_;

import java.util.List;

public final class WatchListFragment_
    extends WatchListFragment
{

    private View contentView_;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     * Instances must therefore be built on the main thread for its posts to reach the UI thread.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        // getActivity must be non-null here, which holds in onCreate because the fragment is
        // attached by then.
        limitsObservable = LimitsObservableImpl_.getInstance_(getActivity());
        dataStatic = DataStatic_.getInstance_(getActivity());
        adapter = WatchListAdapter_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        // The beans are set before the parent's onCreate, so they are in place when
        // CFDFragment.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        takeProfitText = ((TextView) findViewById(R.id.watch_list_take_profit_text));
        searchPanel = ((LinearLayout) findViewById(R.id.watchlistSearchPanel));
        stopLossImage = ((ImageView) findViewById(R.id.watch_list_stop_loss_arrow));
        searchEdt = ((EditText) findViewById(R.id.watchlistSearch));
        spinnerWheel = ((PricePickerWheel) findViewById(R.id.trade_pad_price_spinner));
        stopLossText = ((TextView) findViewById(R.id.watch_list_stop_loss_text));
        takeProfitImage = ((ImageView) findViewById(R.id.watch_list_take_profit_arrow));
        lv = ((ListView) findViewById(R.id.watchlistList));
        // The cancel button may be absent from the layout; in that case no click handler is set.
        View view = findViewById(R.id.searchCancelBtn);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    WatchListFragment_.this.cancelBtnSearchClick();
                }

            }
            );
        }
        ((LimitsObservableImpl_) limitsObservable).afterSetContentView_();
        ((DataStatic_) dataStatic).afterSetContentView_();
        ((WatchListAdapter_) adapter).afterSetContentView_();
        // Runs last, after every view field is bound, because it uses spinnerWheel.
        initWatchlist();
        initInfoPanel();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout when the parent creates no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_watch_list, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the content view.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    public static WatchListFragment_.FragmentBuilder_ builder() {
        return new WatchListFragment_.FragmentBuilder_();
    }

    public void updateInstruments(final List<Instrument> instruments, final boolean showSettings, final boolean isSearching) {
        // The work runs later, not before this method returns. init relies on that, since it sets
        // the list adapter after calling this.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    WatchListFragment_.super.updateInstruments(instruments, showSettings, isSearching);
                } catch (RuntimeException e) {
                    Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void hideShowListSearchPanel(final boolean hideSearchPanel) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    WatchListFragment_.super.hideShowListSearchPanel(hideSearchPanel);
                } catch (RuntimeException e) {
                    Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void showError(final String msg) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    WatchListFragment_.super.showError(msg);
                } catch (RuntimeException e) {
                    Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void reloadInstruments() {
        // Each call gets its own background run, so searches from fast typing can overlap.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    WatchListFragment_.super.reloadInstruments();
                } catch (RuntimeException e) {
                    Log.e("WatchListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public WatchListFragment build() {
            WatchListFragment_ fragment_ = new WatchListFragment_();
            // The Bundle is always empty, because the builder has no setters.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
