/*
 * Maps one Order child of OrderCancel, identified only by its ordID attribute, with accessors and
 * a toString that ends in a line break.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "Order")
public class OrderXml {
    @Attribute(name = "ordID")
    private Long orderID;

    public Long getOrderID() {
        return orderID;
    }



    public void setOrderId(Long orderId) {
        this.orderID = orderId;

    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OrderXml: ");
        sb.append("orderID=" + orderID);
        sb.append(" \n ");

        return sb.toString();
    }

}
