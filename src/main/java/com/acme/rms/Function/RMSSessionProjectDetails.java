/*
 * Stores one project name in the preferences file RMSProject and returns it as a one-entry map.
 * Its key text is also used in RMSProjectSession, but because the files differ, the two names are
 * kept apart.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RMSSessionProjectDetails {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 is Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "RMSProject";

    public static final String KEY_RMS_PROJECT_NAME = "RMS_PROJECT_NAME";

    public RMSSessionProjectDetails(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateProjectName(String PROJECT_NAME) {
        editor.putString(KEY_RMS_PROJECT_NAME, PROJECT_NAME);
        // Synchronous write that replaces any earlier name.
        editor.commit();
    }

    public HashMap<String, String>getProjectName(){
        HashMap<String, String>api = new HashMap<>();
        // Gives an empty string before any name has been saved.
        api.put(KEY_RMS_PROJECT_NAME, pref.getString(KEY_RMS_PROJECT_NAME, ""));
        return api;
    }
}
