/*
 * Maps the OrderCancel element, which lists the orders to cancel as inline Order children and
 * carries an optional all flag. The constructors create the list already sized for one or two
 * orders, and setOrder can replace it afterwards.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "OrderCancel")
public class OrderCancelXml {
    @ElementList(inline = true, name = "Order", required = false)
    private ArrayList<OrderXml> orders;
    /**
     * A primitive, so it is never null and stays false when setAll is not called.
     */
    @Attribute(name = "all", required = false)
    private boolean all;

    public OrderCancelXml(OrderXml order) {
        orders = new ArrayList<OrderXml>(1);
        orders.add(order);
    }

    public OrderCancelXml(OrderXml orderA, OrderXml orderB) {
        orders = new ArrayList<OrderXml>(2);
        orders.add(orderA);
        orders.add(orderB);
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public ArrayList<OrderXml> getOrder() {
        return orders;
    }

    public void setOrder(ArrayList<OrderXml> order) {
        this.orders = order;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OrderCancelXml: ");
        sb.append("all=" + all);
        sb.append(" \n ");
        // A null list, which setOrder(null) can produce, prints only the header and the flag.
        if (orders != null) {
            for (OrderXml order : orders) {
                sb.append(order.toString());
                sb.append(", ");
            }
        }

        return sb.toString();
    }

}
