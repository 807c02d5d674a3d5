package com.acme.rms.Menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.acme.rms.R;

/**
 * The one activity after sign-in; every screen of the app is a fragment in R.id.fragment_container,
 * the home screen (ChatFragment) first. Its action bar holds the screens' options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ChatFragment())
                    .commit();
        }
    }
}
