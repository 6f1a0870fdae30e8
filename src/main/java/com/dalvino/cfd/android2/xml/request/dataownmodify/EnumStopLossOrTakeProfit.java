/*
 * Constants whose names become the optional sltp attribute text of OrderCreate.
 */
package com.dalvino.cfd.android2.xml.request.dataownmodify;

public enum EnumStopLossOrTakeProfit {
    SL,
    TP
}
