/*
 * Checked, so callers must catch or declare it; it carries only a message.
 */
package com.dalvino.cfd.android2.soap;

/**
 * A SOAP fault answered by the authentication server.
 */
public class SoapException extends Exception {

    private static final long serialVersionUID = 1L;

    public SoapException(String message) {
        super(message);
    }
}
