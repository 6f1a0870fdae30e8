package com.dalvino.cfd.android2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvino.cfd.android2.refresh.RefreshService_;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import cfdbackend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the back-end stand-in for each test and, after it, stops the app's refresh threads and
 * drops the app's singletons, as a new process would.
 */
public abstract class BackendTestSupport {

    private static final String[] SINGLETONS = {"rest.MobileGateService_", "rest.AuthInterceptor_",
            "util.limitsListener.LimitsObservableImpl_", "util.DrawableCache_", "util.ConfigurationImpl_",
            "refresh.StopLossTakeProfitManager_", "refresh.impl.QuotesRefreshObservableImpl_",
            "refresh.impl.PingObservableImpl_", "refresh.impl.OpenOrdersRefreshObservableImpl_",
            "refresh.impl.PnLHistoryRefreshObservableImpl_", "refresh.impl.OpenPositionsRefreshObservableImpl_",
            "refresh.impl.AccountInfoRefreshObservableImpl_", "refresh.RefreshService_", "data.ElaxyData_",
            "data.DataStatic_", "data.DataDynamic_", "soap.AuthenticationService_"};

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopBackend() throws Exception {
        RefreshService_.getInstance_(RuntimeEnvironment.getApplication()).stop();
        Thread.sleep(200);
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.dalvino.cfd.android2." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's background work ends. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
