/*
 * Lists the user parameter keys; expirationTime is the only one.
 */
package com.dalvino.cfd.android2.xml.response.dataownstatic;

public enum  EnumUserParamKey {
    expirationTime
}
