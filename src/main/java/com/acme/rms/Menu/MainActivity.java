/*
 * Hosts the app's screens and ties two background pieces to the activity's life. onCreate
 * schedules the connection job and registers the connectivity receiver, and onDestroy unregisters
 * the receiver. Permission results are passed on to whatever fragment is in the container at that
 * moment.
 */
package com.acme.rms.Menu;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.acme.rms.R;
import com.acme.rms.SharedFunction.CheckConnectivity;
import com.acme.rms.SharedFunction.ConnJobScheduler;

/**
 * The one activity after sign-in; every screen of the app is a fragment in R.id.fragment_container,
 * the home screen (ChatFragment) first. Its action bar holds the screens' options menu. While it
 * runs, a connectivity change posts the connection notice (CheckConnectivity), and the connection
 * job (ConnJobScheduler) is scheduled.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final CheckConnectivity checkConnectivity = new CheckConnectivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the screen that
        // was shown, and adding ChatFragment again would replace it with the home screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new ChatFragment())
                    .commit();
        }
        // Runs on every onCreate, recreations included.
        ConnJobScheduler.StartJobScheduler(this);
        registerReceiver(checkConnectivity, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the activity would stay registered
        // after it is destroyed.
        unregisterReceiver(checkConnectivity);
        super.onDestroy();
    }

    /** Screens ask for permissions through this activity (PermissionContact): hand them the results. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment now in the container gets the result; a screen that asked and was then
        // replaced does not.
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (screen != null) {
            screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
