/*
 * Holds session-static reference data: the general static response, the user's own static
 * response, instruments keyed by ID, the watchlist and sorted hot stocks. update must run first.
 * It stores both responses, rebuilds the instrument map, joining each instrument with its optional
 * Flatex entry and the margin values from the matching trading parameter, then rebuilds the
 * watchlist from the user's watch list IDs. Most getters go through checkDataLoaded, so calling
 * them before update, or after clear, throws IllegalStateException.
 */
package com.dalvino.cfd.android2.data;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.parser.FlatexHotStock;
import com.dalvino.cfd.android2.parser.FlatexInstrument;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.xml.request.InstXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.CalendarXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.ClassXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.DataGenStaticXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.EnumSystemParamKey;
import com.dalvino.cfd.android2.xml.response.datagenstatic.InstrumentXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.MarketXml;
import com.dalvino.cfd.android2.xml.response.datagenstatic.SystemParamXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.ClientInfoXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.DataOwnStaticXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.UserParamXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EBean(scope = Scope.Singleton)
public class DataStatic {
    private DataGenStaticXml staticData;
    private DataOwnStaticXml userData;
    private List<FlatexHotStock> flatexHotStocks;

    private final Map<String, Instrument> instruments = new HashMap<String, Instrument>();
    private final List<Instrument> watchlist = new ArrayList<Instrument>();
    /**
     * Client order ID counter. It starts at 1 and is not reset by clear.
     */
    private long ordIdUsr = 1;


    /**
     * Post-increment: the first call returns 1, the next 2, and so on.
     */
    public long getOrdIdUsr() {
        return ordIdUsr++;
    }

    /**
     * Both XML responses are required, otherwise IllegalArgumentException is thrown. The two
     * Flatex lists may be null.
     */
    public synchronized void update(DataGenStaticXml dataStatic, DataOwnStaticXml ownStatic,
                                    List<FlatexInstrument> flatexInstruments, List<FlatexHotStock> flatexHotStocks) {
        if (dataStatic == null || ownStatic == null) {
            throw new IllegalArgumentException();
        }
        this.staticData = dataStatic;
        // userData must be assigned before the instrument loop, because
        // getTradingParamByInstrument runs checkDataLoaded and reads userData.getTradingParams().
        this.userData = ownStatic;

        // Clearing first ensures that instruments absent from the new data do not survive.
        instruments.clear();
        Double marginCoef;
        Double marginPct;

        // Indexes Flatex instruments by ID; if an ID appears twice, the later entry wins.
        Map<String, FlatexInstrument> flatexInstrumentsMap = new HashMap<String, FlatexInstrument>();
        if (flatexInstruments != null) {
            for (FlatexInstrument flatexInstrument : flatexInstruments) {
                flatexInstrumentsMap.put(flatexInstrument.getInstId(), flatexInstrument);
            }
        }


        for (InstrumentXml instrumentXml : dataStatic.getInstruments()) {
            final TradingParamXml tradingParam = getTradingParamByInstrument(instrumentXml.getInstrumentID());
            if (tradingParam == null) {
                marginCoef = null;
                marginPct = null;
            } else {
                marginCoef = tradingParam.getMrgCoef();
                marginPct = tradingParam.getMarginPct();
            }

            // The Flatex entry and the margin values are null when there is no match for this
            // instrument.
            instruments.put(instrumentXml.getInstrumentID(),
                    new Instrument(instrumentXml, flatexInstrumentsMap.get(instrumentXml.getInstrumentID()), marginCoef, marginPct));
        }
        watchlist.clear();

        // Each watch list ID is resolved to an Instrument, and duplicates are skipped. An ID with
        // no instrument resolves to null, which is likewise added at most once.
        for (InstXml instXml : ownStatic.getWatchList()) {
            final Instrument instrument = instruments.get(instXml.getInstID());
            if (!watchlist.contains(instrument)) {
                watchlist.add(instrument);
            }
        }

        if(flatexHotStocks!=null){
            // Sorts the caller's list in place using the natural ordering of FlatexHotStock.
            Collections.sort(flatexHotStocks);
        }

        this.flatexHotStocks=flatexHotStocks;
    }


    private void checkDataLoaded() {
        if (staticData == null || userData == null) {
            throw new IllegalStateException("DataStatic not loaded! Set it first with update()");
        }
    }

    public DataGenStaticXml getStaticData() {
        return staticData;
    }

    public DataOwnStaticXml getUserData() {
        return userData;
    }

    public ClientInfoXml getUserClientInfo() {
        checkDataLoaded();
        return userData.getClientInfo();
    }

    public List<UserParamXml> getUserParams() {
        checkDataLoaded();
        return userData.getUserParams();
    }

    /**
     * This method and getInstrumentsFromWatchlist return the same live list, so changes made
     * through add and remove are visible to every holder.
     */
    public List<Instrument> getUserWatchList() {
        return watchlist;
    }

    public void addInstrumentToWatchlist(Instrument i) {
        watchlist.add(i);
    }

    public void removeInstrumentFromWatchlist(Instrument i) {
        watchlist.remove(i);
    }

    public List<Instrument> getInstrumentsFromWatchlist() {
        return watchlist;
    }

    public List<TradingParamXml> getTradingParams() {
        checkDataLoaded();
        return userData.getTradingParams();
    }

    public List<ClassXml> getClassification() {
        checkDataLoaded();
        return staticData.getClassification();
    }

    /**
     * Returns the map's live values view, which reflects the next update or clear.
     */
    public Collection<Instrument> getInstruments() {
        checkDataLoaded();
        return instruments.values();
    }

    public Instrument getInstrumentById(String instrumentId) {
        if (instrumentId == null) {
            return null;
        }
        return instruments.get(instrumentId);
    }

    public List<SystemParamXml> getSystemParams() {
        checkDataLoaded();
        return staticData.getSystemParams();
    }


    public List<MarketXml> getMarkets() {
        checkDataLoaded();
        return staticData.getMarkets();
    }

    public List<CalendarXml> getCalendars() {
        checkDataLoaded();
        return staticData.getCalendars();
    }

    public List<FlatexHotStock> getFlatexHotStocks() {
        return flatexHotStocks;
    }

    /**
     * Returns the first matching value parsed as an Integer, e.g. the string "30" gives 30, and
     * returns -1 when the key is absent. A non-numeric value throws NumberFormatException.
     */
    public Integer getSystemParam(EnumSystemParamKey key) {
        for (SystemParamXml param : getSystemParams()) {
            if (param.getKey().equals(key)) {
                return Integer.valueOf(param.getValue());
            }
        }
        return -1;
    }

    /**
     * instrumentId must not be null because equals is called on it. Returns null if no trading
     * parameter matches.
     */
    public TradingParamXml getTradingParamByInstrument(String instrumentId) {
        for (TradingParamXml tradingParam : getTradingParams()) {
            if (instrumentId.equals(tradingParam.getInstID())) {
                return tradingParam;
            }
        }
        return null;
    }

    /**
     * Only the two responses and the instrument map are reset; the watchlist, hot stocks and order
     * ID counter keep their values.
     */
    public synchronized void clear() {
        staticData = null;
        userData = null;
        instruments.clear();
    }

}
