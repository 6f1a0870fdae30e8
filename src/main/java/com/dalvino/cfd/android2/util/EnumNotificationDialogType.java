/*
 * Two dialog kinds, info and error, each carrying the string resource id used as its default
 * title.
 */
package com.dalvino.cfd.android2.util;

import com.dalvino.cfd.android2.R;

public enum EnumNotificationDialogType
{
   DIALOG_INFO(R.string.notification_info),

   DIALOG_ERROR(R.string.notification_error);

   private int defaultTitleID;

   private EnumNotificationDialogType(int pDefaultTitleID)
   {
      defaultTitleID = pDefaultTitleID;
   }

   public int getDefaultTitleID()
   {
      return defaultTitleID;
   }

}
