/*
 * Two login types; lookup returns the constant whose name matches exactly, including case, and
 * DIRECT for anything else.
 */
package com.dalvino.cfd.android2.util;

public enum EnumLoginType
{
   ELAXY, DIRECT;

   public static EnumLoginType lookup(String pID)
   {
      EnumLoginType retval;
      try
      {
         retval = EnumLoginType.valueOf(pID);
      }
      catch (IllegalArgumentException e)
      {
         retval = DIRECT;
      }
      return retval;
   }
}
