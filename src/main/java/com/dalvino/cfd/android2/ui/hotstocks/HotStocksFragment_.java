/*
 * Fills in HotStocksFragment at runtime. onCreate injects the limits observable, adapter and data
 * store before the base onCreate runs. onCreateView supplies the layout, and onViewCreated binds
 * every view and the cancel button before calling initHotStocks and initInfoPanel. UI-thread
 * methods are posted to a Handler and the two loading methods run on the background executor. Each
 * of these five wrappers returns before its work runs, and a RuntimeException thrown inside one is
 * logged and dropped.
 */
package com.dalvino.cfd.android2.ui.hotstocks;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl_;

import java.util.List;

public final class HotStocksFragment_
    extends HotStocksFragment
{

    private View contentView_;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the dependencies already exist during the base
        // class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        limitsObservable = LimitsObservableImpl_.getInstance_(getActivity());
        adapter = HotStocksAdapter_.getInstance_(getActivity());
        dataStatic = DataStatic_.getInstance_(getActivity());
    }

    /**
     * The views are bound before initHotStocks uses the wheel and the list, and the dependencies'
     * own hooks also run before it. A layout without the cancel button just gets no click
     * listener.
     */
    private void afterSetContentView_() {
        spinnerWheel = ((PricePickerWheel) findViewById(R.id.trade_pad_price_spinner));
        takeProfitImage = ((ImageView) findViewById(R.id.hot_stocks_take_profit_arrow));
        lv = ((SearchListView) findViewById(R.id.hotStocksList));
        stopLossText = ((TextView) findViewById(R.id.hot_stocks_stop_loss_text));
        stopLossImage = ((ImageView) findViewById(R.id.hot_stocks_stop_loss_arrow));
        takeProfitText = ((TextView) findViewById(R.id.hot_stocks_take_profit_text));
        searchEdt = ((EditText) findViewById(R.id.hotStockSearch));
        searchPanel = ((LinearLayout) findViewById(R.id.hotStockSearchPanel));
        View view_searchCancelBtn = findViewById(R.id.searchCancelBtn);
        if (view_searchCancelBtn!= null) {
            view_searchCancelBtn.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HotStocksFragment_.this.cancelBtnSearchClick();
                }

            }
            );
        }
        ((LimitsObservableImpl_) limitsObservable).afterSetContentView_();
        ((HotStocksAdapter_) adapter).afterSetContentView_();
        ((DataStatic_) dataStatic).afterSetContentView_();
        this.initHotStocks();
        initInfoPanel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the base class gives no view, the layout is inflated here. The false argument
            // leaves attaching it to the fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_hot_stocks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the content view.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    public static HotStocksFragment_.FragmentBuilder_ builder() {
        return new HotStocksFragment_.FragmentBuilder_();
    }

    @Override
    public void hideShowListSearchPanel(final boolean hideSearchPanel) {
        // This always posts, even when called on the UI thread, so the panel switch runs after the
        // caller returns. In cancelBtnSearchClick, the box is cleared and focus moves before the
        // switch happens.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HotStocksFragment_.super.hideShowListSearchPanel(hideSearchPanel);
                } catch (RuntimeException e) {
                    Log.e("HotStocksFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void updateInstruments(final List<Instrument> instruments, final boolean hideSearchPanel) {
        // Background searches call this, and posting hands their result to the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HotStocksFragment_.super.updateInstruments(instruments, hideSearchPanel);
                } catch (RuntimeException e) {
                    Log.e("HotStocksFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    HotStocksFragment_.super.showError(msg);
                } catch (RuntimeException e) {
                    Log.e("HotStocksFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadHotStocks() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    HotStocksFragment_.super.loadHotStocks();
                } catch (RuntimeException e) {
                    Log.e("HotStocksFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void reloadHotStocks() {
        // The search can call loadHotStocks, which this class also queues on the executor. An
        // empty filter therefore costs a second background task.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    HotStocksFragment_.super.reloadHotStocks();
                } catch (RuntimeException e) {
                    Log.e("HotStocksFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public HotStocksFragment build() {
            // The builder's Bundle becomes the fragment's arguments, and no entries are added to
            // it here.
            HotStocksFragment_ fragment_ = new HotStocksFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
