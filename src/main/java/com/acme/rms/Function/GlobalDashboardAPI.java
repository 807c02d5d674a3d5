/*
 * Saves one string in the private preferences file API_NAME and reads it back as a one-entry map
 * keyed by KEY_API_NAME. The constructor takes a single editor, and every later write reuses it.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class GlobalDashboardAPI {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "API_NAME";

    public static final String KEY_API_NAME = "KEY_API_NAME";

    public GlobalDashboardAPI(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateAPI_NAME(String API_NAME) {
        editor.putString(KEY_API_NAME, API_NAME);
        // commit() writes to storage synchronously on the calling thread before it returns.
        editor.commit();
    }

    public HashMap<String, String>getAPI_NAME(){
        HashMap<String, String>api = new HashMap<>();
        // If nothing has been saved yet, the map holds an empty string.
        api.put(KEY_API_NAME, pref.getString(KEY_API_NAME, ""));
        return api;
    }

}
