/*
 * Returns the "PROJECT_ID" entry from SessionProjectID's getProjectID map. Each call builds a new
 * SessionProjectID on the application context, and the result is null when that key is absent from
 * the map.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.SessionProjectID;

import java.util.HashMap;

public class SessionProjectIDKey {

    private Context _context;
    private static String KEY_MY_PROJECT_ID;
    private static SessionProjectID MY_PROJECT_ID;

    public SessionProjectIDKey(Context context) //constructor
    {
        this._context = context;
    }

    public static String GET_MY_PROJECT_ID(final Context context) {

        MY_PROJECT_ID = new SessionProjectID(context.getApplicationContext());
        HashMap<String, String> user = MY_PROJECT_ID.getProjectID();
        KEY_MY_PROJECT_ID = user.get("PROJECT_ID");

        return KEY_MY_PROJECT_ID;

    }
}
