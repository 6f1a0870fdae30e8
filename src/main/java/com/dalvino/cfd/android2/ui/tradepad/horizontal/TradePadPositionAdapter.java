/*
 * Shows the open position for the trade pad's current instrument: margin, absolute volume, a long
 * or short icon, the profit-and-loss value with colour and animation, and a risk level pushed to
 * the activity. The adapter observes the open-positions refresher. Each onDataUpdated searches
 * dynData's open positions for the current instrument's id and either fills the views or, when a
 * shown position disappears, resets them through setDefaultValues. setCurrentInstrument and
 * setPositionWasClosed set the flags that decide whether an update is applied. continueRefreshing
 * attaches or detaches the observer and starts or stops the refresher together.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.ColorRes;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.refresh.impl.OpenPositionsRefreshObservableImpl;
import com.dalvino.cfd.android2.ui.tradepad.EnumTradePadInstruments;
import com.dalvino.cfd.android2.xml.request.dataownmodify.FEQuoteXml;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.PosXml;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

@EBean
public class TradePadPositionAdapter implements RefreshObserver
{
    @ViewById(R.id.trade_pad_long_icon)
    ImageView longIcon;

    @ViewById(R.id.trade_pad_position_guv)
    RelativeLayout positionGuvLayout;
    @ViewById(R.id.trade_pad_position_guv_transparent_text_left)
    TextView guvTransparentTextLeft;
    @ViewById(R.id.trade_pad_position_guv_number)
    TextView positionGuvNumber;
    @ViewById(R.id.trade_pad_position_guv_transparent_text_right)
    TextView guvTransparentTextRight;

    @ColorRes(R.color.instrument_panel_position_green_quote_bg)
    int transparentTextGreenColor;
    @ColorRes(R.color.instrument_panel_position_red_quote_bg)
    int transparentTextRedColor;

    @ViewById(R.id.trade_pad_bestand_number)
    TextView positionBestandTextView;
    @ViewById(R.id.trade_pad_short_icon)
    ImageView shortIcon;

    @ViewById(R.id.trade_pad_position_margin)
    TextView positionMarginTextView;
    @RootContext
    protected TradePadActivity context;

    @Bean
    protected DataDynamic dynData;

    @Bean
    protected OpenPositionsRefreshObservableImpl refreshPosition;

    @Bean
    protected DataStatic data;

    private EnumTradePadInstruments currentInstrument;
    private FEQuoteXml currentFEQuote;
    private Double positionMargin;
    // Aktuelles Guv der gerade aktiven Position
    private Double positionGuv = Double.MAX_VALUE;
    /**
     * The sign carries the direction: negative shows the short icon, positive the long icon, zero
     * neither.
     */
    private Integer quantity = 0;

    // True wenn die Position beendet wurde
    private boolean positionWasClosed = false;
    /**
     * Set once a matching position has been seen, so a later update without one can tell a
     * vanished position from one that never existed.
     */
    private boolean positionIsOpen = false;

    public Double getPositionMargin()
    {
        return positionMargin;
    }

    public Integer getQuantity()
    {
        return quantity;
    }

    public FEQuoteXml getCurrentFEQuote()
    {
        return currentFEQuote;
    }

    public boolean isPositionWasClosed()
    {
        return positionWasClosed;
    }

    /**
     * true also clears positionIsOpen; false leaves it unchanged and lets onDataUpdated apply
     * updates again.
     */
    public void setPositionWasClosed(boolean positionWasClosed)
    {
        this.positionWasClosed = positionWasClosed;
        if (positionWasClosed)
        {
            this.positionIsOpen = false;
        }
    }

    public boolean isPositionOpen()
    {
        return positionIsOpen;
    }

    /**
     * Runs after the views are bound, so the updates it starts find the views in place.
     */
    @AfterViews
    protected void initAdapter()
    {
        refreshPosition.addObserver(this);
        refreshPosition.goOn(true);
    }

    /**
     * Resetting positionGuv to MAX_VALUE makes the next real PnL count as changed and be redrawn.
     * positionMargin and currentFEQuote keep their last values, so their getters still return
     * them.
     */
    @UiThread
    public void setDefaultValues()
    {
        positionGuvLayout.setBackgroundResource(R.drawable.tradepad_guv_gray);
        positionGuvNumber.setText(R.string.tradepad_default_guv);

        guvTransparentTextLeft.setVisibility(View.INVISIBLE);
        guvTransparentTextRight.setVisibility(View.INVISIBLE);

        positionGuv = Double.MAX_VALUE;

        longIcon.setVisibility(View.INVISIBLE);
        shortIcon.setVisibility(View.INVISIBLE);

        positionMarginTextView.setText(R.string.tradepad_default_number);

        positionBestandTextView.setText(R.string.tradepad_default_bestand);

        quantity = 0;
        context.setRiskLevel(0);
    }

    /**
     * Clears both flags and shows defaults; the next update fills in the new instrument's
     * position, if there is one.
     */
    public void setCurrentInstrument(EnumTradePadInstruments currentInstrument)
    {
        this.currentInstrument = currentInstrument;
        positionIsOpen = false;
        positionWasClosed = false;

        setDefaultValues();

    }

    @Override
    @UiThread
    public void onDataUpdated()
    {
        // After a close, updates are ignored until setCurrentInstrument or
        // setPositionWasClosed(false) clears the flag.
        if (positionWasClosed || currentInstrument == null)
            return;

        PosXml position = null;
        List<PosXml> positions = dynData.getOpenPositions();

        // The first position whose instrument id matches is used.
        for (PosXml p : positions)
        {
            if (p.getInstrumentID().equals(currentInstrument.getInstrumentID()))
            {
                position = p;
                break;
            }
        }

        // Apparently there is no position for this instrument...
        if (position == null)
        {

            // Only a position that was being shown triggers a reset, so repeated updates with no
            // position leave the defaults alone.
            if (positionIsOpen)
            {
                positionIsOpen = false;
                positionWasClosed = false;

                setDefaultValues();
            }
            return;
        }

        positionIsOpen = true;
        currentFEQuote = position.getFeQuote();

        // Two decimals, e.g. 12.5 gives "12.50" and -3.456 gives "-3.46".
        NumberFormat numberFormat = new DecimalFormat("0.00");

        // Margin
        positionMargin = position.getMargin();
        positionMarginTextView.setText(numberFormat.format(positionMargin));

        // Bestand: Volume
        quantity = position.getVolume();
        // Shows the size without its sign; for example, -5 displays as "5" and the short icon
        // marks the direction.
        positionBestandTextView.setText(Integer.toString(Math.abs(quantity)));

        // visibility of long/short-icons
        shortIcon.setVisibility(View.INVISIBLE);
        longIcon.setVisibility(View.INVISIBLE);
        if (quantity < 0)
        {
            shortIcon.setVisibility(View.VISIBLE);
        }
        else if (quantity > 0)
        {
            longIcon.setVisibility(View.VISIBLE);
        }

        Double oldPositionGuv = positionGuv;
        positionGuv = position.getPositionPnL();

        // Redraws only when the PnL changed. If two updates both report 12.5, the second skips
        // this block, so the animation does not replay.
        if (oldPositionGuv.compareTo(positionGuv) != 0)
        {
            guvTransparentTextLeft.setVisibility(View.VISIBLE);
            guvTransparentTextRight.setVisibility(View.VISIBLE);

            // Zero counts as a gain: green colours and "+0.00".
            if (positionGuv < 0)
            {
                positionGuvLayout.setBackgroundResource(R.drawable.tradepad_guv_red);
                guvTransparentTextLeft.setTextColor(transparentTextRedColor);
                guvTransparentTextRight.setTextColor(transparentTextRedColor);
            }
            else
            {
                positionGuvLayout.setBackgroundResource(R.drawable.tradepad_guv_green);
                guvTransparentTextLeft.setTextColor(transparentTextGreenColor);
                guvTransparentTextRight.setTextColor(transparentTextGreenColor);
            }

            positionGuvNumber.setText(numberFormat.format(positionGuv));
            if (positionGuv >= 0)
            {
                // Negative values already carry "-" from the formatter, so only zero or positive
                // values get a "+".
                positionGuvNumber.setText("+" + positionGuvNumber.getText());
            }

            // Skips the animation while the activity's middle button is counting, and when the PnL
            // is exactly 0.0.
            if (!context.isBtnMiddleCounting())
            {
                if (positionGuv != 0.0)
                {
                    Animation animation =
                            AnimationUtils.loadAnimation(context, R.anim.scale);
                    positionGuvNumber.startAnimation(animation);
                }
            }
        }

        // Calculate risk
        Double cash = dynData.getRespAccountInfo().getFreeCash();
        // Risk is margin as a percentage of free cash. For example, margin 250 and free cash 1000
        // give 25. At zero free cash the level keeps its last value.
        if (positionMargin != null && cash != 0.0)
        {
            Double risk = positionMargin / cash * 100;
            // Math.round of a double returns a long, hence the cast to int.
            context.setRiskLevel((int) Math.round(risk));
        }
    }

    public void stopAnimatingMiddleButton()
    {
        positionGuvNumber.clearAnimation();
    }

    /**
     * Adds or removes this observer and passes the same flag to goOn, so observing and refreshing
     * switch on and off together.
     */
    public void continueRefreshing(boolean refresh)
    {
        if (refresh)
        {
            refreshPosition.addObserver(this);
        }
        else
        {
            refreshPosition.removeObserver(this);
        }

        refreshPosition.goOn(refresh);
    }
}
