/*
 * Keeps one of five instrument buttons highlighted as the trade pad's selected instrument. Each
 * click handler, and initAdapter, passes an instrument to changeSelectedButton. That method asks
 * the TradePadActivity in context to switch, and only if the switch is accepted does it restore
 * the previous button's background and mark the new one. getButtonFor maps an instrument to its
 * TextView, and setSelected and setDeselected choose the background, with SP500 getting the
 * "_last" variant of each drawable. The five views and context must be injected before any of
 * these methods run, because each one uses them directly.
 */
package com.dalvino.cfd.android2.ui.tradepad.horizontal;

import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.tradepad.EnumTradePadInstruments;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class TradePadInstrumentButtonsManager
{
    private static final Logger LOG = LoggerFactory.getLogger(TradePadInstrumentButtonsManager.class.getSimpleName());

    @ViewById(R.id.trade_pad_button_sp500)
    protected TextView buttonSp500;

    @ViewById(R.id.trade_pad_button_eurusd)
    protected TextView buttonEurusd;

    @ViewById(R.id.trade_pad_button_de30)
    protected TextView buttonDe30;

    @ViewById(R.id.trade_pad_button_rohol)
    protected TextView buttonRohol;

    @ViewById(R.id.trade_pad_button_gold)
    protected TextView buttonGold;

    @RootContext
    protected TradePadActivity context;

    /**
     * Null until the first accepted change, which is why changeSelectedButton checks it before
     * deselecting.
     */
    private EnumTradePadInstruments currentlySelectedInstrument;

    /**
     * Makes EURUSD the starting selection; if the activity rejects it, no button is highlighted
     * until a later click is accepted.
     */
    public void initAdapter()
    {
        changeSelectedButton(EnumTradePadInstruments.EURUSD);
    }

    @Click(R.id.trade_pad_button_eurusd)
    protected void onClickEurusd()
    {
        changeSelectedButton(EnumTradePadInstruments.EURUSD);
    }

    @Click(R.id.trade_pad_button_de30)
    protected void onClickDe30()
    {
        changeSelectedButton(EnumTradePadInstruments.DE30);
    }

    @Click(R.id.trade_pad_button_gold)
    protected void onClickGold()
    {
        changeSelectedButton(EnumTradePadInstruments.GC0Y);
    }

    @Click(R.id.trade_pad_button_rohol)
    protected void onClickRohol()
    {
        changeSelectedButton(EnumTradePadInstruments.EB0Y);
    }

    @Click(R.id.trade_pad_button_sp500)
    protected void onClickSp500()
    {
        changeSelectedButton(EnumTradePadInstruments.SP500);
    }

    private void changeSelectedButton(EnumTradePadInstruments selectedInstrument)
    {
        // The highlight moves only if the activity accepts the change. On false, the old button
        // stays selected and currentlySelectedInstrument keeps its value.
        if (context.setCurrentInstrument(selectedInstrument))
        {
            // On the first accepted change there is no earlier button to reset.
            if (currentlySelectedInstrument != null)
            {
                setDeselected(currentlySelectedInstrument);
            }

            setSelected(selectedInstrument);
            currentlySelectedInstrument = selectedInstrument;
        }
    }

    private void setDeselected(EnumTradePadInstruments instrument)
    {
        TextView button = getButtonFor(instrument);

        // SP500 uses the "_last" form of the plain bar background, and every other instrument uses
        // the ordinary one; setSelected mirrors this with the selected drawables.
        switch(instrument)
        {
            case SP500:
                button.setBackgroundResource(R.drawable.tradepad_chart_bar_instr_last);
                break;
            default:
                button.setBackgroundResource(R.drawable.tradepad_chart_bar_instr);
        }
    }

    private void setSelected(EnumTradePadInstruments instrument)
    {
        TextView button = getButtonFor(instrument);

        switch(instrument)
        {
            case SP500:
                button.setBackgroundResource(R.drawable.tradepad_chart_bar_selected_last);
                break;
            default:
                button.setBackgroundResource(R.drawable.tradepad_chart_bar_selected);
        }
    }

    private TextView getButtonFor(EnumTradePadInstruments instrument)
    {
        // buttonEurusd is the fallback: the switch has no EURUSD case, so EURUSD and any constant
        // without a case return this button.
        TextView button = buttonEurusd;

        switch(instrument)
        {

            case SP500:
                button = buttonSp500;
                break;
            case DE30:
                button = buttonDe30;
                break;
            case EB0Y:
                button = buttonRohol;
                break;
            case GC0Y:
                button = buttonGold;
                break;
        }
        return button;
    }
}
