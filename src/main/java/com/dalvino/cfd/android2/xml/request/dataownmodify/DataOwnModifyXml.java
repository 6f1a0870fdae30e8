/*
 * Builds the DataOwnModify request body for the Simple XML framework, holding one of five
 * payloads: a saved watch list, a position close, an order cancel, an order modify or an order
 * create. Each constructor fills exactly one field and leaves the other four null. Every child is
 * optional, so Simple writes only the non-null ones when the object is serialized. The getters
 * return whichever payload was set, and toString joins the non-null parts for logging.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import com.dalvino.cfd.android2.xml.request.InstXml;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "DataOwnModify")
public class DataOwnModifyXml {
    /**
     * WatchListSave
     */
    @ElementList(required = false, name = "WatchListSave")
    private ArrayList<InstXml> watchListSave;
    /**
     * PositionClose Element
     */
    @Element(required = false, name = "PositionClose")
    private PositionCloseXml positionClose;
    /**
     * OrderCancel Element
     */
    @Element(required = false, name = "OrderCancel")
    private OrderCancelXml orderCancel;
    /**
     * OrderModify Element
     */
    @Element(required = false, name = "OrderModify")
    private OrderModifyXml orderModify;
    /**
     * OrderCreate Element
     */
    @Element(required = false, name = "OrderCreate")
    private OrderCreateXml orderCreate;

    public DataOwnModifyXml(ArrayList<InstXml> watchListSave) {
        this.watchListSave = watchListSave;
    }

    public DataOwnModifyXml(PositionCloseXml positionClose) {
        this.positionClose = positionClose;
    }

    public DataOwnModifyXml(OrderCancelXml orderCancel) {
        this.orderCancel = orderCancel;
    }

    public DataOwnModifyXml(OrderModifyXml orderModify) {
        this.orderModify = orderModify;
    }

    public DataOwnModifyXml(OrderCreateXml orderCreate) {
        this.orderCreate = orderCreate;
    }

    public ArrayList<InstXml> getWatchListSave() {
        return watchListSave;
    }

    public PositionCloseXml getPositionClose() {
        return positionClose;
    }

    public OrderCancelXml getOrderCancel() {
        return orderCancel;
    }

    public OrderModifyXml getOrderModify() {
        return orderModify;
    }

    public OrderCreateXml getOrderCreate() {
        return orderCreate;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataOwnModifyXml:");

        sb.append(" \n ");
        // Each watch-list entry gets a trailing comma. The other payloads are appended with no
        // separator, which reads cleanly because a constructor sets only one of them.
        if (watchListSave != null) {
            for (InstXml instXml : watchListSave) {
                sb.append(instXml.toString());
                sb.append(", ");
            }
        }

        if (positionClose != null) {
            sb.append(positionClose.toString());
        }

        if (orderCancel != null) {
            sb.append(orderCancel.toString());
        }

        if (orderModify != null) {
            sb.append(orderModify.toString());
        }

        if (orderCreate != null) {
            sb.append(orderCreate.toString());
        }

        return sb.toString();
    }

}
