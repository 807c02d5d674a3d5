/*
 * Stores one string under KEY_PROJECT_DETAILS_STRING in its own private preferences file.
 * CreateProjectDetailsJsonString overwrites and commits it at once, and getProjectDetailsString
 * returns it in a new one-entry HashMap, or an empty string if nothing was ever stored.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionProjectDetailsJSON {

    private static final String PREF_NAME = "PROJECT_DETAILS_JSON";

    public static final String KEY_PROJECT_DETAILS_STRING = "PROJECT_DETAILS_STRING";

    int PRIVATE_MODE = 0;

    Context _context;

    SharedPreferences.Editor editor;

    SharedPreferences pref;


    public SessionProjectDetailsJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * commit writes to disk on the calling thread before returning, so a getter called right after
     * sees the new value.
     */
    public void CreateProjectDetailsJsonString(String projectDetailsString){
        editor.putString(KEY_PROJECT_DETAILS_STRING,projectDetailsString);
        editor.commit();
    }

    public HashMap<String, String> getProjectDetailsString(){
        HashMap<String,String> string = new HashMap<String, String>();
        string.put(KEY_PROJECT_DETAILS_STRING,pref.getString(KEY_PROJECT_DETAILS_STRING,""));
        return string;
    }

}
