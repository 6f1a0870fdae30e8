package com.dalvino.cfd.android2.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.rest.MobileGateService_;
import com.dalvino.cfd.android2.ui.LoginActivity_;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.dataownmodified.ExecutionReportXml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * The Class Utils.
 */
public final class Utils {
	private static final Logger LOG = LoggerFactory.getLogger(Utils.class
			.getSimpleName());
	private static final Serializer XML_SERIALIZER = new Persister();
	private static final DecimalFormat FORMATTER_EUR = new DecimalFormat();
	/**
	 * Separators come from the device default locale when the class loads. "#,##0.00" always shows
	 * two decimals.
	 */
	private static final DecimalFormat FORMATTER_EUR_DECIMALS = new DecimalFormat(
			"#,##0.00");
	private static SimpleDateFormat df = null;

	static {
		FORMATTER_EUR.setGroupingUsed(true);
	}

	/** The default pc dec pls. */
	public static final int DEFAULT_PERCENTAGE_DEC_PLS = 2;

	/** The default px dec pls. */
	public static final int DEFAULT_PX_DEC_PLS = 2;

	/** One thousand ms. */
	public static final int TIME_MSEC = 1000;

	/** That many units is used to get time interval from unit next higher. */
	public static final int TIME_UNIT_60 = 60;

	/** That many units is used to get time interval from unit next higher. */
	public static final int DAY_HOURS = 24;

	/** Hundert. */
	public static final int PERCENT_100 = 100;

	/** Percent string. */
	public static final String PERCENT = "%";

	/** Bytes in a kilobyte. */
	public static final int KILOBYTE = 1024;

	/** Locale we use in formatting of prices. */
	public static final Locale LOCALE = Locale.GERMANY;

	/** XSD Date format. */
	public static final String XSD_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * The Constructor.
	 */
	private Utils() {
		// Throwing keeps the class from being instantiated, even from inside itself.
		throw new AssertionError();
	}

