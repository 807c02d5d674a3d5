/*
 * Returns the "DeptID" entry from SessionManagement's user details. Each call builds a new
 * SessionManagement on the application context, and the result is null when that key is absent
 * from the map.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.SessionManagement;

import java.util.HashMap;

public class SessionDeptID {

    private Context _context;
    private static String KEY_MY_DEPT_ID;
    private static SessionManagement SessionDeptID;

    public SessionDeptID(Context context) //constructor
    {
        this._context = context;
    }

    public static String GET_MY_DEPT_ID(final Context context) {

        SessionDeptID = new SessionManagement(context.getApplicationContext());
        HashMap<String, String> user = SessionDeptID.getUserDetails();
        KEY_MY_DEPT_ID = user.get("DeptID");

        return KEY_MY_DEPT_ID;

    }
}
