/*
 * Stores one project name string under KEY_PROJECT_NAME in a separate private preferences file.
 * CreateProjectName overwrites it and commits immediately, and getProjectName returns it in a new
 * one-entry HashMap, using an empty string when no name has been saved.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionProjectName {

    private static final String PREF_NAME = "ProjectName";

    public static final String KEY_PROJECT_NAME = "PROJECT_NAME";

    int PRIVATE_MODE = 0;

    Context _context;

    SharedPreferences.Editor editor;

    SharedPreferences pref;


    public SessionProjectName(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Passing null removes the key, after which getProjectName returns an empty string.
     */
    public void CreateProjectName(String projectName){
        editor.putString(KEY_PROJECT_NAME,projectName);
        editor.commit();
    }

    public HashMap<String, String> getProjectName(){
        HashMap<String,String> ProjectName = new HashMap<String, String>();
        ProjectName.put(KEY_PROJECT_NAME,pref.getString(KEY_PROJECT_NAME,""));
        return ProjectName;
    }

}
