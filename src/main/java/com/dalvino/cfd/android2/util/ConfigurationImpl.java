/*
 * Loads app settings once from the config.properties asset into fields and serves them through the
 * Configuration getters. The generated singleton subclass assigns context and then calls init, so
 * init runs before any getter is useful; until then, and for any key missing from the file, fields
 * keep their declared defaults. Unknown keys are ignored. A failure while reading or parsing stops
 * loading at that point, logs the error and shows an error notification instead of throwing.
 */
package com.dalvino.cfd.android2.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.R;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance; getInstance_ in the generated subclass creates it on first use, and init
 * runs only then.
 */
@EBean(scope = Scope.Singleton)
public class ConfigurationImpl implements Configuration
{
   /**
    * Set by the generated subclass to the application context before init runs; init needs it for
    * the asset and the error string.
    */
   @RootContext
   protected Context context;

   private static final Logger LOG = LoggerFactory.getLogger(ConfigurationImpl.class.getSimpleName());

   /**
    * Property names expected in the file; matching is exact and case-sensitive, so a key spelled
    * differently in the file is ignored and its field keeps its default.
    */
   private static final String KEY_USER_LOGIN = "user_login";
   private static final String KEY_USER_PWD = "user_pwd";
   private static final String KEY_AUTHENTICATION_SERVER_URL_ELAXY = "authentication_server_url_elaxy";
   private static final String KEY_USE_AUTHENTICATION_SERVER = "use_authentication_server";
   private static final String KEY_MOBILEGATE_URL_XCOM = "mobile_gate_url_xcom";
   private static final String KEY_FLATEX_URL_INSTRUMENTS = "flatex_url_instruments";
   private static final String KEY_FLATEX_URL_HOT_STOCKS = "flatex_url_hot_stocks";
   private static final String KEY_FLATEX_URL_SIGN_UP = "flatex_url_sign_up";
   /**
    * The file must contain this exact key string for the sign-in URL to load.
    */
   private static final String KEY_FLATEX_URL_SIGN_IN = "flatex_url_sing_in";
   private static final String KEY_LOG_EMAIL = "log_email";
   private static final String KEY_LOG_LEVEL = "log_level";
   private static final String KEY_MOBILEGATE_URL_TEST = "mobile_gate_url_test";
   private static final String KEY_MOBILEGATE_URL_DEMO = "mobile_gate_url_demo";
   private static final String KEY_MOBILEGATE_PING_INTERVAL = "mobile_gate_session_ping_interval";
   private static final String KEY_MOBILEGATE_USE_STATIC_MESSAGES = "mobile_gate_use_static_messages";
   private static final String KEY_MOBILEGATE_URL_LIVE = "mobile_gate_url_live";
   private static final String KEY_MOBILEGATE_VERSION_DEMO = "mobile_gate_version_demo";
   private static final String KEY_MOBILEGATE_VERSION_PROD = "mobile_gate_version_prod";
   private static final String KEY_MOBILEGATE_USE_STATIC_DATE = "mobile_gate_use_static_date";
   private static final String KEY_IMPRESSUM_URL = "impressum_url";
   private static final String KEY_TOUR_URL = "tour_url";

   /**
    * Name of the asset opened through AssetManager, so it must be packaged in the app's assets.
    */
   private static final String CONFIG_FILE = "config.properties";
   private static final String DEFAULT_AUTHENTICATION_SERVER = "ELAXY";
   /**
    * Used when the ping interval key is absent; the value is returned as-is, with no unit
    * conversion here.
    */
   private static final int DEFAULT_MOBILE_GATE_PING_INTERVAL = 60;

   /**
    * String defaults are empty strings, and values read for present keys are never null, so these
    * getters never return null; authenticationServerUrlElaxy is the one exception.
    */
   private String mobileGateUrlTest = "";
   private boolean mobileGateUseStaticMessages = false;
   private int mobileGatePingInterval = DEFAULT_MOBILE_GATE_PING_INTERVAL;
   private String userLogin = "";
   private String userPwd = "";
   private String useAuthenticationServer = DEFAULT_AUTHENTICATION_SERVER;
   /**
    * No default: stays null unless the file provides the key.
    */
   private String authenticationServerUrlElaxy;
   private String mobileGateURLXcom = "";
   private String logEmail = "";
   private String logLevel = "";
   private String flatexUrlInstruments = "";
   private String flatexUrlHotStocks = "";
   private String flatexUrlSignUp = "";
   private String flatexUrlSignIn = "";
   private String mobileGateUrlDemo = "";
   private String mobileGateUrlLive = "";
   private String mobileGateVersionDemo = "";
   private String mobileGateVersionProd = "";
   private boolean mobileGateUseStaticDate = false;
   private String impressumUrl = "";
   private String tourUrl = "";

