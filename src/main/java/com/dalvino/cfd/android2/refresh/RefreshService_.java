/*
 * Subclass that builds RefreshService with its beans and runs its control methods on
 * BackgroundExecutor. getInstance_ keeps a single static instance built on the application
 * context, and init_ fills every inherited bean field from the matching getInstance_ factory.
 * start, stop, pause and resume each queue a Runnable that calls the superclass method and logs
 * any RuntimeException instead of passing it on. Callers therefore return at once and never see
 * these failures.
 */
package com.dalvino.cfd.android2.refresh;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.data.DataStatic_;
import com.dalvino.cfd.android2.refresh.impl.AccountInfoRefreshObservableImpl_;
import com.dalvino.cfd.android2.refresh.impl.OpenOrdersRefreshObservableImpl_;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl_;
import com.dalvino.cfd.android2.refresh.impl.PingObservableImpl_;
import com.dalvino.cfd.android2.refresh.impl.PnLHistoryRefreshObservableImpl_;
import com.dalvino.cfd.android2.refresh.impl.QuotesRefreshObservableImpl_;
import com.dalvino.cfd.android2.util.ConfigurationImpl_;

public final class RefreshService_
    extends RefreshService
{

    private Context context_;
    /**
     * Shared by every getInstance_ call; only the first call's context is used, and later
     * arguments are ignored.
     */
    private static RefreshService_ instance_;

    private RefreshService_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to each bean's afterSetContentView_ only when context_ is an Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            (((PnLHistoryRefreshObservableImpl_) refreshPnLHistory)).afterSetContentView_();
            (((ConfigurationImpl_) configuration)).afterSetContentView_();
            (((DataStatic_) data)).afterSetContentView_();
            (((AccountInfoRefreshObservableImpl_) refreshAccountInfo)).afterSetContentView_();
            (((PingObservableImpl_) pingObservable)).afterSetContentView_();
            (((OpenOrdersRefreshObservableImpl_) refreshOpenOrders)).afterSetContentView_();
            (((OpenPositionsRefreshObservableImpl_) refreshOpenPositions)).afterSetContentView_();
            (((QuotesRefreshObservableImpl_) refreshQuotes)).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity = ((Activity) context_);
        return activity.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Every bean is fetched from its own getInstance_ with the same context, so RefreshService
        // shares these instances with anyone else who fetches them the same way.
        refreshPnLHistory = PnLHistoryRefreshObservableImpl_.getInstance_(context_);
        configuration = ConfigurationImpl_.getInstance_(context_);
        data = DataStatic_.getInstance_(context_);
        refreshAccountInfo = AccountInfoRefreshObservableImpl_.getInstance_(context_);
        pingObservable = PingObservableImpl_.getInstance_(context_);
        refreshOpenOrders = OpenOrdersRefreshObservableImpl_.getInstance_(context_);
        refreshOpenPositions = OpenPositionsRefreshObservableImpl_.getInstance_(context_);
        refreshQuotes = QuotesRefreshObservableImpl_.getInstance_(context_);
    }

    public static RefreshService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context is stored rather than the caller's context, so the singleton
            // does not hold on to the Activity that first asked for it.
            instance_ = new RefreshService_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    public void start() {
        // The caller returns as soon as the task is queued; when start actually runs depends on
        // the executor.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // The super call reaches the annotated body; calling start on this object
                    // would queue itself again forever.
                    RefreshService_.super.start();
                } catch (RuntimeException e) {
                    // Only runtime exceptions are caught; they are logged under the class tag and
                    // the caller is never told.
                    Log.e("RefreshService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same queue-and-log wrapper around resume, which switches every observable's goOn back to
     * true.
     */
    public void resume() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RefreshService_.super.resume();
                } catch (RuntimeException e) {
                    Log.e("RefreshService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same queue-and-log wrapper; stop is not ordered against a queued start beyond what
     * BackgroundExecutor guarantees.
     */
    public void stop() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RefreshService_.super.stop();
                } catch (RuntimeException e) {
                    Log.e("RefreshService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same queue-and-log wrapper around pause, which leaves the threads running but idle.
     */
    public void pause() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RefreshService_.super.pause();
                } catch (RuntimeException e) {
                    Log.e("RefreshService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
