/*
 * Declares three private fields, two strings and an int, with no methods.
 */
package com.dalvino.cfd.android2.ui.instrumentpanel;

public class InstrumentPanelItem {

  private String instrumentSymbol;
  private String instrumentName;
  private int instrumentPxDecPls;

}
