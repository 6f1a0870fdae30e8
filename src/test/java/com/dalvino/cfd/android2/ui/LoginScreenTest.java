package com.dalvino.cfd.android2.ui;

import static org.junit.Assert.assertTrue;

import com.dalvino.cfd.android2.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends BackendTestSupport {

    @Test
    public void demoLoginWithAPlainUserName() throws Exception {
        MainActivity_ main = loginAsDemo();
        assertTrue(server.loggedIn("demo"));
        assertTrue(server.lastRequest("Login:test") != null);
    }
}
