/*
 * Stores one customer string, as given, in the preferences file CUSTOMERJSON and returns it as a
 * one-entry map. This is a different file from the one RMSSessionCustomerJSON uses, so writing one
 * leaves the other unchanged.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionCustomerJSON {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * Equivalent to Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "CUSTOMERJSON";

    public static final String KEY_CUSTOMER_JSON = "CUSTOMER_JSON";

    public SessionCustomerJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateCustomerJson(String Customer_Json) {
        editor.putString(KEY_CUSTOMER_JSON, Customer_Json);
        // Synchronous commit that replaces any previous value.
        editor.commit();
    }

    public HashMap<String, String>getCustomerJson(){
        HashMap<String, String>api = new HashMap<>();
        // Returns an empty string until CreateCustomerJson has been called.
        api.put(KEY_CUSTOMER_JSON, pref.getString(KEY_CUSTOMER_JSON, ""));
        return api;
    }
}
