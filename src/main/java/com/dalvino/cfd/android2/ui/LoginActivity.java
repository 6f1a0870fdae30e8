/*
 * Runs the login screen, which signs a user in by one of two paths. The demo path calls loginToMG
 * directly. The live path first logs the customer in and requests an indexed TAN challenge, then
 * shows it. After the user confirms the TAN, it fetches customer data, creates a ticket and logs
 * into MG with the ticket's credentials. Network work runs in @Background methods and view changes
 * in @UiThread methods, and the volatile loginRequestPending flag survives recreation so onResume
 * can restore the progress state. On success, loginToMG fills DataStatic and onLoginOk saves the
 * user and account type, then starts MainActivity_.
 */
package com.dalvino.cfd.android2.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.DataDynamic;
import com.dalvino.cfd.android2.data.DataStatic;
import com.dalvino.cfd.android2.parser.FlatexHotStock;
import com.dalvino.cfd.android2.parser.FlatexInstrument;
import com.dalvino.cfd.android2.soap.mappings.CreateCFDTicketResponse;
import com.dalvino.cfd.android2.soap.mappings.RequestIndexedTanResponse;
import com.dalvino.cfd.android2.ui.demoregistration.DemoAccountRegistrationActivity_;
import com.dalvino.cfd.android2.ui.dialogs.CustomConfirmationDialog;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.Configuration;
import com.dalvino.cfd.android2.util.Keys;
import com.dalvino.cfd.android2.util.ConfigurationImpl;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.util.logging.ConfigureLog;
import com.dalvino.cfd.android2.xml.response.CFDResponse;
import com.dalvino.cfd.android2.xml.response.datagenstatic.DataGenStaticXml;
import com.dalvino.cfd.android2.xml.response.dataownstatic.DataOwnStaticXml;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_login)
public class LoginActivity extends CFDActivity {

	/**
	 * Shared-preferences file name used by both initUI (read) and onLoginOk (write).
	 */
	public static final String PREFS_NAME = "cfdmtpref";
	private static final String PREFS_DEFAULT_USER = "defaultUser";
	/**
	 * Stored as the string form of a boolean: "true" means the demo radio was checked at the last
	 * successful login.
	 */
	private static final String PREFS_DEFAULT_KONTO = "defaultKonto";
	/**
	 * Delay in milliseconds for postDelayed: a press held 5000 ms (5 s) without release opens the
	 * send-log dialog.
	 */
	private static final int TOUCH_LIMIT = 5000;

	/**
	 * Extra keys read from the registration activity's result intent in onActivityResult.
	 */
	public static final String USER = "USER";
	public static final String PWD = "PWD";

	private static final Logger LOG = LoggerFactory.getLogger(LoginActivity.class.getSimpleName());

	@Bean
	DataDynamic dataDyn;

	@Bean
	DataStatic dataStatic;

	@Bean(ConfigurationImpl.class)
	protected Configuration configuration;

	@ViewById(R.id.loginUsernameEdit)
	EditText editLoginUser;

	@ViewById(R.id.loginPwdEdit)
	EditText editLoginPwd;

	@ViewById(R.id.itanEdit)
	EditText itanEdit;

	@ViewById(R.id.loginBackBtn)
	Button loginBackBtn;

	@ViewById(R.id.loginProceedBtn)
	Button loginProceedBtn;

	@ViewById(R.id.loginLiveRadio)
	RadioButton radioLive;

	@ViewById(R.id.loginDemoRadio)
	RadioButton radioDemo;

	@ViewById(R.id.itanButton)
	Button itanButton;

	/**
	 * Bound to the same view id as editLoginUser, so both fields refer to the same EditText.
	 */
	@ViewById(R.id.loginUsernameEdit)
	EditText loginUsernameEdit;

	@ViewById(R.id.loginItanPanel)
	View loginItanPanel;
	@ViewById(R.id.loginCredentialsPanel)
	View loginCredentialsPanel;

	@ViewById(R.id.loginNewKontoBtn)
	Button loginNewKontoBtn;

