/*
 * Saves one part-master string, as given, in the preferences file RMS_PART_MASTER_JSON.
 * RMSCreatePartMasterJson replaces it, and RMSGetPartMasterJson returns it as a one-entry map. The
 * editor taken in the constructor is reused for every write.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RMSSessionPartMasterJSON {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * Equal to Context.MODE_PRIVATE, so the file is private to the app.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "RMS_PART_MASTER_JSON";

    public static final String KEY_RMS_PART_MASTER_JSON= "RMS_PART_MASTER_JSON";

    public RMSSessionPartMasterJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void  RMSCreatePartMasterJson(String PartMasterJson){

        editor.putString(KEY_RMS_PART_MASTER_JSON, PartMasterJson);
        // Stores synchronously on the calling thread.
        editor.commit();

    }


    public HashMap<String, String>RMSGetPartMasterJson(){
        HashMap<String, String>rms = new HashMap<>();

        // An empty string stands in for a value that was never stored.
        rms.put(KEY_RMS_PART_MASTER_JSON, pref.getString(KEY_RMS_PART_MASTER_JSON, ""));


        return rms;


    }
}
