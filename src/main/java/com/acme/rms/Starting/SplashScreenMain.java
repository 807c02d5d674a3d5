package com.acme.rms.Starting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;

/**
 * Shows the splash layout, then after SPLASH_TIME_OUT milliseconds opens MainActivity as the only
 * activity of a new task.
 */
public class SplashScreenMain extends Activity {
    /**
     * Splash time in milliseconds: 2000 is two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            /*
             * Showing splash screen with a timer, then the main screen.
             */

            @Override
            public void run() {
                Intent i = new Intent(SplashScreenMain.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK clears the task and leaves MainActivity as its root, so
                // Back cannot return to the splash.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
