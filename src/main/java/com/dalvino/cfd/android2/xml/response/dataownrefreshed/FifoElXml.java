/*
 * Maps one FifoEl element, which PosXml collects inline. All four attributes are required, so a
 * missing one fails the read.
 */
package com.dalvino.cfd.android2.xml.response.dataownrefreshed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "FifoEl", strict = false)
public class FifoElXml {

    /**
     * The field name differs from the XML name tmstamp; the text is kept unparsed.
     */
    @Attribute(name = "tmstamp")
    private String timestamp;

    /**
     * Boxed Double but required, so after a successful read it holds a parsed number rather than
     * null.
     */
    @Attribute(name = "posPnL")
    private Double positionPnL;

    @Attribute(name = "trdPx")
    private Double tradePrice;

    /**
     * Primitive int: the text must parse as an integer.
     */
    @Attribute(name = "vol")
    private int volume;

    public FifoElXml() {
    }

    public Double getPositionPnL() {
        return positionPnL;
    }

    public void setPositionPnL(Double positionPnL) {
        this.positionPnL = positionPnL;
    }

    public Double getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(Double tradePrice) {
        this.tradePrice = tradePrice;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
