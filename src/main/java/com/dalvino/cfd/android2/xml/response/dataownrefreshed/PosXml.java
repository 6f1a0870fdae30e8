/*
 * Maps one Pos element describing an open position. Required attributes give the instrument,
 * volume, average open price, market price, value, P&L and margin, and optional child elements
 * follow. Simple fills it through the no-argument constructor, and DataOwnRefreshedXml collects
 * these in its RespOpenPositions list.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import com.dalvino.cfd.android2.xml.request.dataownmodify.FEQuoteXml;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Pos", strict = false)
public class PosXml {

    @Attribute(name = "instID")
    private String instrumentID;

    /**
     * Primitive int: required and must parse as a whole number; the sign is passed through
     * unchanged.
     */
    @Attribute(name = "vol")
    private int volume;

    /**
     * The required Double attributes from avgOPx through margin must all be present, or the read
     * fails.
     */
    @Attribute(name = "avgOPx")
    private Double averageOpenPrice;

    @Attribute(name = "mrktPx")
    private Double marketPrice;

    @Attribute(name = "posVal")
    private Double positionVal;

    @Attribute(name = "posPnL")
    private Double positionPnL;

    @Attribute(name = "margin")
    private Double margin;

    /**
     * Inline list: FifoEl elements appear directly under Pos with no wrapper. Simple creates the
     * declared ArrayList, and the field stays null when no FifoEl is present.
     */
    @ElementList(name = "FifoEl", required = false, inline = true)
    private ArrayList<FifoElXml> fifoElements;

    /**
     * The trailing stop, stop loss and take profit children are each optional and stay null when
     * absent.
     */
    @Element(name = "TrailingStopPriceChange", required = false)
    private TrailingStopPriceChangeXml trailingStopPriceChange;

    @Element(name = "StopLoss", required = false)
    private StopLossXml stopLoss;

    @Element(name = "TakeProfit", required = false)
    private TakeProfitXml takeProfit;

    /**
     * The Quote child maps to FEQuoteXml from the request package; the field name feQuote differs
     * from the element name Quote.
     */
    @Element(name = "Quote", required = false)
    private FEQuoteXml feQuote;

    public PosXml() {
        // Required for simple
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public Double getAverageOpenPrice() {
        return averageOpenPrice;
    }

    public void setAverageOpenPrice(Double averageOpenPrice) {
        this.averageOpenPrice = averageOpenPrice;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Double getPositionVal() {
        return positionVal;
    }

    public void setPositionVal(Double positionVal) {
        this.positionVal = positionVal;
    }

    public Double getPositionPnL() {
        return positionPnL;
    }

    public void setPositionPnL(Double positionPnL) {
        this.positionPnL = positionPnL;
    }

    public Double getMargin() {
        return margin;
    }

    public void setMargin(Double margin) {
        this.margin = margin;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; null when the
     * position had no FifoEl entries.
     */
    public ArrayList<FifoElXml> getFifoElements() {
        return fifoElements;
    }

    public void setFifoElements(ArrayList<FifoElXml> fifoElements) {
        this.fifoElements = fifoElements;
    }

    public TrailingStopPriceChangeXml getTrailingStopPriceChange() {
        return trailingStopPriceChange;
    }

    public void setTrailingStopPriceChange(TrailingStopPriceChangeXml trailingStopPriceChange) {
        this.trailingStopPriceChange = trailingStopPriceChange;
    }

    public StopLossXml getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(StopLossXml stopLoss) {
        this.stopLoss = stopLoss;
    }

    public TakeProfitXml getTakeProfit() {
        return takeProfit;
    }

    public void setTakeProfit(TakeProfitXml takeProfit) {
        this.takeProfit = takeProfit;
    }

    public FEQuoteXml getFeQuote() {
        return feQuote;
    }

    public void setFeQuote(FEQuoteXml feQuote) {
        this.feQuote = feQuote;
    }
}
