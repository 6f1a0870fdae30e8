package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.dalvino.cfd.android2.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class represents the panel where the user can select the leverage.
 */
@EViewGroup(R.layout.tradepad_leverage_panel)
public class TradePadLeveragePanel extends LinearLayout
{
    /**
     * In milliseconds, as Timer.schedule expects.
     */
    private static final long LEVERAGE_PANEL_SHOW_TIME = 3000;

    private Timer visibilityTimer;

    public TradePadLeveragePanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Show the leverage panel and start the timer to notice when it has to be hidden
     */
    public void setTemporaryVisibility()
    {
        setVisibility(View.VISIBLE);
        // Cancels any running countdown first, so repeated calls restart the 3 seconds instead of
        // hiding early.
        stopVisibilityTimer();

        // A cancelled Timer cannot be scheduled again, so each call needs a new one. The task ends
        // its own timer, not a newer one that a later call has stored in the field.
        final Timer timer = new Timer();
        visibilityTimer = timer;
        visibilityTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer's own thread. hidePanel is @UiThread, so the visibility change
                // is posted to the UI thread.
                hidePanel();
                timer.cancel();
            }
        }, LEVERAGE_PANEL_SHOW_TIME); // give the user 3 seconds to change the leverage
    }

    /**
     * Stops the timer if it isn't already stopped.
     */
    public void stopVisibilityTimer()
    {
        if (visibilityTimer != null)
        {
            // Cancelling an already cancelled Timer does nothing, so this may be called
            // repeatedly.
            visibilityTimer.cancel();
            visibilityTimer.purge();
        }
    }

    @UiThread
    protected void hidePanel()
    {
        setVisibility(View.GONE);
    }

    /**
     * Called when someone selects a leverage.
     * Also stops the visibility timer.
     * @param view Ignore this value
     */
    public void onLeveragePanelClick(View view)
    {
        stopVisibilityTimer();
    }
}
