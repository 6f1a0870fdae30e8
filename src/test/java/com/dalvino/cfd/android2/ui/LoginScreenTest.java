/*
 * Drives the login activity under Robolectric against the test backend held in server. Each test
 * starts the screen with start(), which keeps both the activity and its controller so later steps
 * can rotate or recreate it. Tests then type into fields and click through type and click. Started
 * activities are picked up with started, and dialogs through waitForDialog. The registration test
 * runs a second activity through DemoRegistrationSteps and hands its result back to the login
 * screen itself.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.ui.demoregistration.DemoAccountRegistrationActivity_;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-7: the login screen, its three ways to log in, registration, the log and offline start. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends BackendTestSupport {

    /**
     * The current login activity; reassigned after a configuration change or recreate, because
     * those may hand back a new instance.
     */
    private LoginActivity_ login;
    /**
     * Kept from start() so a test can later turn or recreate the same activity.
     */
    private ActivityController<LoginActivity_> controller;

    private LoginActivity_ start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the first findViewById.
        return login = (controller = Robolectric.buildActivity(LoginActivity_.class)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // Polls the shadow until an intent appears; the one-element array lets the lambda hand it
        // out. getNextStartedActivity takes each intent off Robolectric's queue, so a second call
        // waits for a newer start.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startFillsTheFieldsFromPreferencesAndSettings() throws Exception {
        // Seeds the preferences file the screen reads; commit() writes synchronously, so the
        // values are there before start().
        RuntimeEnvironment.getApplication().getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE).edit()
                .putString("defaultUser", "someone").putString("defaultKonto", "true").commit();
        start();
        assertTrue(((RadioButton) login.findViewById(R.id.loginDemoRadio)).isChecked());
        assertEquals("demo", ((EditText) login.findViewById(R.id.loginUsernameEdit)).getText().toString());
        assertEquals("demo1234", ((EditText) login.findViewById(R.id.loginPwdEdit)).getText().toString());
        // Starting the screen also creates cfd.log under the app's external files directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cfd.log").exists());
    }

    @Test
    public void demoLoginWithAPlainUserName() throws Exception {
        loginAsDemo();
        assertTrue(server.loggedIn("demo"));
        assertTrue(server.lastRequest("Login:test") != null);
    }

    @Test
    public void demoLoginWithAnEmailLoadsTheListsAndRemembersTheUser() throws Exception {
        start();
        click(R.id.loginDemoRadio);
        type(R.id.loginUsernameEdit, "demo@example.com");
        type(R.id.loginPwdEdit, "wrong");
        click(R.id.loginProceedBtn);
        // Turned while the request runs, the screen stays and ends the wait when the answer comes.
        Configuration turned = new Configuration(login.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange may return a new activity instance, so login is reassigned before
        // the dialog is looked up.
        login = controller.configurationChange(turned).get();
        // The wrong password yields a non-empty alert and no session for the address.
        assertTrue(text(waitForDialog(), R.id.AlertMessageView).length() > 0);
        assertFalse(server.loggedIn("demo@example.com"));
        // Recreated, the screen shows the message again on itself.
        login = controller.recreate().get();
        // The dialog's context is a ContextWrapper; unwrapping it checks that the message now
        // belongs to the recreated activity, not the old one.
        waitFor(() -> ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == login
                && ShadowDialog.getLatestDialog().isShowing());
        // After the failed attempt the proceed button is enabled again, so the retry below can go
        // through.
        assertTrue(login.findViewById(R.id.loginProceedBtn).isEnabled());

        type(R.id.loginPwdEdit, "demo1234");
        click(R.id.loginProceedBtn);
        assertEquals(MainActivity_.class.getName(), started(login).getComponent().getClassName());
        assertTrue(server.loggedIn("demo@example.com"));
        // A successful login fetches the instrument and hot-stock lists exactly once each.
        assertTrue(server.requestCount("instruments") == 1 && server.requestCount("hotstocks") == 1);
        // The typed address, not the seeded name, ends up stored as defaultUser.
        assertEquals("demo@example.com", RuntimeEnvironment.getApplication()
                .getSharedPreferences("cfdmtpref", Context.MODE_PRIVATE).getString("defaultUser", null));
    }

    @Test
    public void liveLoginAsksForTheItanChallenge() throws Exception {
        start();
        // With the demo radio left unchecked, the live path answers with an iTAN challenge instead
        // of a session.
        type(R.id.loginUsernameEdit, "1234567");
        type(R.id.loginPwdEdit, "24680");
        click(R.id.loginProceedBtn);
        waitFor(() -> login.findViewById(R.id.loginItanPanel).getVisibility() == View.VISIBLE);
        assertEquals("iTAN 1", ((TextView) login.findViewById(R.id.itanButton)).getText().toString());

        // A wrong code gives the login_elaxy_error alert and leaves the user logged out.
        type(R.id.itanEdit, "000000");
        click(R.id.itanConfirmButton);
        Dialog error = waitForDialog();
        assertEquals(login.getString(R.string.login_elaxy_error), text(error, R.id.AlertMessageView));
        error.findViewById(R.id.alertokButton).performClick();
        assertFalse(server.loggedIn("1234567"));

        // Back returns to the credentials panel, and a second proceed asks for a fresh challenge
        // whose expected code the server reports through pendingItan.
        click(R.id.loginBackBtn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginCredentialsPanel).getVisibility());
        click(R.id.loginProceedBtn);
        waitFor(() -> login.findViewById(R.id.loginItanPanel).getVisibility() == View.VISIBLE);
        type(R.id.itanEdit, server.pendingItan("1234567"));
        click(R.id.itanConfirmButton);
        assertEquals(MainActivity_.class.getName(), started(login).getComponent().getClassName());
        assertTrue(server.loggedIn("1234567"));
        // After the live session starts, exactly one logoutCustomer request still reaches the
        // server.
        waitFor(() -> server.requestCount("logoutCustomer") == 1);
    }

    @Test
    public void registrationChecksTheFormThenLogsInWithTheNewAccount() throws Exception {
        start();
        click(R.id.loginNewKontoBtn);
        // The new-account button starts the registration screen; the same intent builds that
        // screen and later tags the returned result.
        Intent intent = started(login);
        DemoRegistrationSteps form = new DemoRegistrationSteps(intent);
        form.fill("neu@example.org", "geheim1", "geheim2");
        form.register();
        // Mismatched password fields are refused with the password_failed alert, and no account is
        // created.
        assertEquals(login.getString(R.string.demo_registration_password_failed), text(waitForDialog(), R.id.AlertMessageView));
        waitForDialog().findViewById(R.id.alertokButton).performClick();
        assertFalse(server.hasAccount("neu@example.org"));

        form.fill("neu@example.org", "geheim1", "geheim1");
        form.register();
        waitFor(() -> server.hasAccount("neu@example.org"));
        waitForDialog().findViewById(R.id.alertokButton).performClick();
        // With matching fields the server creates the account; once its confirmation is dismissed,
        // the form finishes with RESULT_OK.
        waitFor(() -> shadowOf(form.activity).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not route the result between the two activities, so it is delivered to
        // the login screen here. The login screen then logs in with the new account and starts its
        // next screen.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(form.activity).getResultIntent());
        started(login);
        assertTrue(server.loggedIn("neu@example.org"));

        // The live-account button on the form starts an ACTION_VIEW intent.
        form.activity.findViewById(R.id.btnLiveAcc).performClick();
        Intent browser = shadowOf(form.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
    }

    @Test
    public void aLongPressOffersToSendTheLog() throws Exception {
        start();
        // A finger held on the empty area below the buttons, sent through the window.
        int[] below = new int[2];
        login.findViewById(R.id.loginNewKontoBtn).getLocationInWindow(below);
        // y lies halfway between the bottom of the new-account button and the bottom of the
        // window. With the button at 400 px, 100 px tall, and a 1200 px decor view, y = (400 + 100
        // + 1200) / 2 = 850.
        float x = below[0] + 10, y = (below[1] + login.findViewById(R.id.loginNewKontoBtn).getHeight()
                + login.getWindow().getDecorView().getHeight()) / 2f;
        long t = SystemClock.uptimeMillis();
        login.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // No ACTION_UP is sent: 5.5 s of main-looper time pass with the finger down, after which
        // the confirmation dialog must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        confirm.findViewById(R.id.yesButton).performClick();
        // Confirming starts a chooser wrapping an ACTION_SEND intent, whose stream extra points to
        // an existing log file.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        Uri log = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(log.getPath()).exists());
    }

    @Test
    public void offlineStartLogsInFromTheBundledReply() throws Exception {
        // With static messages switched on, login is answered from the bundled reply, so no
        // Login:test request reaches the server.
        configure("mobileGateUseStaticMessages", true);
        start();
        click(R.id.loginDemoRadio);
        click(R.id.loginProceedBtn);
        assertEquals(MainActivity_.class.getName(), started(login).getComponent().getClassName());
        assertNull(server.lastRequest("Login:test"));
    }

    /** The registration screen as the user fills it. */
    private static class DemoRegistrationSteps {
        /**
         * Registration activity built from the intent the login screen started, so it sees the
         * same extras.
         */
        final DemoAccountRegistrationActivity_ activity;

        DemoRegistrationSteps(Intent intent) {
            activity = Robolectric.buildActivity(DemoAccountRegistrationActivity_.class, intent).setup().get();
        }

        /**
         * Fills every field with fixed contact data; only the address and the two password fields
         * vary between calls, and mismatching the passwords triggers the form's check.
         */
        void fill(String email, String password, String again) {
            set(R.id.txtEmail_registration, email);
            set(R.id.txtFirstname_registration, "Eva");
            set(R.id.txtSurname_registration, "Muster");
            set(R.id.txtPhone_registration, "0301234");
            set(R.id.txtPassword_registration, password);
            set(R.id.txtPasswordAgain_registration, again);
        }

        void register() {
            activity.findViewById(R.id.btnRegister).performClick();
        }

        private void set(int id, String text) {
            ((TextView) activity.findViewById(id)).setText(text);
        }
    }
}
