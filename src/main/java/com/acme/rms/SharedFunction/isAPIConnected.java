/*
 * Asks ConnectivityManager for the active network and is true only when one exists and reports
 * itself connected.
 */
package com.acme.rms.SharedFunction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class isAPIConnected {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
