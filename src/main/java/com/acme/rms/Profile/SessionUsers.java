/*
 * Returns the "Email_ID" entry from SessionManagement's getUserEmailID map. Each call builds a new
 * SessionManagement on the application context, and the result is null when that key is absent
 * from the map.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.SessionManagement;

import java.util.HashMap;

public class SessionUsers {

    private Context _context;
    private static String KEY_MY_EMAIL_ID;
    private static SessionManagement SessionUserID;

    public SessionUsers(Context context) //constructor
    {
        this._context = context;
    }

    public static String GET_MY_EMAIL_ID(final Context context) {

        SessionUserID = new SessionManagement(context.getApplicationContext());
        HashMap<String, String> user = SessionUserID.getUserEmailID();
        KEY_MY_EMAIL_ID = user.get("Email_ID");

        return KEY_MY_EMAIL_ID;

    }
}
