/*
 * Rejection severity read from rjctType; ExecutionReportXml falls back to HARD.
 */
package com.dalvino.cfd.android2.xml.response.dataownmodified;

public enum EnumRjctType {
    SOFT, HARD
}
