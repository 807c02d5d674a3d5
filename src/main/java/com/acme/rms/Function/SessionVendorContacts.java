/*
 * Caches one contact record of eight string fields in a private preferences file.
 * CreateVendorDetails writes all eight together and commits once, replacing the previous record
 * field by field. getVendorDetails reads them back into a new HashMap keyed by the public
 * KEY_VENDOR_ constants, so callers look fields up by those constants. Each store holds only one
 * record, and every save overwrites the one before it.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionVendorContacts {

    private static final String PREF_NAME = "VENDOR_CONTACTS";

    public static final String KEY_VENDOR_FIRST_NAME = "C_FIRST_NAME";

    public static final String KEY_VENDOR_LAST_NAME = "C_LAST_NAME";

    public static final String KEY_VENDOR_MIDDLE_NAME = "C_MIDDLE_NAME";

    public static final String KEY_VENDOR_EMAIL_ID = "C_EMAIL_ID";

    public static final String KEY_VENDOR_PRIMERY_CONTACT = "C_PRIMERY_CONTACT";

    public static final String KEY_VENDOR_SECOUNDRY_CONTACT = "C_SECOUNDRY_CONTACT";

    public static final String KEY_VENDOR_CUSTOMER_ID = "C_CUSTOMER_ID";

    public static final String KEY_VENDOR_DATE_OF_BIRTH = "C_DATE_OF_BIRTH";

    int PRIVATE_MODE = 0;

    Context _context;

    SharedPreferences.Editor editor;

    SharedPreferences pref;


    public SessionVendorContacts(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * The parameter order differs from the order the constants are declared in, with the customer
     * ID first and the email seventh, so callers must follow this signature. All eight values are
     * committed together, and a null argument removes that field's key.
     */
    public void CreateVendorDetails(String C_CUSTOMER_ID,String C_FIRST_NAME,String C_LAST_NAME,String C_MIDDLE_NAME,String C_PRIMERY_CONTACT,
                                    String C_SECOUNDRY_CONTACT,String C_EMAIL_ID,String C_DATE_OF_BIRTH){

        editor.putString(KEY_VENDOR_CUSTOMER_ID,C_CUSTOMER_ID);
        editor.putString(KEY_VENDOR_FIRST_NAME,C_FIRST_NAME);
        editor.putString(KEY_VENDOR_LAST_NAME,C_LAST_NAME);
        editor.putString(KEY_VENDOR_MIDDLE_NAME,C_MIDDLE_NAME);
        editor.putString(KEY_VENDOR_PRIMERY_CONTACT,C_PRIMERY_CONTACT);
        editor.putString(KEY_VENDOR_SECOUNDRY_CONTACT,C_SECOUNDRY_CONTACT);
        editor.putString(KEY_VENDOR_EMAIL_ID,C_EMAIL_ID);
        editor.putString(KEY_VENDOR_DATE_OF_BIRTH,C_DATE_OF_BIRTH);

        editor.commit();
    }


    /**
     * Any field never written reads as an empty string, so the returned map always has exactly
     * eight entries.
     */
    public HashMap<String, String> getVendorDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_VENDOR_CUSTOMER_ID, pref.getString(KEY_VENDOR_CUSTOMER_ID, ""));
        user.put(KEY_VENDOR_FIRST_NAME, pref.getString(KEY_VENDOR_FIRST_NAME, ""));
        user.put(KEY_VENDOR_LAST_NAME, pref.getString(KEY_VENDOR_LAST_NAME, ""));
        user.put(KEY_VENDOR_MIDDLE_NAME, pref.getString(KEY_VENDOR_MIDDLE_NAME, ""));
        user.put(KEY_VENDOR_PRIMERY_CONTACT, pref.getString(KEY_VENDOR_PRIMERY_CONTACT, ""));
        user.put(KEY_VENDOR_SECOUNDRY_CONTACT, pref.getString(KEY_VENDOR_SECOUNDRY_CONTACT, ""));
        user.put(KEY_VENDOR_EMAIL_ID, pref.getString(KEY_VENDOR_EMAIL_ID, ""));
        user.put(KEY_VENDOR_DATE_OF_BIRTH, pref.getString(KEY_VENDOR_DATE_OF_BIRTH, ""));


        return user;
    }


}
