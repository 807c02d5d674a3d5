/*
 * Static lookups of saved session values. GET_MY_BTW_ID reads "BTWID" from SessionManagement's
 * user details. The other two getters read "RMS_BTW_ID" and "RMS_PROJECT_NAME" from
 * RMSProjectSession. Every call builds a new session object on the application context, and the
 * static fields keep only the last value read.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.RMSProjectSession;
import com.acme.rms.Function.SessionManagement;

import java.util.HashMap;

public class SessionBTWID {

    private Context _context;
    private static String KEY_MY_BTW_ID;
    private static String KEY_MY_BTW_NAME;
    private static SessionManagement SessionUser;
    private static RMSProjectSession SessionBTW;

    public SessionBTWID(Context context) //constructor
    {
        this._context = context;
    }

    public static String GET_MY_BTW_ID(final Context context) {

        SessionUser = new SessionManagement(context.getApplicationContext());
        HashMap<String, String> user = SessionUser.getUserDetails();
        KEY_MY_BTW_ID = user.get("BTWID");

        return KEY_MY_BTW_ID;

    }


    public static String GET_MY_PROJECT_BTW_ID(final Context context) {

        SessionBTW = new RMSProjectSession(context.getApplicationContext());
        HashMap<String, String> user = SessionBTW.getRMSProjectSession();
        // This getter and GET_MY_BTW_ID both write KEY_MY_BTW_ID, so the field holds whichever of
        // the two ran last.
        KEY_MY_BTW_ID = user.get("RMS_BTW_ID");

        return KEY_MY_BTW_ID;

    }

    public static String GET_MY_BTW_NAME(final Context context) {

        SessionBTW = new RMSProjectSession(context.getApplicationContext());
        HashMap<String, String> user = SessionBTW.getRMSProjectSession();
        KEY_MY_BTW_NAME = user.get("RMS_PROJECT_NAME");

        return KEY_MY_BTW_NAME;

    }
}
