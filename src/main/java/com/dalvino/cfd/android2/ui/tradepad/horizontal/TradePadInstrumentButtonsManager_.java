/*
 * Supplies the injection that TradePadInstrumentButtonsManager declares by annotations.
 * getInstance_ builds it from a Context, and init_ stores that Context as the TradePadActivity
 * root when it is one. afterSetContentView_ must be called once the activity's layout is set: it
 * looks up the five buttons by id and attaches click listeners that forward to the matching
 * onClick methods. rebind swaps the Context and reruns only init_, so views and listeners stay as
 * the last afterSetContentView_ call left them.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvino.cfd.android2.R;

public final class TradePadInstrumentButtonsManager_
        extends TradePadInstrumentButtonsManager {
    private Context context_;

    private TradePadInstrumentButtonsManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Does nothing unless context_ is an Activity. Called before the layout is set, the lookups
     * would return null views and no listeners would be attached.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            buttonDe30 = ((TextView) findViewById(R.id.trade_pad_button_de30));
            buttonRohol = ((TextView) findViewById(R.id.trade_pad_button_rohol));
            buttonSp500 = ((TextView) findViewById(R.id.trade_pad_button_sp500));
            buttonEurusd = ((TextView) findViewById(R.id.trade_pad_button_eurusd));
            buttonGold = ((TextView) findViewById(R.id.trade_pad_button_gold));
            {
                // A listener is attached only if the view exists, so a layout without this button
                // skips it instead of throwing, though the matching field is then null.
                View view = findViewById(R.id.trade_pad_button_sp500);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            TradePadInstrumentButtonsManager_.this.onClickSp500();
                        }
                    });
                }
            }
            {
                View view = findViewById(R.id.trade_pad_button_eurusd);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            TradePadInstrumentButtonsManager_.this.onClickEurusd();
                        }
                    });
                }
            }
            {
                View view = findViewById(R.id.trade_pad_button_de30);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            TradePadInstrumentButtonsManager_.this.onClickDe30();
                        }
                    });
                }
            }
            {
                View view = findViewById(R.id.trade_pad_button_rohol);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            TradePadInstrumentButtonsManager_.this.onClickRohol();
                        }
                    });
                }
            }
            {
                View view = findViewById(R.id.trade_pad_button_gold);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            TradePadInstrumentButtonsManager_.this.onClickGold();
                        }
                    });
                }
            }
        }
    }

    /**
     * Casts context_ to Activity, so a non-Activity Context throws ClassCastException here;
     * afterSetContentView_ checks the type before calling.
     */
    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if ((context_ instanceof Activity)) {
            Activity context_ = (Activity) this.context_;
        }
        // If the Context is not a TradePadActivity, context keeps its old value (null on first
        // construction), and changeSelectedButton needs it set.
        if ((context_ instanceof TradePadActivity)) {
            context = ((TradePadActivity) context_);
        }
    }

    public static TradePadInstrumentButtonsManager_ getInstance_(Context context) {
        return new TradePadInstrumentButtonsManager_(context);
    }

    /**
     * Only the Context and root are refreshed; views found by an earlier afterSetContentView_ are
     * not looked up again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
