/*
 * Maps the ClientInfo XML element through Simple XML: accNr is a required attribute, demo and
 * premUser are optional, and unknown attributes are ignored.
 */
package com.dalvino.cfd.android2.xml.response.dataownstatic;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ClientInfo", strict = false)
public class ClientInfoXml {

    @Attribute(name = "accNr")
    private int accNr;

    /**
     * Keeps the false initializer when the attribute is absent, so a missing demo or premUser flag
     * reads as false.
     */
    @Attribute(name = "demo", required = false)
    private boolean isDemo = false;

    @Attribute(name = "premUser", required = false)
    private boolean isPremiumUser = false;

    public int getAccNr() {
        return accNr;
    }

    public void setAccNr(int accNr) {
        this.accNr = accNr;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public boolean isPremiumUser() {
        return isPremiumUser;
    }

    public void setPremiumUser(boolean isPremiumUser) {
        this.isPremiumUser = isPremiumUser;
    }

}
