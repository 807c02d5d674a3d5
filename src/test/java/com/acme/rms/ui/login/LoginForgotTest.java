/*
 * Tests the code sign-in reached from the login screen's forgot-password link. The first test
 * follows the link, signs in with a user name and code, and waits for the screen to finish. It
 * then checks the BTW_ID and email that SessionBTWID and SessionUsers hand back. A wrong code must
 * keep the screen open with the alert, and the back link must finish it and return to
 * LoginActivity.
 */
package com.acme.rms.ui.login;

import android.view.View;
import android.widget.TextView;

import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionUsers;
import com.acme.rms.R;
import com.acme.rms.Starting.SplashScreenMain;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginForgotTest {

    @Test
    public void signsInWithACodeFromTheLoginScreensLinkAndStoresTheSessionThatRmsReads() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login.getWindow().getDecorView(), R.id.forgot_password);
        LoginForgot forgot = Ui.next(login, LoginForgot.class);

        View root = forgot.getWindow().getDecorView();
        Ui.type(root, R.id.email, "vikram");
        Ui.type(root, R.id.login_password, "482913");
        Ui.click(root, R.id.loginBtn);
        // Finishing is the sign of success, since a wrong code leaves the screen open, as the
        // second test shows.
        Ui.waitUntil("sign-in", forgot::isFinishing);

        Ui.next(forgot, SplashScreenMain.class);
        assertEquals("IN (0,11)", SessionBTWID.GET_MY_BTW_ID(forgot));
        // The user name typed is not an email address, so the stored email must come from the
        // sign-in's answer.
        assertEquals("vikram.singh@acme.example", SessionUsers.GET_MY_EMAIL_ID(forgot));
    }

    @Test
    public void aWrongCodeSignsNobodyInAndSaysSo() {
        LoginForgot forgot = Robolectric.buildActivity(LoginForgot.class).setup().get();
        View root = forgot.getWindow().getDecorView();
        Ui.type(root, R.id.email, "vikram");
        Ui.type(root, R.id.login_password, "000000");
        Ui.click(root, R.id.loginBtn);
        // The hidden progress view marks that the answer has been handled.
        Ui.waitUntil("the answer", () -> root.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);

        assertFalse(forgot.isFinishing());
        assertEquals("User and Password is not correct", ((TextView) root.findViewById(R.id.lblAlert)).getText().toString());
    }

    @Test
    public void itsBackLinkReturnsToTheLoginScreen() {
        LoginForgot forgot = Robolectric.buildActivity(LoginForgot.class).setup().get();
        Ui.click(forgot.getWindow().getDecorView(), R.id.login_back);

        assertTrue(forgot.isFinishing());
        Ui.next(forgot, LoginActivity.class);
    }
}
