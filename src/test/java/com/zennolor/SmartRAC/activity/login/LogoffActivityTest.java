/*
 * Opens the logoff screen with a signed-in session and saved user data, then checks that both are
 * wiped and that the login button is left on screen. The session is created through the same
 * helpers the app reads, so the first assertion confirms the precondition before the screen runs.
 */
package com.zennolor.SmartRAC.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.auth.Auth0LoginHelper;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class LogoffActivityTest {

    @Test
    public void logoffClearsTheStoredSessionAndShowsTheLoginButton() throws Exception {
        // A bare activity supplies a Context for the sign-in and preference helpers before the
        // screen under test exists.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalCloud cloud = new LocalCloud()) {
            LocalCloud.signIn(start);
            UserLogin user = new UserLogin();
            user.setEncryptedUserId("U1");
            // Saved user data gives the logoff something to clear, so the null check below proves
            // it removed it.
            user.saveData(start);
            assertTrue(new Auth0LoginHelper(start).hasValidCredentials());

            // fromPage carries the name of the calling class, here android.app.Activity.
            Intent intent = new Intent(start, LogoffActivity.class).putExtra("fromPage", start.getClass().getName());
            LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class, intent).setup().get();
            // The clearing may finish after setup returns, so the looper runs until loadUserData
            // gives null before the assertions read the result.
            LocalCloud.idleWhile(() -> AppPrefs.loadUserData(logoff) != null);

            assertNull(AppPrefs.loadUserData(logoff));
            assertFalse(new Auth0LoginHelper(logoff).hasValidCredentials());
            assertNotNull(logoff.findViewById(R.id.button_login));
            assertTrue(logoff.findViewById(R.id.button_login).isShown());
        }
    }
}
