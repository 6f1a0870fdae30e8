/*
 * Wraps the trade pad fragment. onCreate assigns the adapter and limits bean from the host
 * activity before the base onCreate. onCreateView keeps whatever view the base returns, or else
 * inflates fragment_trade_pad. onViewCreated then looks up the list, price wheel and stop loss and
 * take profit views, finishes both beans' binding and calls initTradePad before initInfoPanel. All
 * lookups search only under contentView_, showError is re-posted to the UI thread, and instances
 * come from builder().
 */
package com.dalvino.cfd.android2.ui.tradepad.vertical;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.components.pickerwheel.PricePickerWheel;
import com.dalvino.cfd.android2.util.limitsListener.LimitsObservableImpl_;

public final class TradePadFragment_
    extends TradePadFragment
{

    /**
     * Root returned by onCreateView; findViewById searches only under it and returns null while it
     * is unset.
     */
    private View contentView_;
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() already returns the host here, because a fragment is attached before its
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        adapter = TradePadAdapter_.getInstance_(getActivity());
        limitsObservable = LimitsObservableImpl_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null root from the base means this layout is used; attachToRoot false leaves adding
        // the view to container to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_trade_pad, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after onCreateView has stored contentView_, so the lookups below find their
        // views.
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        lv = (ListView) findViewById(R.id.tradePadList);
        spinnerWheel = (PricePickerWheel) findViewById(R.id.trade_pad_price_spinner);
        stopLossImage = (ImageView) findViewById(R.id.trade_pad_stop_loss_arrow);
        stopLossText = (TextView) findViewById(R.id.trade_pad_stop_loss_text);
        takeProfitImage = (ImageView) findViewById(R.id.trade_pad_take_profit_arrow);
        takeProfitText = (TextView) findViewById(R.id.trade_pad_take_profit_text);
        ((TradePadAdapter_) adapter).afterSetContentView_();
        ((LimitsObservableImpl_) limitsObservable).afterSetContentView_();
        initTradePad();
        initInfoPanel();
    }

    /**
     * Not an override, since Fragment itself has no findViewById; it lets this class search the
     * fragment's own view tree.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void showError(final String errorMessage) {
        // Posted so any thread may report an error; the message is captured as final when posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    TradePadFragment_.super.showError(errorMessage);
                } catch (RuntimeException e) {
                    Log.e("TradePadFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private, so builder() is the only way to obtain one.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call makes a new fragment, but every fragment from one builder receives that
         * builder's same args_ bundle.
         */
        public TradePadFragment build() {
            TradePadFragment_ fragment_ = new TradePadFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
