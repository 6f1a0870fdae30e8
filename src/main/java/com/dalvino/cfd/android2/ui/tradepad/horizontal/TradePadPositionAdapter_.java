/*
 * Wires up TradePadPositionAdapter. init_ reads the two text colours from resources, sets the
 * TradePadActivity root when the Context is one, and fetches the DataDynamic_,
 * OpenPositionsRefreshObservableImpl_ and DataStatic_ instances. afterSetContentView_ looks up the
 * eight views, forwards afterSetContentView_ to the three beans, and only then calls initAdapter,
 * so the refresher starts after the views exist. onDataUpdated and setDefaultValues are overridden
 * to post the parent's code to handler_, which logs any RuntimeException instead of throwing.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic_;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl_;

public final class TradePadPositionAdapter_
        extends TradePadPositionAdapter {
    /**
     * Tied to the looper of the constructing thread; every posted update and reset runs there, in
     * posting order.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private TradePadPositionAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if ((context_ instanceof Activity)) {
            longIcon = ((ImageView) findViewById(R.id.trade_pad_long_icon));
            positionGuvLayout = ((RelativeLayout) findViewById(R.id.trade_pad_position_guv));
            guvTransparentTextLeft = ((TextView) findViewById(R.id.trade_pad_position_guv_transparent_text_left));
            positionGuvNumber = ((TextView) findViewById(R.id.trade_pad_position_guv_number));
            positionBestandTextView = ((TextView) findViewById(R.id.trade_pad_bestand_number));
            shortIcon = ((ImageView) findViewById(R.id.trade_pad_short_icon));
            guvTransparentTextRight = ((TextView) findViewById(R.id.trade_pad_position_guv_transparent_text_right));
            positionMarginTextView = ((TextView) findViewById(R.id.trade_pad_position_margin));
            ((DataDynamic_) this.dynData).afterSetContentView_();
            ((OpenPositionsRefreshObservableImpl_) this.refreshPosition).afterSetContentView_();
            ((DataStatic_) this.data).afterSetContentView_();
            // Comes last because it registers the observer and starts refreshing, and the updates
            // that follow need the views and beans set up above.
            initAdapter();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity activity = (Activity) context_;
        }
        // Needs a non-null Context; the colours are read again on each rebind.
        Resources resources_ = context_.getResources();
        transparentTextRedColor = resources_.getColor(R.color.instrument_panel_position_red_quote_bg);
        transparentTextGreenColor = resources_.getColor(R.color.instrument_panel_position_green_quote_bg);
        if ((context_ instanceof TradePadActivity)) {
            context = ((TradePadActivity) context_);
        }
        // rebind reruns these lookups, so the beans follow the new Context.
        dynData = DataDynamic_.getInstance_(context_);
        refreshPosition = OpenPositionsRefreshObservableImpl_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
    }

    public static TradePadPositionAdapter_ getInstance_(Context context) {
        return new TradePadPositionAdapter_(context);
    }

    /**
     * Refreshes the Context, colours, root and beans only; views and the observer registration
     * made in afterSetContentView_ stay as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The update runs later on handler_'s thread and reads the adapter's state as it is at that
     * point, not at posting time.
     */
    public void onDataUpdated() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    TradePadPositionAdapter_.super.onDataUpdated();
                } catch (RuntimeException e) {
                    Log.e("TradePadPositionAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void setDefaultValues() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    TradePadPositionAdapter_.super.setDefaultValues();
                } catch (RuntimeException e) {
                    Log.e("TradePadPositionAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
