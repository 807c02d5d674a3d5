/*
 * Reads customer values saved through SessionCustomerName. Both getters build a new instance on
 * the application context and take one key, "CUSTOMER_NAME" or "CUSTOMER_ID", from the same
 * getCustomerName map.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.SessionCustomerName;

import java.util.HashMap;

public class SessionKey {

    private Context _context;
    private static String KEY_MY_CUSTOMER_NAME;
    private static String KEY_MY_CUSTOMER_ID;
    private static SessionCustomerName SessionCustomerName;

    public SessionKey(Context context) //constructor
    {
        this._context = context;
    }

    public static String GET_MY_CUSTOMER_NAME(final Context context) {

        SessionCustomerName = new SessionCustomerName(context.getApplicationContext());
        HashMap<String, String> user = SessionCustomerName.getCustomerName();
        KEY_MY_CUSTOMER_NAME = user.get("CUSTOMER_NAME");
        return KEY_MY_CUSTOMER_NAME;
    }

    /**
     * Reads the same map as GET_MY_CUSTOMER_NAME, but takes the "CUSTOMER_ID" key; it returns null
     * if that key is missing.
     */
    public static String GET_MY_CUSTOMER_ID(final Context context) {

        SessionCustomerName = new SessionCustomerName(context.getApplicationContext());
        HashMap<String, String> user = SessionCustomerName.getCustomerName();
        KEY_MY_CUSTOMER_ID = user.get("CUSTOMER_ID");

        return KEY_MY_CUSTOMER_ID;

    }
}
