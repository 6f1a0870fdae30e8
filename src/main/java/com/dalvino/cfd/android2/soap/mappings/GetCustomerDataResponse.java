package com.dalvino.cfd.android2.soap.mappings;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Wrapper Class for Response of {@link GetCustomerDataRequest}<br/>
 * <br/>
 * This Class extract the User's Information which is necessary for the
 * Application and construct Accessor Methods.
 * 
 */
public class GetCustomerDataResponse {

    private static final String ACCOUNT_DATA = "accountData";
    private static final String ACCOUNT_TYPE = "productShortcode";
    private static final String CFD_ACCOUNT = "CFDKONTO";

    private SoapObject response;

    public GetCustomerDataResponse(SoapObject ktrResponse) {
        response = ktrResponse;
    }

    /**
     * Get the CFD Account from the User's data on the response
     */
    public String getAccountNo() {
        String accountNo = "";
        int propertyCount = response.getPropertyCount();
        // Scans all top-level properties because several accountData entries may occur; the last
        // one whose productShortcode is CFDKONTO wins, and an empty string is returned if none
        // matches.
        for (int i = 0; i < propertyCount; ++i) {
            PropertyInfo pi = new PropertyInfo();
            response.getPropertyInfo(i, pi);
            if (ACCOUNT_DATA.equals(pi.name)) {
                // Assumes every accountData entry is a complex object; unlike the other getters,
                // no hasProperty check guards the productShortcode or number lookups.
                SoapObject accountData = (SoapObject) response.getProperty(i);
                if (CFD_ACCOUNT.equals(accountData.getProperty(ACCOUNT_TYPE).toString())) {
                    accountNo = accountData.getProperty("number").toString();
                }
            }
        }
        return accountNo;
    }

}
