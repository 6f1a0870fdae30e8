/*
 * Runs the demo account sign-up form: it collects name, title, e-mail, phone and a password
 * entered twice, checks them, and sends them to the registration service. Text watchers keep the
 * register button enabled only while every text field has content. A click validates the input;
 * valid data goes to registrate on a background thread, with the form locked until the call ends.
 * On success the fields are cleared, and dismissing the success message returns the e-mail and
 * password as the activity result before closing.
 */
package com.dalvino.cfd.android2.ui.demoregistration;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.CFDActivity;
import com.dalvino.cfd.android2.ui.LoginActivity;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_demo_account_registration)
public class DemoAccountRegistrationActivity extends CFDActivity {
	private static final String LIVE_URL = "https://www.demobank.example/konto-eroeffnen/";
	private static final Logger LOG = LoggerFactory.getLogger(DemoAccountRegistrationActivity.class.getSimpleName());
	@ViewById(R.id.btnRegister)
	protected Button btnRegister;
	@ViewById(R.id.txtEmail_registration)
	protected TextView email;
	@ViewById(R.id.txtFirstname_registration)
	protected TextView firstname;
	@ViewById(R.id.txtPassword_registration)
	protected TextView password;
	@ViewById(R.id.txtPasswordAgain_registration)
	protected TextView passwordAgain;
	@ViewById(R.id.txtPhone_registration)
	protected TextView phone;
	@ViewById(R.id.txtSurname_registration)
	protected TextView surname;
	@ViewById(R.id.txtTitle_registration)
	protected Spinner spinnerTitle;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private Matcher matcher;
	private Pattern pattern;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the superclass's onCreate runs.
		useRefresh = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getActionBarViewId() {
		return R.layout.actionbar_registration;
	}
	
	@Click(R.id.actionBarBackButton)
	void onClickBack() {
		this.finish();
	}
	
	/**
	 * Compiles the e-mail pattern that validate relies on, so validate must not run before this.
	 * It also attaches a separate watcher to each field, so every edit rechecks all fields.
	 */
	@AfterViews
	protected void init() {
		pattern = Pattern.compile(EMAIL_PATTERN);
		email.addTextChangedListener(new TxtWatcher());
		firstname.addTextChangedListener(new TxtWatcher());
		surname.addTextChangedListener(new TxtWatcher());
		password.addTextChangedListener(new TxtWatcher());
		passwordAgain.addTextChangedListener(new TxtWatcher());
		phone.addTextChangedListener(new TxtWatcher());
		btnRegister.addTextChangedListener(new TxtWatcher());
	}
	
	@UiThread
	protected void resetFields() {
		email.setText("");
		firstname.setText("");
		surname.setText("");
		password.setText("");
		passwordAgain.setText("");
		phone.setText("");
	}
	
	@UiThread
	protected void setEditableEditText(boolean isEditable) {
		email.setEnabled(isEditable);
		firstname.setEnabled(isEditable);
		surname.setEnabled(isEditable);
		password.setEnabled(isEditable);
		passwordAgain.setEnabled(isEditable);
		phone.setEnabled(isEditable);
		btnRegister.setEnabled(isEditable);
		spinnerTitle.setEnabled(isEditable);
	}
	
	private boolean validate(final String emailAddress) {
		// The matcher must match the whole string, so a valid address followed by extra text
		// fails.
		matcher = pattern.matcher(emailAddress);
		return matcher.matches();
	}
	
	@Click(R.id.btnRegister)
	void registrationClick() {
		boolean emailIsValid = validate(email.getText().toString());
		String pass = password.getText().toString();
		
		if (pass.length() >= 6 && pass.equals(passwordAgain.getText().toString()) && emailIsValid) {
			DemoRegistrationItem item = new DemoRegistrationItem();
			item.setEmail(email.getText().toString());
			item.setFirstname(firstname.getText().toString());
			item.setLastname(surname.getText().toString());
			item.setGender(spinnerTitle.getSelectedItem().toString());
			item.setPassword(password.getText().toString());
			item.setPhone(phone.getText().toString());
			// Locks the form so it cannot be edited or sent again while the request runs.
			setEditableEditText(false);
			btnRegister.setEnabled(false);
			registrate(item);
		}
		else if (!emailIsValid) {
			String title = getResources().getString(R.string.demo_registration_email_failed_title);
			String text = getResources().getString(R.string.demo_registration_email_failed);
			Utils.notifyMsg(title, text);
		}
		else if (pass.length() < 6) {
			String title = getResources().getString(R.string.demo_registration_passwordLength_failed_title);
			String text = getResources().getString(R.string.demo_registration_passwordLength_failed);
			Utils.notifyMsg(title, text);
		}
		else if (!pass.equals(passwordAgain.getText().toString())) {
			String title = getResources().getString(R.string.demo_registration_password_failed_title);
			String text = getResources().getString(R.string.demo_registration_password_failed);
			Utils.notifyMsg(title, text);
		}
	}
	
	@Click(R.id.btnLiveAcc)
	void liveContoClick() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LIVE_URL));
		startActivity(browserIntent);
	}
	
	@Background
	void registrate(final DemoRegistrationItem item) {
		setProgressBarVisible(true);
		FlatexDemoRegistrationResponse response = null;
		try {
			response = mgService.registerDemoAccount(item);
			
		}
		catch (CFDResponseEntityException exc) {
			LOG.error(exc.getMessage(), exc);
			String title = getResources().getString(R.string.demo_registration_failed_title);
			Utils.notifyError(title, exc.getMessage());
		}
		catch (Exception exc) {
			LOG.error(exc.getMessage(), exc);
			String title = getResources().getString(R.string.demo_registration_failed_title);
			String error = getResources().getString(R.string.demo_registration_failed);
			Utils.notifyError(title, error);
		}
		finally {
			setProgressBarVisible(false);
			setEditableEditText(true);
		}
		// The response is null only after an exception, whose error has already been shown, so
		// nothing more is reported here.
		if (response != null) {
			if (response.getError() != null) {
				String title = getResources().getString(R.string.demo_registration_failed_title);
				Utils.notifyError(title, response.getError());
			}
			else {
				resetFields();
				String title = getResources().getString(R.string.demo_registration_success_title);
				String text = getResources().getString(R.string.demo_registration_success_text);
				Utils.notifyMsg(title, text, new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra(LoginActivity.USER, item.getEmail());
						returnIntent.putExtra(LoginActivity.PWD, item.getPassword());
						setResult(RESULT_OK, returnIntent);
						finish();
					}
					
				}, null);
			}
		}
		
	}
	
	/**
	 * Ignores the text it is given and rechecks all six text fields on each change; the spinner is
	 * not part of the check.
	 */
	private class TxtWatcher implements TextWatcher {
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (email.getText().length() != 0 &&
					firstname.getText().length() != 0 &&
					surname.getText().length() != 0 &&
					password.getText().length() != 0 &&
					passwordAgain.getText().length() != 0 &&
					phone.getText().length() != 0) {
				btnRegister.setEnabled(true);
			}
			else {
				btnRegister.setEnabled(false);
			}
		}
	}
	
}
