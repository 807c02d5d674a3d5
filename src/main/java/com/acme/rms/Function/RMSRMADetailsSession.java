/*
 * Holds one string, stored as given, under KEY_RMS_RMA_DETAILS in the preferences file
 * RMA_DETAILS_JSON. PUT_RMA_DETAILS replaces it, and GET_RMA_DETAILS returns it as a one-entry
 * map.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RMSRMADetailsSession {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 matches Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "RMA_DETAILS_JSON";

    public static final String KEY_RMS_RMA_DETAILS= "RMS_RMA_DETAILS";
    public RMSRMADetailsSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void  PUT_RMA_DETAILS(String RMADETAILS){

        editor.putString(KEY_RMS_RMA_DETAILS, RMADETAILS);
        // Writes synchronously and replaces any earlier value under the same key.
        editor.commit();

    }


    public HashMap<String, String>GET_RMA_DETAILS(){
        HashMap<String, String>rms = new HashMap<>();

        // Returns an empty string until PUT_RMA_DETAILS has stored a value.
        rms.put(KEY_RMS_RMA_DETAILS, pref.getString(KEY_RMS_RMA_DETAILS, ""));


        return rms;


    }
}
