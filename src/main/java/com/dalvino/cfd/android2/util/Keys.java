/*
 * Holder of string key constants, each prefixed with the app package name; the private constructor
 * throws AssertionError, so even a reflective attempt to create an instance fails.
 */
package com.dalvino.cfd.android2.util;

public final class Keys
{

   private Keys()
   {
      throw new AssertionError();
   }

   public static final String LOGIN_REQUEST_PENDING = "com.dalvino.cfd.android2.LOGIN_REQUEST_PENDING";

   public static final String ORDER = "com.dalvino.cfd.android2.oder";

   public static final String LOGOUT_ACTION = "com.dalvino.cfd.android2.LOGOUT_ACTION";

   public static final String SELECTED_PERIOD = "com.dalvino.cfd.android2.SELECTED_PERIOD";

   public static final String INSTRUMENT_ID = "com.dalvino.cfd.android2.instrument.id";
}
