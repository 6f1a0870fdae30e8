/*
 * Error categories; CFDResponseEntityException sets SESSION_EXPIRED for HTTP 401 client errors.
 */
package com.dalvino.cfd.android2.util;

public enum EnumErrorType
{
   SESSION_EXPIRED;
}
