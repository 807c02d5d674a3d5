/*
 * Wipes every entry from the private SharedPreferences file named by the caller and returns that
 * same name; apply writes the cleared state to disk in the background.
 */
package com.acme.rms.SharedFunction;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionContactIDFlush {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private Context _context;
    int PRIVATE_MODE = 0;

    public static String FLUSH_MY_CUSTOMER_ID(Context context,String PREF_NAME) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
        return PREF_NAME;
    }
}
