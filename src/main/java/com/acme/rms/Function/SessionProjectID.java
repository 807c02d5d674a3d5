/*
 * Stores one project ID string in a private preferences file whose name is the same as its key.
 * CreateProjectID overwrites and commits it immediately, and getProjectID returns it in a new
 * one-entry HashMap, with an empty string when unset.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionProjectID {

    private static final String PREF_NAME = "PROJECT_ID";

    public static final String KEY_PROJECT_ID = "PROJECT_ID";

    int PRIVATE_MODE = 0;

    Context _context;

    SharedPreferences.Editor editor;

    SharedPreferences pref;


    public SessionProjectID(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateProjectID(String projectID){
        editor.putString(KEY_PROJECT_ID,projectID);
        editor.commit();
    }


    /**
     * A new map is built on every call, so changing the returned map never changes the stored ID.
     */
    public HashMap<String, String> getProjectID(){
        HashMap<String,String> ProjectID = new HashMap<String, String>();
        ProjectID.put(KEY_PROJECT_ID,pref.getString(KEY_PROJECT_ID,""));
        return ProjectID;
    }

}
