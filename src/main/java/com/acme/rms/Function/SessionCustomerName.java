/*
 * Keeps a customer's name and id together in the preferences file CUSTOMER_NAME_JSON.
 * CreateCustomerName writes both in one commit, and getCustomerName returns both in a two-entry
 * map, with an empty string for either one never set.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionCustomerName {


    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * The same value as Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "CUSTOMER_NAME_JSON";

    public static final String KEY_CUSTOMER_NAME = "CUSTOMER_NAME";
    public static final String KEY_CUSTOMER_ID = "CUSTOMER_ID";

    public SessionCustomerName(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateCustomerName(String Customer_Name,String Customer_ID) {
        editor.putString(KEY_CUSTOMER_NAME, Customer_Name);
        editor.putString(KEY_CUSTOMER_ID, Customer_ID);
        // Both values are stored by this single synchronous commit.
        editor.commit();
    }

    public HashMap<String, String> getCustomerName(){
        HashMap<String, String>api = new HashMap<>();
        api.put(KEY_CUSTOMER_NAME, pref.getString(KEY_CUSTOMER_NAME, ""));
        // The id is read separately from the name, and each falls back to an empty string on its
        // own.
        api.put(KEY_CUSTOMER_ID, pref.getString(KEY_CUSTOMER_ID, ""));

        return api;
    }
}
