/*
 * Base class for Robolectric tests that drive the app against a BackendServer. Before each test it
 * starts the server and points every String setting of the configuration bean at the server's
 * port. After each test it stops the refresh service, clears the listed singletons' static
 * instance fields and stops the server. The helpers log in as demo, wait for dialogs, read texts
 * and drag wheels, all advancing the main looper through waitFor so that posted UI work runs.
 */
package com.dalvino.cfd.android2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.cfd.android2.refresh.RefreshService_;
import com.dalvino.cfd.android2.ui.LoginActivity_;
import com.dalvino.cfd.android2.ui.MainActivity_;
import com.dalvino.cfd.android2.util.ConfigurationImpl;
import com.dalvino.cfd.android2.util.ConfigurationImpl_;
import com.dalvino.cfd.android2.util.NotificationDialogManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import cfdbackend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the back-end stand-in for each test and, after it, stops the app's refresh threads and
 * drops the app's singletons, as a new process would.
 */
public abstract class BackendTestSupport {

    /**
     * Class names relative to the app package; each listed class must keep its instance in a
     * static field of its own type, since only such fields are cleared.
     */
    private static final String[] SINGLETONS = {"rest.MobileGateService_", "rest.AuthInterceptor_",
            "util.limitsListener.LimitsObservableImpl_", "util.DrawableCache_", "util.ConfigurationImpl_",
            "refresh.StopLossTakeProfitManager_", "refresh.impl.QuotesRefreshObservableImpl_",
            "refresh.impl.PingObservableImpl_", "refresh.impl.OpenOrdersRefreshObservableImpl_",
            "refresh.impl.PnLHistoryRefreshObservableImpl_", "refresh.impl.OpenPositionsRefreshObservableImpl_",
            "refresh.impl.AccountInfoRefreshObservableImpl_", "refresh.RefreshService_", "data.ElaxyData_",
            "data.DataStatic_", "data.DataDynamic_", "soap.AuthenticationService_", "NotificationDialogManager"};

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Taken from the backend.port system property, for example -Dbackend.port=19000, or else
        // BackendServer.DEFAULT_PORT.
        int port = Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT);
        server = BackendServer.start(port);
        Object configuration = ConfigurationImpl_.getInstance_(RuntimeEnvironment.getApplication());
        // Every non-static String field has ":18080/" rewritten to the chosen port, so URLs with
        // that port reach the test server, while strings without it are written back unchanged.
        for (Field field : ConfigurationImpl.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers()) && field.get(configuration) instanceof String) {
                configure(field.getName(), ((String) field.get(configuration)).replace(":18080/", ":" + port + "/"));
            }
        }
    }

    /** Sets a setting as if config.properties gave it. */
    public static void configure(String name, Object value) throws Exception {
        // Throws NoSuchFieldException for an unknown name and IllegalArgumentException when the
        // value's type does not fit the field.
        Field field = ConfigurationImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ConfigurationImpl_.getInstance_(RuntimeEnvironment.getApplication()), value);
    }

    @After
    public void stopBackend() throws Exception {
        // The refresh threads are stopped first and given 200 ms to wind down, so none of them
        // uses a singleton while it is cleared, or the server after it stops.
        RefreshService_.getInstance_(RuntimeEnvironment.getApplication()).stop();
        Thread.sleep(200);
        for (String name : SINGLETONS) {
            // Only NotificationDialogManager lacks the trailing underscore, so it is the class
            // used for that one entry.
            Class<?> type = name.endsWith("_") ? Class.forName("com.dalvino.cfd.android2." + name) : NotificationDialogManager.class;
            for (Field field : type.getDeclaredFields()) {
                // Only static fields typed as the class itself are nulled, so the next test does
                // not see this test's instance.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server.stop();
    }

    /** Logs in on the login screen as the demo user does and returns the main screen it opens. */
    public MainActivity_ loginAsDemo() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the clicks.
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.loginDemoRadio).performClick();
        login.findViewById(R.id.loginProceedBtn).performClick();
        final Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the started Intent, since a lambda may capture
        // only effectively final locals; waitFor keeps running the looper until login starts the
        // next screen.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity_.class, next[0]).setup().get();
    }

    /** Waits for the app's dialog and returns its message text. */
    public static Dialog waitForDialog() throws Exception {
        // Requires the latest dialog to be showing, so an earlier dialog that was already
        // dismissed does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags a wheel by a number of item sizes towards its later items, as a finger does. */
    public static void drag(View wheel, int items) {
        // The wheel's first child must be a LinearLayout of equal-sized items. step is one item's
        // size: a 500 px tall vertical row of 10 items gives 50 px, so items = 3 moves the finger
        // 150 px.
        LinearLayout row = (LinearLayout) ((ViewGroup) wheel).getChildAt(0);
        boolean vertical = row.getOrientation() == LinearLayout.VERTICAL;
        float step = (float) (vertical ? row.getHeight() : row.getWidth()) / row.getChildCount();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dx = vertical ? 0 : items * step, dy = vertical ? items * step : 0;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves up or left, against the later items, so the content scrolls toward
        // them; move and up come 500 ms after the down event.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x - dx, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
    }

    /** Runs the main looper until the condition holds, as the app's background work ends. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails with "timed out" once 15 seconds of wall time have passed without the condition
        // holding.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper's clock by 100 ms, running posted and delayed work
            // that falls due, then sleeps 20 ms of real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A final idle runs whatever work was left queued when the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
