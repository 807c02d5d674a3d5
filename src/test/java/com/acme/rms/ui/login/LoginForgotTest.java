package com.acme.rms.ui.login;

import android.view.View;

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
        Ui.waitUntil("sign-in", forgot::isFinishing);

        Ui.next(forgot, SplashScreenMain.class);
        assertEquals("IN (0,11)", SessionBTWID.GET_MY_BTW_ID(forgot));
        assertEquals("vikram.singh@acme.example", SessionUsers.GET_MY_DEPT_ID(forgot));
    }

    @Test
    public void itsBackLinkReturnsToTheLoginScreen() {
        LoginForgot forgot = Robolectric.buildActivity(LoginForgot.class).setup().get();
        Ui.click(forgot.getWindow().getDecorView(), R.id.login_back);

        assertTrue(forgot.isFinishing());
        Ui.next(forgot, LoginActivity.class);
    }
}
