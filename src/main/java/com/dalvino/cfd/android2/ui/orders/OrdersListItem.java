/*
 * A mutable row model for the orders list, holding one open order's instrument, time, type,
 * direction, status, prices and quantity. The linked order is held twice: relOrderId and relType
 * as plain values, and relatedOrderListItem as a reference to that order's own row. The reference
 * is set separately, so it stays null until a caller links the pair. Quantity, sltp and tslt are
 * kept as Strings, while prices are nullable Doubles, so an absent price stays null rather than
 * zero.
 */
package com.dalvino.cfd.android2.ui.orders;

import com.dalvino.cfd.android2.xml.request.dataownmodify.EnumOrdType;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrdStat;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumOrderDirection;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.EnumRelType;

/**
 * One open order as the orders list shows it, with the OCO or IF_DONE partner it is linked to.
 */
public class OrdersListItem {

    private String instrumentID;
    private String instrumentName;
    /**
     * A primitive int, so it reads 0 when never set, unlike the boxed fields, which read null.
     */
    private int instrumentPxDecPls;
    private String txnTm;
    private EnumOrdType orderType;
    private EnumOrderDirection orderDir;
    private EnumOrdStat orderStatus;
    /**
     * A boxed Long, so a row without an id holds null; compare two ids with equals, since ==
     * compares references outside the small cached range.
     */
    private Long orderId;
    /**
     * Boxed like orderId, so it may be null and must be compared with equals.
     */
    private Long relOrderId;
    private EnumRelType relType;
    private String validDate;
    private String quantity;
    private String sltp;
    /**
     * Boxed Doubles may hold null; unboxing a null one, for example in arithmetic or when passing
     * it to a double parameter, throws NullPointerException.
     */
    private Double limitPrice;
    private Double stopPrice;
    private Double marketPrice;
    private String currency;
    private String tslt;
    /**
     * A reference to another row, not a copy; if two rows are linked to each other, following the
     * link recursively never ends, so follow it one step at a time.
     */
    private OrdersListItem relatedOrderListItem;

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public int getInstrumentPxDecPls() {
        return instrumentPxDecPls;
    }

    public void setInstrumentPxDecPls(int instrumentPxDecPls) {
        this.instrumentPxDecPls = instrumentPxDecPls;
    }

    public String getTxnTm() {
        return txnTm;
    }

    public void setTxnTm(String txnTm) {
        this.txnTm = txnTm;
    }

    public void setOrderType(EnumOrdType orderType) {
        this.orderType = orderType;
    }

    public EnumOrderDirection getOrderDir() {
        return orderDir;
    }

    public void setOrderDir(EnumOrderDirection orderDir) {
        this.orderDir = orderDir;
    }

    public EnumOrdStat getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(EnumOrdStat orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getRelOrderId() {
        return relOrderId;
    }

    public void setRelOrderId(Long relOrderId) {
        this.relOrderId = relOrderId;
    }

    public EnumRelType getRelType() {
        return relType;
    }

    public void setRelType(EnumRelType relType) {
        this.relType = relType;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSltp() {
        return sltp;
    }

    public void setSltp(String sltp) {
        this.sltp = sltp;
    }

    public Double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(Double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public Double getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(Double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTslt() {
        return tslt;
    }

    public void setTslt(String tslt) {
        this.tslt = tslt;
    }

    public OrdersListItem getRelatedOrderListItem() {
        return relatedOrderListItem;
    }

    /**
     * Stores the given row as is; it neither sets the reverse link on that row nor checks that its
     * orderId matches relOrderId.
     */
    public void setRelatedOrderListItem(OrdersListItem relatedOrderListItem) {
        this.relatedOrderListItem = relatedOrderListItem;
    }
}
