/*
 * Pairs the ASK and BID quote directions with their short codes A and B from EnumQuotesDirShort.
 */
package com.dalvino.cfd.android2.util;

import com.dalvino.cfd.android2.xml.response.datagenrefreshed.EnumQuotesDirShort;

public enum EnumQuotesDir
{
   ASK(EnumQuotesDirShort.A),
   BID(EnumQuotesDirShort.B);

   private EnumQuotesDirShort type;

   private EnumQuotesDir(EnumQuotesDirShort pType)
   {
      type = pType;
   }

   public EnumQuotesDirShort getType()
   {
      return type;
   }
}
