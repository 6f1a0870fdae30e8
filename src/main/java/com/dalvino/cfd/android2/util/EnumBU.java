/*
 * Holds a single constant, FLATEX_DE, so any non-null EnumBU is FLATEX_DE.
 */
package com.dalvino.cfd.android2.util;

public enum EnumBU
{
   FLATEX_DE;
}
