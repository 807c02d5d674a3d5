/*
 * Stores one string under KEY_PROJECT_STRING in a private preferences file of its own.
 * CreateProjectJsonString replaces any earlier value and commits at once, and getProjectString
 * reads it back into a new one-entry HashMap, giving an empty string when nothing is stored.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionProjectJSON {

    private static final String PREF_NAME = "ProjectJSON";

    public static final String KEY_PROJECT_STRING = "PROJECT_STRING";

    int PRIVATE_MODE = 0;

    Context _context;

    SharedPreferences.Editor editor;

    SharedPreferences pref;


    public SessionProjectJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateProjectJsonString(String projectString){
        editor.putString(KEY_PROJECT_STRING,projectString);
        editor.commit();
    }

    /**
     * An empty string in the map means either nothing was stored or an empty string was saved;
     * callers cannot tell which.
     */
    public HashMap<String, String> getProjectString(){
        HashMap<String,String> string = new HashMap<String, String>();
        string.put(KEY_PROJECT_STRING,pref.getString(KEY_PROJECT_STRING,""));
        return string;
    }

}
