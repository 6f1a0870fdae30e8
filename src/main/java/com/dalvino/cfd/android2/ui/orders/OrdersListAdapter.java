/*
 * A list adapter that shows open orders. onDataUpdated takes the orders from DataDynamic and hands
 * them to refreshRows. refreshRows turns each OrdXml into a row item using instrument and
 * trading-parameter lookups in DataStatic, groups related orders, and then notifies the view. The
 * top-level list and the ID map are rebuilt together on each refresh. Linking depends on input
 * order: a related order is found only if its master came earlier in the list.
 */
package com.dalvino.cfd.android2.ui.orders;

import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.refresh.RefreshObserver;
import com.dalvino.cfd.android2.ui.components.CfdAdapter;
import com.dalvino.cfd.android2.ui.instruments.Instrument;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.xml.response.dataownrefreshed.OrdXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.TradingParamXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EBean
public class OrdersListAdapter extends CfdAdapter implements RefreshObserver {

    @Bean
    protected DataDynamic dynData;
    @Bean
    protected DataStatic data;

    private List<OrdersListItem> ordersList;
    /**
     * Holds every converted order, including those nested under another, so that later orders can
     * find their related order by ID.
     */
    private Map<Long, OrdersListItem> ordersItemsById = new HashMap<Long, OrdersListItem>();

    @Override
    @AfterInject
    protected void initAdapter() {
        super.initAdapter();
        // The list must exist before getCount or refreshRows runs. Calling this again drops any
        // current rows.
        ordersList = new ArrayList<OrdersListItem>();
    }

    /**
     * Rebuilds both collections from scratch. With null input they are cleared, and the change is
     * notified all the same.
     */
    @UiThread
    protected void refreshRows(List<OrdXml> listOfOrdXml) {
        ordersList.clear();
        ordersItemsById.clear();
        if (listOfOrdXml != null) {
            for (OrdXml ordXml : listOfOrdXml) {
                OrdersListItem orderListItem = toOrderListItem(ordXml);
                if(orderListItem!=null) {
                    // Registered before the relation is handled, so later orders can refer to this
                    // one even when it is nested or dropped.
                    ordersItemsById.put(orderListItem.getOrderId(), orderListItem);
                    if(orderListItem.getRelOrderId() == null) {
                        ordersList.add(orderListItem);
                    } else {
                        switch (orderListItem.getRelType()) {
                            case OCO:
                                // OCO: if the master was already seen, this order nests inside it
                                // and is not listed itself. For input 10, then 11 with related ID
                                // 10, only 10 is listed and it holds 11. If 11 comes first, both
                                // are listed.
                                OrdersListItem master = ordersItemsById.get(orderListItem.getRelOrderId());
                                if(master == null) {
                                    ordersList.add(orderListItem);
                                } else {
                                    master.setRelatedOrderListItem(orderListItem);
                                }
                                ordersItemsById.put(orderListItem.getOrderId(), orderListItem);
                                break;
                            case IF_DONE:
                                // IF_DONE: the order is always listed and points to its related
                                // order. That link is null if the related order has not appeared
                                // yet.
                                orderListItem.setRelatedOrderListItem(ordersItemsById.get(orderListItem.getRelOrderId()));
                                ordersList.add(orderListItem);
                                break;
                            default:
                                // Any other relation type is nested when its related order is
                                // found. Otherwise it is left out of the list, though it stays in
                                // the map.
                                OrdersListItem related = ordersItemsById.get(orderListItem.getRelOrderId());
                                if (related != null) {
                                    related.setRelatedOrderListItem(orderListItem);
                                }
                                break;
                        }
                    }
                }
            }
        }
        // Runs even for null input, so the view also learns when the list has been emptied.
        notifyDataSetChanged();
    }

    /**
     * Returns null when the instrument ID is unknown, and refreshRows then skips that order.
     */
    private OrdersListItem toOrderListItem(OrdXml ordXml) {
        OrdersListItem result = null;
        Instrument instr = data.getInstrumentById(ordXml.getInstrumentID());
        TradingParamXml tradingParams = data.getTradingParamByInstrument(ordXml.getInstrumentID());
        if(instr != null) {
            result = new OrdersListItem();
            result.setInstrumentID(ordXml.getInstrumentID());
            result.setInstrumentName(instr.getName());
            // Uses 2 price decimals when the instrument has no trading parameters.
            result.setInstrumentPxDecPls(tradingParams != null ? tradingParams.getPxDecPls() : 2 /* return default value*/);
            // Text fields go through Utils.toSafeFrontendView; the three prices are passed on as
            // they are.
            result.setTxnTm(Utils.toSafeFrontendView(ordXml.getTxnTm()));
            result.setOrderType(ordXml.getOrdType());
            result.setOrderDir(ordXml.getOrdDir());
            result.setOrderStatus(ordXml.getOrdStat());
            result.setOrderId(ordXml.getOrdID());
            // A missing related ID stays null, which refreshRows treats as an unrelated order.
            result.setRelOrderId(ordXml.getRelOrdID() == null ? null : ordXml.getRelOrdID().longValue());
            result.setRelType(ordXml.getRelType());
            result.setValidDate(Utils.toSafeFrontendView(ordXml.getValidDate()));
            result.setQuantity(Utils.toSafeFrontendView(ordXml.getQuantity()));
            result.setSltp(Utils.toSafeFrontendView(ordXml.getSltp()));
            result.setLimitPrice(ordXml.getLimitPrice());
            result.setStopPrice(ordXml.getStopPrice());
            result.setMarketPrice(ordXml.getMarketPrice());
            result.setCurrency(Utils.toSafeFrontendView(instr.getCurrency()));
            result.setTslt(Utils.toSafeFrontendView(ordXml.getTslt()));
        }
        return result;
    }

    @Override
    public int getCount() {
        // Each time the list asks for the count, the size is also passed to changeListVisibility.
        changeListVisibility(ordersList.size());

        return ordersList.size();
    }

    @Override
    public OrdersListItem getItem(int position) {
        return ordersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the position, not the order ID, so IDs shift when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrdersListItem orderListItem = getItem(position);

        OrdersListItemView view;
        if (convertView == null) {
            // A recycled view is reused; every row is taken to be an OrdersListItemView.
            view = OrdersListItemView_.build(context);
        } else {
            view = (OrdersListItemView) convertView;
        }

        view.bind(orderListItem);

        return view;
    }

    @Override
    public void onDataUpdated() {
        // Goes through refreshRows, which the subclass below may defer to another thread.
        refreshRows(dynData.getOpenOrders());
    }

    @Override
    protected int getEmptyListStringId() {
        return R.string.no_orders;
    }
}
