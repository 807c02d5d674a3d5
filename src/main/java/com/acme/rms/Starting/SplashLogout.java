/*
 * Shows the logout layout for two seconds, then opens LoginActivity and finishes itself.
 */
package com.acme.rms.Starting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.acme.rms.R;
import com.acme.rms.ui.login.LoginActivity;

public class SplashLogout extends Activity {
    private static int SPLASH_TIME_OUT = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        new Handler().postDelayed(new Runnable() {
            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the login activity in a fresh task
                Intent i = new Intent(SplashLogout.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
                // pressing Back on the login screen cannot return to screens from before logout.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
