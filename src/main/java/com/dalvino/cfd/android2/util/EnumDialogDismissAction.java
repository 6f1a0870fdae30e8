/*
 * Two constants, SHOW_LOGIN and CLOSE_ACTIVITY, choosing a follow-up when a dialog is dismissed.
 */
package com.dalvino.cfd.android2.util;

public enum EnumDialogDismissAction
{
   SHOW_LOGIN,

   CLOSE_ACTIVITY;
}