	/**
	 * Verbose xml.
	 * 
	 * @param xmlObject
	 *            the xml object
	 */
	public static void verboseXml(Object xmlObject) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XML_SERIALIZER.write(xmlObject, baos);
			LOG.trace(baos.toString());
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("debugXml():", e);
			}
		}
	}

	/**
	 * Read an InputStream to a string.
	 * 
	 * @param is
	 *            InputStream to read
	 * @return read string
	 * @throws IOException
	 *             IOException
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream into = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream. Bytes are collected first and decoded as UTF-8 once,
		// so a multi-byte character split across two reads stays intact.
		for (int n = is.read(buf); n > 0; n = is.read(buf)) {
			into.write(buf, 0, n);
		}
		into.close();
		return new String(into.toByteArray(), "UTF-8");
	}

	/**
	 * Null safe view string for the frontend.
	 * 
	 * @param value
	 *            the value
	 * @return the string
	 */
	public static String toSafeFrontendView(Object value) {
		return (value == null) ? "" : String.valueOf(value);
	}

	/**
	 * Null save frontend view string for digits.
	 * 
	 * @param value
	 *            the value
	 * @return the string
	 */
	public static String toNullSaveFrontendView(Object value) {
		// Unlike toSafeFrontendView, null and empty both render as "---".
		return ((value == null) || String.valueOf(value).equals("")) ? "---"
				: String.valueOf(value);
	}

	/**
	 * Extract execution report. Avoids null pointer exceptions!
	 * 
	 * @param response
	 *            the response
	 * @return the execution report xml
	 */
	public static ExecutionReportXml extractExecutionReport(
			ResponseEntity<CFDResponse> response) {
		ExecutionReportXml xml = null;
		// Only a body with code "OK" is read. It returns the first report, or null when the list
		// is empty.
		if (response != null && response.getBody() != null
				&& "OK".equals(response.getBody().getCode())) {
			List<ExecutionReportXml> reportList = response.getBody()
					.getDataOwnModified().getRespOrder();
			xml = (reportList.isEmpty()) ? null : reportList.get(0);
		}
		return xml;
	}

	/**
	 * Checks if is null or empty.
	 * 
	 * @param str
	 *            the str
	 * @return true, if is null or empty
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Checks if is negative.
	 * 
	 * @param value
	 *            the value
	 * @return true, if is negative
	 */
	public static boolean isNegative(Double value) {
		// A null value counts as negative.
		return value == null || value < 0;
	}

	/**
	 * Formats the price a read it from resource.
	 * 
	 * @param price
	 *            the price
	 * @param pxDecPls
	 *            the px dec pls
	 * @param resources
	 *            the resources
	 * @return the string
	 */
	public static String formatPrice(Double price, int pxDecPls, Resources resources) {
		// The resource string is itself a format pattern. The inner format inserts pxDecPls into
		// it, and the result then formats the price. A null price gives the empty-value resource.
		return (price != null) ? String.format( String.format( resources.getString(R.string.format_price), pxDecPls), price) : resources.getString(R.string.empty_value);
	}

	/**
	 * Formats the date with default format template.
	 * 
	 * @param date
	 *            the date
	 * @param outputFormat
	 *            the output format
	 * @return the string
	 */
	public static String formatDate(String date, String outputFormat) {

		// On a parse failure the input string is returned unchanged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(XSD_DATETIME_FORMAT);
			SimpleDateFormat output = new SimpleDateFormat(outputFormat);
			Date d = sdf.parse(date);
			date = output.format(d);
		} catch (ParseException e) {
			// Do nothing
		}
		return date;
	}

	/**
	 * Log out with a callback.
	 * 
	 * @param activity
	 *            the activity
	 */
	public static void logout(final Activity activity) {
		// Runs off the UI thread, which is why the error dialog is posted back with runOnUiThread.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (LOG.isInfoEnabled()) {
						LOG.info("Logging out");
					}
					// The login screen, the broadcast and clearing the dialogs all come before the
					// server call, so the UI leaves the session even when the logout request
					// fails. A CFDResponseEntityException shows an error dialog; any other
					// exception is only logged. If logout throws, the refresh service is not
					// stopped.
					LoginActivity_.intent(activity).start();
					
					activity.sendBroadcast(new Intent(Keys.LOGOUT_ACTION));
					
					NotificationDialogManager.removeAllDialogs();
											
					// Trigger logout at rest service
					MobileGateService_.getInstance_(activity).logout();
					RefreshService_.getInstance_(activity).stop();
				} catch (CFDResponseEntityException e) {
					LOG.error(e.getMessage(), e);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NotificationDialogManager.showError(activity
									.getResources().getString(
											R.string.logout_failed));
						}
					});
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}
		});

	}

	/**
	 * Calculate MD5 hash for a string.
	 * 
	 * @param p_string
	 *            string to hash
	 * @return MD5 hash
	 */
	public static String md5hash(final String p_string) {
		// Returns "" when the algorithm is unavailable.
		String retVal = "";

		try {

			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(p_string.getBytes());
			// Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
			// the loop pads back to 32 hex digits; a digest starting with byte 0x0a would
			// otherwise give 31.
			String hash = new BigInteger(1, digest.digest()).toString(16);

			while (hash.length() < 32) {
				hash = "0" + hash;
			}

			retVal = hash;
		} catch (NoSuchAlgorithmException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("md5hash calculation failed.", e);
			}
		}

		return retVal;
	}

	/**
	 * Calculates SHA256 hash for a string.
	 * 
	 * @param text
	 *            string to hash
	 * @return SHA256 hash
	 */
	public static String sha256(final String text) {
		String retVal = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.reset();
			byte[] byteData = digest.digest(text.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) keeps the last two. So
				// every byte yields exactly two, with a leading zero: 0x0a becomes "10a", then
				// "0a". The result is always 64 characters.
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			retVal = sb.toString();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("sha256 calculation failed.", e);
			}
		}
		return retVal;
	}

	/**
	 * Parses an xml date in the Europe/Berlin time zone.
	 * 
	 * @param xmlDate
	 *            the xml date
	 * @return the date, or null if it cannot be parsed
	 */
	public static Date getDateFromXmlDate(String xmlDate) {
		Date date = null;
		// Created once on first use and reused. Parsing is in Europe/Berlin, while formatDate uses
		// the device time zone. Returns null when the text cannot be parsed.
		if (df == null) {
			df = new SimpleDateFormat(XSD_DATETIME_FORMAT, Locale.GERMAN);
			df.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		}
		try {
			date = df.parse(xmlDate);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Received unparseable xmlDate '" + xmlDate + "'!", e);
			}
		}
		return date;
	}

	/**
	 * Gets the get long from xml date.
	 * 
	 * @param xmlDate
	 *            the xml date
	 * @return the get long from xml date
	 */
	public static Long getLongFromXmlDate(String xmlDate) {
		Long millis = null;
		// Null when the date cannot be parsed.
		Date date = getDateFromXmlDate(xmlDate);
		if (date != null) {
			millis = date.getTime();
		}
		return millis;
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device
	 * density.
	 * 
	 * @param dp
	 *            A value in dp (density independent pixel) unit.
	 * @param resources
	 *            Resource thru which we reach display metrics. Which hold the
	 *            densitiy.
	 * @return A int value to represent px equivalent to dp depending on device
	 *         density.
	 */
	public static int getPixelsForDp(int dp, Resources resources) {
		// The argument is taken as dp and the pixel count is truncated. At density 1.5, 10 gives
		// 15 and 3 gives 4 (4.5 truncated).
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, resources.getDisplayMetrics());
		return (int) pixels;
	}

	/**
	 * Gets the current time.
	 * 
	 * @return the current time
	 */
	public static String getCurrentTime() {
		// Uses the device default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * Formats euro values.
	 * 
	 * @param number
	 *            the number
	 * @return the string
	 */
	public static String formatPrice(Number number) {
		return FORMATTER_EUR_DECIMALS.format(number);
	}

	/**
	 * Formats all digits.
	 * 
	 * @param number
	 *            the number
	 * @return the string
	 */
	public static String formatNumber(Number number) {
		return FORMATTER_EUR.format(number);
	}

	/**
	 * Formats quantities.
	 * 
	 * @param number
	 *            the quantity
	 * @param decimalPlaces
	 *            the decimal places
	 * @return the string
	 */
	public static String formatNumber(Number number, int decimalPlaces) {
		// Builds "0." followed by decimalPlaces zeros. With 3 the pattern is "0.000", so 1.5
		// formats as "1.500" using the default locale's separator.
		String formatPattern = "0.";
		for (int i = 0; i < decimalPlaces; i++) {
			formatPattern += "0";
		}
		NumberFormat quoteFormat = new DecimalFormat(formatPattern);
		return quoteFormat.format(number);
	}

	/**
	 * Formats a date.
	 * 
	 * @return the string
	 */
	public static String getCurrentDateInMGFormat() {
		Calendar c = Calendar.getInstance();
		StringBuilder builder = new StringBuilder();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0. Month and day below 10 get a leading zero, so the result
		// always has the form yyyy-MM-dd.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		builder.append(year);
		builder.append("-");
		if (month < 10) {
			builder.append("0");
		}
		builder.append(month);
		builder.append("-");
		if (day < 10) {
			builder.append("0");
		}
		builder.append(day);
		return builder.toString();
	}

	/**
	 * Formats a leverage.
	 * 
	 * @param marginCoef
	 *            the margin coef
	 * @return the string
	 */
	public static String getLeverageStringByMarginCoef(double marginCoef) {
		return Long.toString(getLeverageByMarginCoef(marginCoef));
	}
	
	/**
	 * Formats a leverage.
	 * 
	 * @param marginCoef
	 *            the margin coef
	 * @return the leverage
	 */
	public static long getLeverageByMarginCoef(double marginCoef) {
		// For coefficients of 1 or more the decimal magnitude is dropped, so 5 and 500 both give
		// 20. For 500: log10 is about 2.7, truncated to 2, and 1/500 × 100 × 100 = 20. Below 1 it
		// is the plain inverse: 0.05 gives 20.
		return (marginCoef >= 1) ? Math
				.round((1 / marginCoef)
						* Math.pow(10, (int) Math.log10(marginCoef)) * 100)
				: Math.round(1 / marginCoef);
	}

	/**
	 * Transforms a leverage to margin coef.
	 * 
	 * @param leverage
	 *            the leverage
	 * @param baseMarginCoef
	 *            the base margin coef
	 * @return the double
	 */
	public static Double getCustomMarginCoefByLeverage(int leverage,
			double baseMarginCoef) {
		// Uses a fixed scale of 10000 for bases of 1 or more. Leverage 20 gives 500 there, and
		// 0.05 otherwise.
		return (baseMarginCoef >= 1) ? (1.0 / (leverage * 1.0)) * 10000.0
				: 1.0 / (leverage * 1.0);
	}

	/**
	 * Helper method to display the error Dialog.
	 * 
	 * @param msg
	 *            the msg
	 */
	public static void notifyError(String msg) {
		NotificationDialogManager.showError(msg);
	}

	/**
	 * Helper method to display the error Dialog with custom title.
	 * 
	 * @param title
	 *            the title pf dialog
	 * @param text
	 *            the text as a message in dialog
	 */
	public static void notifyError(String title, String text) {
		NotificationDialogManager.showError(title, text);
	}
	
	public static void notifyMsg(String title, String text) {
		NotificationDialogManager.showMsg(title, text);
	}
	
	/**
	 * Helper method to display the notification dialog.
	 * 
	 * @param title the title
	 * @param text the text
	 * @param dismissListener the dismiss listener
	 * @param dismissAction the dismiss action
	 */
	public static void notifyMsg(String title, String text, DialogInterface.OnDismissListener dismissListener, EnumDialogDismissAction dismissAction) {
		NotificationDialogManager.showMsg(title, text, dismissListener, dismissAction);
	}
	

	/**
	 * Helper method to display the info Dialog.
	 * 
	 * @param msg
	 *            the msg
	 */
	protected static void notifyInfo(String msg) {
		NotificationDialogManager.showMsg(msg);
	}

	/**
	 * Helper method to display the info Dialog.
	 * 
	 * @param title
	 *            the title
	 * @param msg
	 *            the msg
	 */
	public static void notifyInfo(String title, String msg) {
		NotificationDialogManager.showMsg(title, msg);
	}
	

	/**
	 * Helper method to display the notifications to front end.
	 * 
	 * @param msg
	 *            the msg
	 */
	protected static void notifyToFE(String msg) {
		NotificationDialogManager.showMsg(msg);
	}

	/**
	 * Calculate margin.
	 * 
	 * @param toEUR
	 *            the to eur
	 * @param quantity
	 *            the quantity
	 * @param marginCoef
	 *            the margin coef
	 * @param price
	 *            the price
	 * @return the double
	 */
	public static Double calculateMargin(Double toEUR, Integer quantity,
			Double marginCoef, Double price) {
		if (price != null && marginCoef != null && quantity != null
				&& toEUR != null) {
			// Null if any input is null. Example: coef 0.05, price 100, quantity 10, toEUR 2 gives
			// 25.
			return (marginCoef * price * quantity) / toEUR;
		}
		return null;
	}

	/**
	 * Helper to identify if we run on emulator.
	 * 
	 * @return true, if is emulator
	 */
	public static boolean isEmulator() {
		// True whenever the build fingerprint contains "generic".
		return Build.FINGERPRINT.contains("generic");
	}

	/**
	 * Hide soft keyboard for current activity.
	 * 
	 * @param activity
	 *            the activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity != null) {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Without a focused view there is no window token to hide the keyboard from.
			if (inputManager != null && activity.getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