   /**
    * The generated subclass calls this from its constructor once context is assigned.
    */
   @AfterInject
   public void init()
   {
      try
      {
         AssetManager am = context.getAssets();
         Properties props = new Properties();
         // The stream is closed even when load throws; a missing asset throws IOException here and
         // skips all parsing.
         try (InputStream in = am.open(CONFIG_FILE))
         {
            props.load(in);
         }

         // Iteration follows hash order, not file order, so which fields are already set when a
         // later value fails to parse is unpredictable.
         Enumeration<?> e = props.propertyNames();
         while (e.hasMoreElements())
         {
            // Each key is compared against the known names; the matching branch assigns the raw
            // string or its parsed form.
            String key = (String) e.nextElement();
            if (KEY_MOBILEGATE_URL_TEST.equals(key))
            {
               mobileGateUrlTest = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_USE_STATIC_MESSAGES.equals(key))
            {
               // Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or an
               // empty value give false, with no error.
               mobileGateUseStaticMessages = Boolean.valueOf(props.getProperty(key));
            }
            else if (KEY_MOBILEGATE_PING_INTERVAL.equals(key))
            {
               // Integer.valueOf throws NumberFormatException for text such as "60s"; the catch
               // below then ends the whole loop, leaving keys not yet visited at their defaults.
               mobileGatePingInterval = Integer.valueOf(props.getProperty(key));
            }
            else if (KEY_USER_LOGIN.equals(key))
            {
               userLogin = props.getProperty(key);
            }
            else if (KEY_USER_PWD.equals(key))
            {
               userPwd = props.getProperty(key);
            }
            else if (KEY_USE_AUTHENTICATION_SERVER.equals(key))
            {
               useAuthenticationServer = props.getProperty(key);
            }
            else if (KEY_AUTHENTICATION_SERVER_URL_ELAXY.equals(key))
            {
               authenticationServerUrlElaxy = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_URL_XCOM.equals(key))
            {
               mobileGateURLXcom = props.getProperty(key);
            }
            else if (KEY_LOG_EMAIL.equals(key))
            {
               logEmail = props.getProperty(key);
            }
            else if (KEY_LOG_LEVEL.equals(key))
            {
               logLevel = props.getProperty(key);
            }
            else if (KEY_FLATEX_URL_INSTRUMENTS.equals(key))
            {
               flatexUrlInstruments = props.getProperty(key);
            }
            else if (KEY_FLATEX_URL_HOT_STOCKS.equals(key))
            {
               flatexUrlHotStocks = props.getProperty(key);
            }
            else if (KEY_FLATEX_URL_SIGN_UP.equals(key))
            {
               flatexUrlSignUp = props.getProperty(key);
            }
            else if (KEY_FLATEX_URL_SIGN_IN.equals(key))
            {
               flatexUrlSignIn = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_URL_DEMO.equals(key))
            {
               mobileGateUrlDemo = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_URL_LIVE.equals(key))
            {
               mobileGateUrlLive = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_VERSION_DEMO.equals(key))
            {
               mobileGateVersionDemo = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_VERSION_PROD.equals(key))
            {
               mobileGateVersionProd = props.getProperty(key);
            }
            else if (KEY_MOBILEGATE_USE_STATIC_DATE.equals(key))
            {
               mobileGateUseStaticDate = Boolean.valueOf(props.getProperty(key));
            }
            else if (KEY_IMPRESSUM_URL.equals(key))
            {
               impressumUrl = props.getProperty(key);
            }
            else if (KEY_TOUR_URL.equals(key))
            {
               tourUrl = props.getProperty(key);
            }
         }
      }
      catch (Exception e)
      {
         if (LOG.isErrorEnabled())
         {
            LOG.error("Loading of the configuration failed.", e);
         }
         // Reports the failure with a localized message from the app's string resources.
         NotificationDialogManager.showError(context.getResources().getString(
               R.string.notification_error_loading_config_failed));
      }
   }

   @Override
   public String getMobileGateUrlTest()
   {
      return mobileGateUrlTest;
   }

   @Override
   public boolean mobileGateUseStaticMessages()
   {
      return mobileGateUseStaticMessages;
   }

   @Override
   public int getMobileGatePingInterval()
   {
      // 60 unless the file sets a valid integer; zero or negative values are passed through
      // unchanged.
      return mobileGatePingInterval;
   }

   @Override
   public String getUserLogin()
   {
      return userLogin;
   }

   @Override
   public String getUserPwd()
   {
      return userPwd;
   }

   @Override
   public String getUseAuthenticationServer()
   {
      // ELAXY unless the file overrides it; any text is returned as-is, with no validation.
      return useAuthenticationServer;
   }

   @Override
   public String getAuthenticationServerUrlElaxy()
   {
      // May be null, unlike the other string getters.
      return authenticationServerUrlElaxy;
   }

   @Override
   public String getMobileGateURLXCom()
   {
      return mobileGateURLXcom;
   }

   @Override
   public String getLogEmail()
   {
      return logEmail;
   }

   @Override
   public String getLogLevel()
   {
      return logLevel;
   }

   @Override
   public String getFlatexUrlInstruments()
   {
      return flatexUrlInstruments;
   }

   @Override
   public String getFlatexUrlHotStocks()
   {
      return flatexUrlHotStocks;
   }

   @Override
   public String getFlatexUrlSignUp()
   {
      return flatexUrlSignUp;
   }

   @Override
   public String getFlatexUrlSignIn()
   {
      return flatexUrlSignIn;
   }

   @Override
   public String getMobileGateUrlDemo()
   {
      return mobileGateUrlDemo;
   }

   @Override
   public String getMobileGateUrlLive()
   {
      return mobileGateUrlLive;
   }

   @Override
   public String getMobileGateVersionDemo()
   {
      return mobileGateVersionDemo;
   }

   @Override
   public String getMobileGateVersionProd()
   {
      return mobileGateVersionProd;
   }

   @Override
   public boolean mobileGateUseStaticDate()
   {
      return mobileGateUseStaticDate;
   }

   @Override
   public String getImpressumUrl()
   {
      return impressumUrl;
   }

   @Override
   public String getTourUrl()
   {
      return tourUrl;
   }
}
