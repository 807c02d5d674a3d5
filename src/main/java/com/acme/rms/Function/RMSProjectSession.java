/*
 * Keeps three project strings, an id, a name and a location, in the preferences file
 * RMSProjectSession. It returns them as a three-entry map keyed by the KEY_ constants.
 * RMSCreateProjectSession stores all three in a single commit. Any key never written reads back as
 * an empty string.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RMSProjectSession {
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * Equal to Context.MODE_PRIVATE, which limits the file to this app.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "RMSProjectSession";

    public static final String KEY_RMS_BTW_ID = "RMS_BTW_ID";
    /**
     * This key has the same text as RMSSessionProjectDetails.KEY_RMS_PROJECT_NAME. The two classes
     * use different preference files, so the values never overwrite each other.
     */
    public static final String KEY_RMS_PROJECT_NAME = "RMS_PROJECT_NAME";
    public static final String KEY_RMS_PROJECT_LOCATION = "RMS_PROJECT_LOCATION";

    public RMSProjectSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void  RMSCreateProjectSession(String Project_ID,String project_name,String project_Location){

        editor.putString(KEY_RMS_BTW_ID, Project_ID);
        editor.putString(KEY_RMS_PROJECT_NAME, project_name);
        editor.putString(KEY_RMS_PROJECT_LOCATION, project_Location);
        // The three puts are applied together by this one synchronous commit on the calling
        // thread.
        editor.commit();

    }


    public HashMap<String, String>getRMSProjectSession(){
        HashMap<String, String>rms = new HashMap<>();

        // A missing entry becomes an empty string, so callers never get null from this map.
        rms.put(KEY_RMS_BTW_ID, pref.getString(KEY_RMS_BTW_ID, ""));
        rms.put(KEY_RMS_PROJECT_NAME, pref.getString(KEY_RMS_PROJECT_NAME, ""));
        rms.put(KEY_RMS_PROJECT_LOCATION, pref.getString(KEY_RMS_PROJECT_LOCATION, ""));

        return rms;


    }


}
