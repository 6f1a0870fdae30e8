/*
 * Root of a DataGenStatic response. Simple reads the seqNum attribute and five wrapper elements
 * into this bean through the no-argument constructor, each wrapper holding a list of ClassXml,
 * InstrumentXml, SystemParamXml, MarketXml or CalendarXml entries. Unknown content is skipped
 * because the root is not strict.
 */
package com.dalvino.cfd.android2.xml.response.datagenstatic;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DataGenStatic", strict = false)
public class DataGenStaticXml {

    /**
     * No name is given, so Simple looks for an attribute called seqNum; it is required and must
     * parse as an int.
     */
    @Attribute()
    private int seqNum;

    /**
     * Each of the five lists is required by default, so a response that lacks any wrapper element
     * fails to deserialize instead of leaving the field null.
     */
    @ElementList(name = "Classification")
    private List<ClassXml> classification;

    @ElementList(name = "Instruments")
    private List<InstrumentXml> instruments;

    @ElementList(name = "SystemParams")
    private List<SystemParamXml> systemParams;

    @ElementList(name = "Markets")
    private List<MarketXml> markets;

    @ElementList(name = "Calendars")
    private List<CalendarXml> calendars;

    public DataGenStaticXml() {
        // Required for simple
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public List<ClassXml> getClassification() {
        return classification;
    }

    public void setClassification(List<ClassXml> classification) {
        this.classification = classification;
    }

    public List<InstrumentXml> getInstruments() {
        return instruments;
    }

    public void setInstruments(List<InstrumentXml> instruments) {
        this.instruments = instruments;
    }

    public List<SystemParamXml> getSystemParams() {
        return systemParams;
    }

    public void setSystemParams(List<SystemParamXml> systemParams) {
        this.systemParams = systemParams;
    }

    public List<MarketXml> getMarkets() {
        return markets;
    }

    public void setMarkets(List<MarketXml> markets) {
        this.markets = markets;
    }

    public List<CalendarXml> getCalendars() { return calendars; }

    public void setCalendars(List<CalendarXml> calendars) { this.calendars = calendars; }
}
