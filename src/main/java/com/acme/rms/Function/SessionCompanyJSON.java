/*
 * Keeps one company string, stored as given, in the preferences file COMPANY_JSON and returns it
 * as a one-entry map keyed by KEY_COMPANY_JSON. The constructor takes one editor, and each write
 * reuses it.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionCompanyJSON {


    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * Holds the value of Context.MODE_PRIVATE, so other apps cannot read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "COMPANY_JSON";

    public static final String KEY_COMPANY_JSON = "COMPANY_JSON";

    public SessionCompanyJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void CreateCompanyJson(String Company_Json) {
        editor.putString(KEY_COMPANY_JSON, Company_Json);
        // commit() stores the value synchronously and replaces any earlier one.
        editor.commit();
    }

    public HashMap<String, String>getCompanyJson(){
        HashMap<String, String>api = new HashMap<>();
        // An unset value reads as "".
        api.put(KEY_COMPANY_JSON, pref.getString(KEY_COMPANY_JSON, ""));
        return api;
    }
}