	/**
	 * True between an ACTION_DOWN and the next ACTION_UP, so only a press that started here
	 * cancels the pending runnable.
	 */
	private boolean mBooleanIsPressed = false;

	/**
	 * Created on the main thread during construction, so sendLogRunnable runs on that thread.
	 */
	private final Handler touchEventHandler = new Handler();
	private String logFilePath;
	private Runnable sendLogRunnable;
	/**
	 * Volatile because background methods write it while onResume and onSaveInstanceState read it
	 * on the UI thread.
	 */
	private volatile boolean loginRequestPending = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Logging is configured first so logDeviceInfo and every later debug line go to the
		// configured log.
		logFilePath = ConfigureLog.configure(configuration.getLogLevel());
		logDeviceInfo();
		useRefresh = false;
		// Requested before super.onCreate so the window feature is set before the activity's
		// content is attached.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Restores the pending flag after recreation (for example a rotation mid-request), so
		// onResume shows the progress state again.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(Keys.LOGIN_REQUEST_PENDING))
			loginRequestPending = savedInstanceState.getBoolean(Keys.LOGIN_REQUEST_PENDING);
		}
		// A long press on the screen offers to send the log file
		sendLogRunnable = new Runnable() {
			@Override
			public void run() {
				openSendLogFileConfirmDialog();
			}
		};
		if (LOG.isDebugEnabled()) LOG.debug("Login activity created");
	}

	@Override
	public int getActionBarViewId() {
		return R.layout.actionbar_login;
	}

	@AfterViews
	void initUI() {
		setProgressBarIndeterminateVisibility(false);
		setProgressBarVisibility(false);
		// Retrieve last used username and not the hints
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String defaultUser = settings.getString(PREFS_DEFAULT_USER, "");
		editLoginUser.setText(defaultUser);

		// A missing key defaults to "false", which leaves the live radio as the layout sets it;
		// only a stored "true" selects demo and the email hint.
		Boolean isDefaultKontoDemo = Boolean.valueOf(settings.getString(PREFS_DEFAULT_KONTO, Boolean.FALSE.toString()));
		if (isDefaultKontoDemo) {
			radioDemo.setChecked(true);
			editLoginUser.setHint(this.getString(R.string.login_email_hint));
		}

		// Configured credentials override the saved username only when not blank; a configured
		// value of "  " trims to "" and is ignored.
		if (!"".equals(configuration.getUserLogin().trim())) editLoginUser.setText(configuration.getUserLogin());
		if (!"".equals(configuration.getUserPwd().trim())) editLoginPwd.setText(configuration.getUserPwd());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen drops any data left from an earlier
		// session.
		clearUserData();
		if (loginRequestPending) {
			startLoginProgressBar();
		} else {
			stopLoginProgressBar();
		}
		if (LOG.isDebugEnabled()) LOG.debug("Login activity resumed");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(Keys.LOGIN_REQUEST_PENDING, loginRequestPending);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each ACTION_DOWN schedules the dialog for 5000 ms later; an ACTION_UP before then
		// removes every pending post of that runnable.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchEventHandler.postDelayed(sendLogRunnable, TOUCH_LIMIT);
			mBooleanIsPressed = true; // Set the boolean to true
		}
		// Check if user has let go of the screen
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mBooleanIsPressed) {
				mBooleanIsPressed = false; // Set the boolean to false
				touchEventHandler.removeCallbacks(sendLogRunnable);
			}
		}
		return super.onTouchEvent(event);
	}

	private void sendLogFile() {
		Intent email = new Intent(Intent.ACTION_SEND);
		/* Fill it with Data */
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{configuration.getLogEmail()});
		email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.log_email_subject));
		// If the package lookup fails, the mail is still sent with an empty version string after
		// the version label.
		String appVersion = "";
		try {
			appVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			if (LOG.isErrorEnabled()) LOG.error("Version name was not found!", e);
		}
		email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.log_email_version) + appVersion);
		/* Attach file */
		Uri uri = Uri.parse("file://" + logFilePath);
		email.putExtra(Intent.EXTRA_STREAM, uri);
		/* About to give message type */
		email.setType("message/rfc822");
		/* Send it off to the Activity-Chooser */
		startActivity(Intent.createChooser(email, this.getResources().getString(R.string.log_email_chooser)));
	}

	@UiThread
	void openSendLogFileConfirmDialog() {
		// The OK button sends the log and dismisses; the cancel button only dismisses.
		final CustomConfirmationDialog customDialog = new CustomConfirmationDialog(this, getResources().getString(
				R.string.confirm_log_sending_title), getResources().getString(R.string.confirm_log_sending),
				R.string.button_OK, R.string.button_cancel);
		customDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == customDialog.yesButton) {
					sendLogFile();
					customDialog.dismiss();
				}
				if (v == customDialog.noButton) {
					customDialog.dismiss();
				}
			}
		});
		customDialog.show();
	}

	@Click(R.id.loginProceedBtn)
	void onClickLogin() {
		if (LOG.isDebugEnabled()) LOG.debug("Login button clicked");
		login();
	}

	@Click(R.id.loginNewKontoBtn)
	void onClickNewKonto() {
		Intent intent = new Intent(this, DemoAccountRegistrationActivity_.class);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from request 1 acts: it fills both fields from the USER and PWD extras,
		// selects demo and logs in at once; other results are ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editLoginUser.setText(data.getStringExtra(USER));
				editLoginPwd.setText(data.getStringExtra(PWD));
				radioDemo.setChecked(true);
				login();
			}
		}
	}

	@Click(R.id.loginLiveRadio)
	void loginLiveRadioClick() {
		editLoginUser.setHint(this.getString(R.string.login_live_hint));
	}

	@Click(R.id.loginDemoRadio)
	void loginDemoRadioClick() {
		editLoginUser.setHint(this.getString(R.string.login_email_hint));
	}

	@Click(R.id.loginBackBtn)
	void loginBackBtnClick() {
		if (LOG.isDebugEnabled()) LOG.debug("Login activity back button clicked");
		// Undoes the panel and button swaps made by setItanLayout, returning to the credentials
		// view.
		loginItanPanel.setVisibility(View.GONE);
		loginCredentialsPanel.setVisibility(View.VISIBLE);
		loginBackBtn.setVisibility(View.GONE);
		loginProceedBtn.setVisibility(View.VISIBLE);
	}

	@Click(R.id.itanConfirmButton)
	void confirmITanClick() {
		if (LOG.isDebugEnabled()) LOG.debug("Login activity itan confirm button clicked");
		confirmITan();
	}

	@Background
	void confirmITan() {
		startLoginProgressBar();
		loginRequestPending = true;
		CreateCFDTicketResponse ticketResponse;
		// Records whether work was handed to loginToMG; if so, the finally block leaves the
		// pending flag and progress bar for loginToMG's own finally to reset.
		boolean loginScheduled = false;
		try {
			if (LOG.isDebugEnabled())LOG.debug("Customer data start");
			// The TAN typed by the user is the argument to the customer-data request.
			mgService.getCustomerData(itanEdit.getText().toString());
			if (LOG.isDebugEnabled()) LOG.debug("Customer data start end");
			if (LOG.isDebugEnabled()) LOG.debug("Create CFD ticked start");

			ticketResponse = mgService.createCFDTicket();

			// A null ticket skips the MG login without an error message; the finally block then
			// restores the buttons.
			if (ticketResponse != null) {
				if (LOG.isDebugEnabled()) LOG.debug("Create CFD ticked end");
				// loginToMG is a @Background method, so this call only schedules it. The logout
				// call can run before that login finishes; the pending state is left to its own
				// finally block.
				loginToMG(configuration.getMobileGateVersionProd(),
						ticketResponse.getUser() + "@" + ticketResponse.getBU(), ticketResponse.getEK(), false);
				loginScheduled = true;
			}
			// Called whether or not a ticket came back.
			mgService.elaxyLogout();
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
			Utils.notifyError(getResources().getString(R.string.error_title), e.getMessage());
			return;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			Utils.notifyError(getResources().getString(R.string.login_failed));
			return;
		} finally {
			if (!loginScheduled) {
				loginRequestPending = false;
				stopLoginProgressBar();
			}
		}
	}

	private void login() {
		// Progress starts before validation, so the blank-field branch must undo it before
		// returning.
		startLoginProgressBar();
		loginRequestPending = true;

		// Input that is only whitespace, such as "   ", counts as empty.
		if ("".equals(editLoginUser.getText().toString().trim())
				|| "".equals(editLoginPwd.getText().toString().trim())) {
			loginRequestPending = false;
			stopLoginProgressBar();
			Utils.notifyError(getString(R.string.response_failed), getString(R.string.login_elaxy_error));
			return;
		}
		// Demo logs in directly with the demo version and isDemo true; live goes through the TAN
		// challenge in getItan first.
		if (radioDemo.isChecked()) {
			loginToMG(configuration.getMobileGateVersionDemo(), editLoginUser.getText().toString(), editLoginPwd
					.getText().toString(), radioDemo.isChecked());
		} else {
			getItan();
		}
	}

	@Background
	void getItan() {
		RequestIndexedTanResponse response;
		try {
			if (LOG.isDebugEnabled()) LOG.debug("Login Customer request start");
			mgService.loginCustomer(editLoginUser.getText().toString(), editLoginPwd.getText().toString(), this);
			if (LOG.isDebugEnabled()) LOG.debug("Login Customer request end");
			if (LOG.isDebugEnabled()) LOG.debug("Get iTan start");

			response = mgService.requestIndexedTan();
			// The UI is reset as soon as the TAN request returns; the finally block repeats the
			// same reset on every exit, including errors.
			loginRequestPending = false;
			stopLoginProgressBar();
			String challenge = response.getChallenge();
			// With a null challenge no TAN panel is shown and the screen stays on the credentials
			// view.
			if (challenge != null) {
				if (LOG.isDebugEnabled())LOG.debug("Get iTan end: " + challenge);
				setItanLayout(challenge);
			}
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
			Utils.notifyError(getResources().getString(R.string.error_title), e.getMessage());
			return;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			Utils.notifyError(getResources().getString(R.string.login_failed));
			return;
		} finally {
			loginRequestPending = false;
			stopLoginProgressBar();
		}
	}

	@UiThread
	void setItanLayout(String challenge) {
		loginCredentialsPanel.setVisibility(View.GONE);
		loginItanPanel.setVisibility(View.VISIBLE);
		itanButton.setText(challenge);
		// Shows the challenge as a pressed, non-clickable label rather than an active button.
		itanButton.setPressed(true);
		itanButton.setClickable(false);
		loginProceedBtn.setVisibility(View.GONE);
		loginBackBtn.setVisibility(View.VISIBLE);
	}

	@Background
	void loginToMG(String appVersion, String username, String password, boolean isDemo) {
		ResponseEntity<CFDResponse> response;
		DataGenStaticXml staticData;
		DataOwnStaticXml userData;
		try {
			if (LOG.isDebugEnabled()) LOG.debug("Login to MG start");
			List<FlatexInstrument> flatexInstruments = null;
			List<FlatexHotStock> flatexHotStocks = null;
			// Either performs the network login or parses the bundled asset response.xml with a
			// Simple XML Persister in non-strict mode.
			if (!configuration.mobileGateUseStaticMessages()) {
				// run normally
				response = mgService.login(appVersion, username, password, isDemo);
				// A null response ends the method without an error notice; the finally block still
				// clears the pending state.
				if (response == null) return;

				if (LOG.isDebugEnabled()) {
					LOG.debug("Response: " + response.getBody().getCode());
				}

				staticData = response.getBody().getDataGenStatic();
				userData = response.getBody().getDataOwnStatic();
				// Missing static or user data is raised as CFDResponseEntityException, so the user
				// sees that specific message.
				if (staticData == null || userData == null) {
					throw new CFDResponseEntityException(getString(R.string.notification_error_no_valid_data_available));
				}
				// The instrument and hot-stock lists are fetched only in network mode; in static
				// mode update receives null for both.
				flatexInstruments = mgService.getFlatexInstruments();
				flatexHotStocks = mgService.getFlatexHotStocks();
			} else {
				// use the bundled static response
				Serializer ser = new Persister();
				InputStream is = getAssets().open("response.xml");
				CFDResponse result = ser.read(CFDResponse.class, Utils.readString(is), false);
				staticData = result.getDataGenStatic();
				userData = result.getDataOwnStatic();
				// Only the static path fills open positions here, from the refreshed part of the
				// bundled response.
				dataDyn.setOpenPositions(result.getDataOwnRefreshed().getRespOpenPositions());
			}

			dataStatic.update(staticData, userData, flatexInstruments, flatexHotStocks);
			if (LOG.isDebugEnabled()) LOG.debug("Login to MG end");
			// Reached only after dataStatic.update succeeds; it saves preferences and starts the
			// main activity.
			onLoginOk();
		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
			// Demo failures get a demo-specific dialog title; live failures show only the message.
			if (isDemo) {
				Utils.notifyError(getResources().getString(R.string.login_demo_dialog_title), e.getMessage());
			} else {
				Utils.notifyError(e.getMessage());
			}
			if (LOG.isDebugEnabled()) LOG.debug(e.getMessage());
			return;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			String error = getResources().getString(R.string.login_failed);
			Utils.notifyError(error);
			if (LOG.isDebugEnabled()) LOG.debug(error);
			return;
		} finally {
			loginRequestPending = false;
			stopLoginProgressBar();
		}
	}

	@UiThread
	public void startLoginProgressBar() {
		setProgressBarVisible(true);
		loginProceedBtn.setText(R.string.please_wait);
		loginProceedBtn.setClickable(false);
		loginProceedBtn.setEnabled(false);
		loginNewKontoBtn.setClickable(false);
		loginNewKontoBtn.setEnabled(false);
	}

	@UiThread
	public void stopLoginProgressBar() {
		setProgressBarVisible(false);
		loginProceedBtn.setText(R.string.cfd_login);
		loginProceedBtn.setClickable(true);
		loginProceedBtn.setEnabled(true);
		loginNewKontoBtn.setClickable(true);
		loginNewKontoBtn.setEnabled(true);
	}

	@Background
	void logout() {
		try {
			if(LOG.isDebugEnabled())LOG.debug("Logging out now");
			mgService.logout();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			// even if there is an exception, clear the live and store userdata.
		}
		// Runs after the try block whether or not logout threw.
		clearUserData();
	}

	private void onLoginOk() {
		// Save user for the next time
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String defaultUser = editLoginUser.getText().toString();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFS_DEFAULT_USER, defaultUser);
		editor.putString(PREFS_DEFAULT_KONTO, Boolean.toString(radioDemo.isChecked()));
		editor.commit();

		MainActivity_.intent(this).start();
		// Finishing removes this screen from the back stack behind MainActivity_.
		finish();
	}

	private void clearUserData() {
		if (LOG.isDebugEnabled()) LOG.debug("Clearing user data");
		dataDyn.clear();
		dataStatic.clear();
	}

	public void reload() {
		Intent intent = getIntent();
		// Zero transitions around finish and start, plus the NO_ANIMATION flag, restart the
		// activity with its own intent without any visible animation.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	private void logDeviceInfo() {
		// The device summary is built only when debug logging is enabled.
		if (LOG.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer();
			buf.append("VERSION.RELEASE {" + Build.VERSION.RELEASE + "}");
			buf.append(", VERSION.INCREMENTAL {" + Build.VERSION.INCREMENTAL + "}");
			buf.append(", VERSION.SDK_INT {" + Build.VERSION.SDK_INT + "}");
			buf.append(", BOARD {" + Build.BOARD + "}");
			buf.append(", BRAND {" + Build.BRAND + "}");
			buf.append(", DEVICE {" + Build.DEVICE + "}");
			buf.append(", FINGERPRINT {" + Build.FINGERPRINT + "}");
			buf.append(", HOST {" + Build.HOST + "}");
			buf.append(", ID {" + Build.ID + "}");
			LOG.debug("Device info: " + buf.toString());
		}
	}

}
