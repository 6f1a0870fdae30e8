/*
 * Read-only access to app settings: login credentials, server and web page URLs, server versions,
 * logging options, a ping interval and two boolean switches. Callers only read values; nothing
 * here sets or reloads them.
 */
package com.dalvino.cfd.android2.util;

public interface Configuration
{
   String getUserLogin();

   String getUserPwd();

   String getMobileGateUrlTest();

   boolean mobileGateUseStaticMessages();

   int getMobileGatePingInterval();

   String getUseAuthenticationServer();

   String getAuthenticationServerUrlElaxy();

   String getMobileGateURLXCom();

   String getLogEmail();

   String getLogLevel();

   String getFlatexUrlInstruments();

   String getFlatexUrlHotStocks();

   String getFlatexUrlSignUp();

   String getFlatexUrlSignIn();

   String getMobileGateUrlDemo();

   String getMobileGateUrlLive();

   String getMobileGateVersionDemo();

   String getMobileGateVersionProd();

   boolean mobileGateUseStaticDate();

   String getImpressumUrl();

   String getTourUrl();
}
