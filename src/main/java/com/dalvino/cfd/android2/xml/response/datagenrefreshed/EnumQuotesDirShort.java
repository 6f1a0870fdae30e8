package com.dalvino.cfd.android2.xml.response.datagenrefreshed;

/**
 * Simple maps the qDir text to a constant by name, so these names must match the sent values
 * exactly.
 */
public enum EnumQuotesDirShort {

    /* Quote side, identifying bid and ask quotes. */
  A,
  B;
    

}
