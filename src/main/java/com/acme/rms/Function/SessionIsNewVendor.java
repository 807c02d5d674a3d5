/*
 * Saves one vendor flag, stored as a string and not a boolean, in the preferences file
 * IS_NEW_VENDOR under the key GET. CreateIsNewVendor replaces it, and getIsNewVendor returns it in
 * a one-entry map.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class  SessionIsNewVendor {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 is Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "IS_NEW_VENDOR";

    public static final String KEY_IS_NEW_VENDOR = "GET";


    public  SessionIsNewVendor(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateIsNewVendor(String IS_NEW_VENDOR) {
        editor.putString(KEY_IS_NEW_VENDOR, IS_NEW_VENDOR);
        // Writes the flag synchronously, replacing the old value.
        editor.commit();
    }

    public HashMap<String, String>getIsNewVendor(){
        HashMap<String, String>api = new HashMap<>();
        // Before any write, the flag reads as an empty string, so callers comparing it with
        // specific text will see neither value.
        api.put(KEY_IS_NEW_VENDOR, pref.getString(KEY_IS_NEW_VENDOR, ""));
        return api;
    }


}
