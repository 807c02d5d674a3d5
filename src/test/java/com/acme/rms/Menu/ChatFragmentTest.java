/*
 * Checks that signing in lands on ChatFragment with an action bar. Logout must end the session,
 * remove the stored user id and finish the main activity. Its splash then hands over after three
 * seconds to a sign-in screen that stays open.
 */
package com.acme.rms.Menu;

import android.app.Application;
import android.content.Context;

import com.acme.rms.Function.SessionManagement;
import com.acme.rms.R;
import com.acme.rms.Starting.SplashLogout;
import com.acme.rms.Ui;
import com.acme.rms.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void homeShowsAfterSignIn() {
        MainActivity main = Ui.home();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChatFragment);
        assertTrue(main.getSupportActionBar() != null);
    }

    @Test
    public void logOutShowsTheSplashThenASignInScreenThatStays() {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_logout);

        assertTrue(main.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(new SessionManagement(app).isLoggedIn());
        // The login preferences must lose the user id, not only mark the session logged out.
        assertFalse(app.getSharedPreferences("login", Context.MODE_PRIVATE).contains("UserID"));
        // SessionManagement opens the sign-in screen; the logout splash is started last, over it.
        SplashLogout splash = Ui.next(main, SplashLogout.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Advances the clock by three seconds so the splash starts the next screen.
        Ui.pass(Duration.ofSeconds(3));

        LoginActivity login = Ui.next(splash, LoginActivity.class);
        assertFalse("the form stays for a new sign-in", login.isFinishing());
    }
}
