/*
 * Reads the API name saved through GlobalDashboardAPI. GET_MY_API_ID builds a new
 * GlobalDashboardAPI on the application context on every call and returns its "KEY_API_NAME"
 * entry, which is null when that key is absent from the map.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.GlobalDashboardAPI;

import java.util.HashMap;

public class SessionAPI {

    private Context _context;
    private static String KEY_MY_API_ID;
    private static GlobalDashboardAPI SessionAPI;

    public SessionAPI(Context context) //constructor
    {
        this._context = context;
    }

    public static String GET_MY_API_ID(final Context context) {

        SessionAPI = new GlobalDashboardAPI(context.getApplicationContext());
        HashMap<String, String> user = SessionAPI.getAPI_NAME();
        KEY_MY_API_ID = user.get("KEY_API_NAME");

        return KEY_MY_API_ID;

    }
}
