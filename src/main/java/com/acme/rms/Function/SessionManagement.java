/*
 * Keeps the signed-in user's profile, a login flag and a few menu and dialog strings in one
 * private SharedPreferences file, and opens LoginActivity when the flag is missing or on logout.
 * The constructor opens the file and one Editor, which every write method reuses and commits right
 * away, so each value is on disk when the call returns. Each getter copies stored values into a
 * new HashMap keyed by the public KEY_ constants, with an empty string for any missing key.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.acme.rms.ui.login.LoginActivity;

import java.util.HashMap;

public class SessionManagement {



    private static final String PREF_NAME = "AndroidHivePref";

    /**
     * Only createLoginSession sets this key, and logoutUser's clear removes it; isLoggedIn reads
     * it with a default of false.
     */
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_NAME = "FullName";

    public static final String KEY_EMAIL = "Email_ID";

    public static final String KEY_USER_ID = "UserID";

    public static final String KEY_DEPT_ID = "DeptID";

    public static final String KEY_BTW_ID = "BTWID";

    public static final String KEY_DIALOG_MSG = "DIALOG_MSG";

    public static final String KEY_HOME_APP = "AppName";

    public static final String KEY_VENDOR_HOME_APP = "VendorApps";

    /**
     * 0 is the value of Context.MODE_PRIVATE, so no other app can read the file.
     */
    int PRIVATE_MODE = 0;

    Context _context;

    SharedPreferences.Editor editor;

    SharedPreferences pref;


    public SessionManagement(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateVendorMenuName(String AppName){

        editor.putString(KEY_VENDOR_HOME_APP,AppName);
        editor.commit();

    }

    public HashMap<String,String> getVendorAppName(){
        HashMap<String,String> AppName = new HashMap<String, String>();
        AppName.put(KEY_VENDOR_HOME_APP,pref.getString(KEY_VENDOR_HOME_APP,""));
        return AppName;
    }


    public void CreateDialog(String msg) {
        editor.putString(KEY_DIALOG_MSG, msg);
        editor.commit();
    }

    public HashMap<String,String> getDialogMsg(){
        HashMap<String,String> Msg = new HashMap<String, String>();
        Msg.put(KEY_DIALOG_MSG,pref.getString(KEY_DIALOG_MSG,""));
        return Msg;
    }

    public void CreateMenuName(String AppName) {
        editor.putString(KEY_HOME_APP, AppName);
        editor.commit();
    }

    public HashMap<String,String> getAppName(){
        HashMap<String,String> AppName = new HashMap<String, String>();
        AppName.put(KEY_HOME_APP,pref.getString(KEY_HOME_APP,""));
        return AppName;
    }


    /**
     * The flag and all five profile fields go out in one commit; a null argument removes that key,
     * so getUserDetails later returns an empty string for it.
     */
    public void createLoginSession(String Name,String Email,String UserID,String DeptID,String BTWID){

        editor.putBoolean(IS_LOGIN,true);
        editor.putString(KEY_NAME,Name);
        editor.putString(KEY_EMAIL,Email);
        editor.putString(KEY_USER_ID,UserID);
        editor.putString(KEY_DEPT_ID,DeptID);
        editor.putString(KEY_BTW_ID,BTWID);
        editor.commit();
    }


    public HashMap<String,String> getUserEmailID(){
        HashMap<String,String> EmailID = new HashMap<String, String>();
        EmailID.put(KEY_EMAIL,pref.getString(KEY_EMAIL,""));
        return EmailID;
    }

    /**
     * Acts only when isLoggedIn is false. NEW_TASK is needed when _context is not an Activity, and
     * CLEAR_TOP removes anything stacked above an existing LoginActivity. The caller is not
     * finished and keeps running after this returns.
     */
    public void checkLogin(){
        if (!this.isLoggedIn()){
            Intent i = new Intent(_context,LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            _context.startActivity(i);
        }
    }


    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL,""));
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID,""));
        user.put(KEY_DEPT_ID, pref.getString(KEY_DEPT_ID,""));
        user.put(KEY_BTW_ID, pref.getString(KEY_BTW_ID,""));


        return user;
    }

    public void logoutUser(){

        // clear empties the whole file, so the menu names and the dialog message are lost along
        // with the login data.
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, LoginActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

}
