/*
 * Builds the root CFDRequest element that Simple XML serializes for one API call. Each constructor
 * stores one payload among the six optional subelements and records that payload's class in
 * requestClass, so callers can branch on the request type without testing every getter. Absent
 * subelements stay null and are left out of the XML because each is declared with required =
 * false. The version attribute is written on every request and defaults to "1.0". toString joins
 * the non-null payloads for logging.
 */
package com.dalvino.cfd.android2.xml.request;

import com.dalvino.cfd.android2.xml.request.datagenrefresh.DataGenRefreshXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.DataOwnModifyXml;
import com.dalvino.cfd.android2.xml.request.dataownrefresh.DataOwnRefreshXml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML request encapsulation.
 * <p>
 * Each constructor sets exactly one subelement.
 */
@Root(name = "CFDRequest", strict = false)
public class CFDRequest {

    /**
     * Used only to build log text, here and in ReqQuotesXml and ReqQuotesInstXml; it never appears
     * in the serialized XML.
     */
    public static final String SEPARATOR = " \n ";

    /**
     * Written as the version attribute of the root element; it stays "1.0" unless setVersion is
     * called before serialization.
     */
    @Attribute
    private String version = "1.0";

    /**
     * (Optional)
     * <p>
     * Login data.
     */
    @Element(name = "Login", required = false)
    private LoginXml login;

    /**
     * (Optional)
     * <p>
     * Logout data.
     */
    @Element(name = "Logout", required = false)
    private LogoutXml logout;

    /**
     * (Optional)
     * <p>
     * Ping command
     */
    @Element(name = "Ping", required = false)
    private PingXml ping;

    /**
     * (Optional)
     * <p>
     * Fetches general data like instrument data, prices and price history.
     */
    @Element(name = "DataGenRefresh", required = false)
    private DataGenRefreshXml dataGenRefresh;

    /**
     * (Optional)
     * <p>
     * Modify customer data.
     */
    @Element(name = "DataOwnModify", required = false)
    private DataOwnModifyXml dataOwnModify;

    /**
     * (Optional)
     * <p>
     * Fetch customer data.
     */
    @Element(name = "DataOwnRefresh", required = false)
    private DataOwnRefreshXml dataOwnRefreshXml;

    /**
     * Class reference of the XML subelements. Initialized by the constructor.
     */
    private final Class<?> requestClass;

    public CFDRequest(LoginXml login) {
        this.login = login;
        // requestClass is final and there are no setters for the subelements, so the request type
        // is fixed here; it is set even when login is null.
        requestClass = LoginXml.class;
    }

    public CFDRequest(LogoutXml logout) {
        this.logout = logout;
        requestClass = LogoutXml.class;

    }

    public CFDRequest(PingXml ping) {
        this.ping = ping;
        requestClass = PingXml.class;
    }

    public CFDRequest(DataGenRefreshXml dataGenRefresh) {
        this.dataGenRefresh = dataGenRefresh;
        requestClass = DataGenRefreshXml.class;
    }

    public CFDRequest(DataOwnModifyXml dataOwnModify) {
        this.dataOwnModify = dataOwnModify;
        requestClass = DataOwnModifyXml.class;
    }

    public CFDRequest(DataOwnRefreshXml dataOwnRefreshXml) {
        this.dataOwnRefreshXml = dataOwnRefreshXml;
        requestClass = DataOwnRefreshXml.class;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(final String version) {
        this.version = version;
    }

    public final LoginXml getLogin() {
        return login;
    }

    public final LogoutXml getLogout() {
        return logout;
    }

    public final PingXml getPing() {
        return ping;
    }

    public final DataOwnModifyXml getDataOwnModify() {
        return dataOwnModify;
    }

    public DataGenRefreshXml getDataGenRefresh() {
        return dataGenRefresh;
    }

    public DataOwnRefreshXml getDataOwnRefreshXml() {
        return dataOwnRefreshXml;
    }

    /**
     * Returns the class chosen by the constructor, for example LoginXml.class for a login request.
     */
    public Class<?> getRequestClass() {
        return requestClass;
    }

    @Override
    public String toString() {
        // Checks every subelement rather than only the one named by requestClass, in a fixed order
        // that differs from the field order. Each part is followed by SEPARATOR, so a ping request
        // yields "PingXml \n ".
        StringBuilder builder = new StringBuilder();
        if(login != null) {
            builder.append(login.toString());
            builder.append(SEPARATOR);
        }
        if(logout != null) {
            builder.append(logout.toString());
            builder.append(SEPARATOR);
        }
        if(ping != null) {
            builder.append(ping.toString());
            builder.append(SEPARATOR);
        }
        if(dataOwnModify != null) {
            builder.append(dataOwnModify.toString());
            builder.append(SEPARATOR);
        }
        if(dataGenRefresh != null) {
            builder.append(dataGenRefresh.toString());
            builder.append(SEPARATOR);
        }
        if(dataOwnRefreshXml != null) {
            builder.append(dataOwnRefreshXml.toString());
            builder.append(SEPARATOR);
        }
        // Empty string when the constructor received null.
        return builder.toString();
    }

}
