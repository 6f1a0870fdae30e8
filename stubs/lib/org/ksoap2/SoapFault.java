// Stand-in for ksoap2's org.ksoap2.SoapFault: a SOAP 1.1 Fault read from a response body.
package org.ksoap2;

import java.io.IOException;

/**
 * There is no detail field here, unlike ksoap2's SoapFault; the Fault's detail element is skipped
 * when read.
 */
public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    /** Text of the faultcode element as sent, e.g. "soap:Server". */
    public String faultcode;

    /** Text of the faultstring element. */
    public String faultstring;

    /** Text of the faultactor element, or null. */
    public String faultactor;

    public SoapFault() {
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "'";
    }
}
