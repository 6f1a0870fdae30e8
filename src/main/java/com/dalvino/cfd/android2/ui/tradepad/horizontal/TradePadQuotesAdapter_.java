/*
 * Wires TradePadQuotesAdapter to its context. The constructor stores the context and fills the
 * screen reference and the three shared data beans. afterSetContentView_ later looks up the six
 * views and forwards the same call to those beans, and onDataUpdated is redirected onto handler_.
 * rebind repeats the wiring for a new context.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;

public final class TradePadQuotesAdapter_
    extends TradePadQuotesAdapter
{

    private Context context_;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object.
     */
    private Handler handler_ = new Handler();

    private TradePadQuotesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // Views are bound only for an Activity context; otherwise the view fields stay null.
        if (context_ instanceof Activity) {
            buyButtonAnimationImageView = ((ImageView) findViewById(R.id.trade_pad_button_buy_animation));
            perf = ((TextView) findViewById(R.id.trade_pad_perf));
            buttonSell = ((TextView) findViewById(R.id.trade_pad_button_sell_price));
            buttonBuy = ((TextView) findViewById(R.id.trade_pad_button_buy_price));
            sellButtonAnimationImageView = ((ImageView) findViewById(R.id.trade_pad_button_sell_animation));
            zeit = ((TextView) findViewById(R.id.trade_pad_zeit));
            ((QuotesRefreshObservableImpl_) refreshQuotes).afterSetContentView_();
            ((DataStatic_) data).afterSetContentView_();
            ((DataDynamic_) dynData).afterSetContentView_();
        }
    }

    /**
     * Casts unconditionally, so a context that is not an Activity throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The screen field is filled only for a TradePadActivity; other contexts leave it null.
        if (context_ instanceof TradePadActivity) {
            context = ((TradePadActivity) context_);
        }
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        dynData = DataDynamic_.getInstance_(context_);
    }

    public static TradePadQuotesAdapter_ getInstance_(Context context) {
        return new TradePadQuotesAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onDataUpdated() {
        // Runs the base update later on handler_'s thread; a runtime exception is logged rather
        // than propagated, so a failed update only skips that tick.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TradePadQuotesAdapter_.super.onDataUpdated();
                } catch (RuntimeException e) {
                    Log.e("TradePadQuotesAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
