/*
 * Tests the login screen and the session it stores. The first test takes the main screen from
 * Ui.home and checks that both SessionManagement and the "login" preferences hold the signed-in
 * user. The next tests sign in through Ui.signIn with a wrong, a near-miss and an empty password,
 * and expect the alert, no started activity and no session. The last shows that a stored UserID
 * makes the screen finish at once and hand over to SplashScreenMain.
 */
package com.acme.rms.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.acme.rms.Function.SessionManagement;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Starting.SplashScreenMain;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        MainActivity main = Ui.home();

        assertNotNull(main.findViewById(R.id.fragment_container));
        Context app = RuntimeEnvironment.getApplication();
        SessionManagement session = new SessionManagement(app);
        assertTrue(session.isLoggedIn());
        assertEquals("Asha Rao", session.getUserDetails().get(SessionManagement.KEY_NAME));
        assertEquals("IN (0,11)", session.getUserDetails().get(SessionManagement.KEY_BTW_ID));
        // The user id also lands in the "login" preferences, the ones the last test fills to skip
        // the form.
        assertEquals("101", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("UserID", null));
    }

    @Test
    public void aWrongPasswordSignsNobodyInAndSaysSo() throws Exception {
        // The second is the right password with a stray '#', which must reach the server as typed.
        for (String password : new String[]{"wrong", "asha@123#"}) {
            LoginActivity login = Ui.signIn("asha", password);
            View progress = login.findViewById(R.id.loading);
            // The progress view turning INVISIBLE marks that the answer has come back; only then
            // are the checks below meaningful.
            Ui.waitUntil("the answer", () -> progress.getVisibility() == View.INVISIBLE);

            // The password is the assertion's message, so a failure names which of the two was
            // accepted.
            assertFalse(password, login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(new SessionManagement(login).isLoggedIn());
            assertEquals("User and Password is not correct",
                    ((TextView) login.findViewById(R.id.lblAlert)).getText().toString());
        }
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAsking() {
        LoginActivity login = Ui.signIn("asha", "");

        // No wait comes first: the alert must already be set when signIn returns, before any
        // answer could arrive.
        assertEquals("User and Password is not correct",
                ((TextView) login.findViewById(R.id.lblAlert)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aStoredSignInSkipsTheForm() {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        // commit writes before returning, so the activity built next finds the stored sign-in on
        // its first start.
        editor.putString("UserID", "101").putString("FullName", "Asha Rao").commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(login.isFinishing());
        Ui.next(login, SplashScreenMain.class);
    }
}
