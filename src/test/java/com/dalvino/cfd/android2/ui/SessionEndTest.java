/*
 * Checks that the app returns to login when the back-end drops every session while the main screen
 * is polling quotes. After the session-expired alert is confirmed, the main activity must start
 * the login activity and finish itself.
 */
package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a session that expires at the gateway ends on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest extends BackendTestSupport {

    @Test
    public void anExpiredSessionLeadsBackToTheLoginScreen() throws Exception {
        MainActivity_ main = loginAsDemo();
        // The test waits for at least one quote request, so the session is known to be in use
        // before it is ended.
        waitFor(() -> server.requestCount("ReqQuotes") > 0);
        server.expireSessions();
        Dialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.session_expired), text(dialog, R.id.AlertMessageView));
        dialog.findViewById(R.id.alertokButton).performClick();
        final Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity removes the entry
        // it returns, so the wait keeps the first non-null intent it sees.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity_.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
