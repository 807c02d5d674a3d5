/*
 * Saves a single customer string, as given, in the preferences file RMS_CUSTOMER_JSON and returns
 * it wrapped in a one-entry map. This file is separate from the one SessionCustomerJSON uses, so
 * the two stored values are independent.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RMSSessionCustomerJSON {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * The same value as Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "RMS_CUSTOMER_JSON";

    public static final String KEY_RMS_CUSTOMER_JSON= "RMS_CUSTOMER_JSON";

    public RMSSessionCustomerJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void  RMSCreateCustomerJson(String CustomerJson){

        editor.putString(KEY_RMS_CUSTOMER_JSON, CustomerJson);
        // A synchronous commit, so the value is stored by the time this method returns.
        editor.commit();

    }


    public HashMap<String, String>RMSGetCustomerJson(){
        HashMap<String, String>rms = new HashMap<>();

        // Yields an empty string when no customer data has been saved.
        rms.put(KEY_RMS_CUSTOMER_JSON, pref.getString(KEY_RMS_CUSTOMER_JSON, ""));


        return rms;


    }
}
