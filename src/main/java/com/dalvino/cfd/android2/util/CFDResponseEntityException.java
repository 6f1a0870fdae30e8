/*
 * Checked exception for failed requests that can carry a cause and an error type. Only the
 * two-argument constructor classifies: an HttpClientErrorException cause with status 401
 * Unauthorized gives SESSION_EXPIRED.
 */
package com.dalvino.cfd.android2.util;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class CFDResponseEntityException extends Exception
{
   private static final long serialVersionUID = 1L;
   private EnumErrorType errorType = null;

   public CFDResponseEntityException(String pMessage)
   {
      super(pMessage);
   }

   public CFDResponseEntityException(String pMessage, Exception pException)
   {
      super(pMessage, pException);
      check(pException);
   }

   private void check(Exception pException)
   {
      if (pException instanceof HttpClientErrorException)
      {
         HttpClientErrorException clientError = (HttpClientErrorException) pException;
         if (clientError.getStatusCode() == HttpStatus.UNAUTHORIZED)
         {
            errorType = EnumErrorType.SESSION_EXPIRED;
         }
      }
   }

   public EnumErrorType getErrorType()
   {
      // Null when built from a message alone, or from a cause that is not a 401 client error.
      return errorType;
   }
}
