/*
 * Extends the instrument finder so that it is bound to an Android Context. It fetches the
 * DataStatic instance for that context and builds the tree right away. It rebuilds the tree on
 * each rebind, so the tree reflects the data at that moment.
 */
package com.dalvino.cfd.android2.ui.instruments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dalvino.cfd.android2.data.DataStatic_;

public final class InstrumentFinderImpl_
    extends InstrumentFinderImpl
{

    private Context context_;

    private InstrumentFinderImpl_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((DataStatic_) db).afterSetContentView_();
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // db must be assigned before setup runs, because setup reads it.
        db = DataStatic_.getInstance_(context_);
        setup();
    }

    public static InstrumentFinderImpl_ getInstance_(Context context) {
        return new InstrumentFinderImpl_(context);
    }

    /**
     * Swaps the context, fetches DataStatic again and rebuilds the whole tree.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
