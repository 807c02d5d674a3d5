/*
 * Static getters for vendor contact details saved through SessionVendorContacts. Every getter
 * builds a new SessionVendorContacts on the application context, fetches the whole
 * getVendorDetails map, takes one "C_" key from it, stores that value in the matching public
 * static field and returns it. Because each call reloads the map, a getter reflects what was last
 * saved, not the value left in its field.
 */
package com.acme.rms.Profile;

import android.content.Context;

import com.acme.rms.Function.SessionVendorContacts;

import java.util.HashMap;

public class SessionVendorKey {

    Context _context;
    /**
     * These public fields hold only the value fetched by the last call to the matching getter, and
     * stay null until that getter has run once.
     */
    public static String GET_VENDOR_FIRST_NAME;
    public static String GET_VENDOR_MIDDLE_NAME;
    public static String GET_VENDOR_LAST_NAME;
    public static String GET_VENDOR_PRIMERY_CONTACT;
    public static String GET_VENDOR_SECOUNDRY_CONTACT;
    public static String GET_VENDOR_EMAIL_ID;
    public static String GET_VENDOR_DATE_OF_BIRTH;
    public static String GET_VENDOR_CUSTOMER_ID;
    /**
     * Replaced on every getter call, so other code holding it may see a different instance after
     * any lookup.
     */
    public static SessionVendorContacts SessionVendors;

    public SessionVendorKey(Context context) //constructor
    {
        this._context = context;
    }

    /**
     * Reads the "C_MIDDLE_NAME" key and stores the value in GET_VENDOR_MIDDLE_NAME.
     */
    public static String GET_FATHER_NAME(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_MIDDLE_NAME = user.get("C_MIDDLE_NAME");
        return GET_VENDOR_MIDDLE_NAME;
    }

    public static String GET_FIRST_NAME(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_FIRST_NAME = user.get("C_FIRST_NAME");
        return GET_VENDOR_FIRST_NAME;
    }

    public static String GET_LAST_NAME(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_LAST_NAME = user.get("C_LAST_NAME");
        return GET_VENDOR_LAST_NAME;
    }

    /**
     * The key string "C_PRIMERY_CONTACT" must match, exactly as spelled, the key the details were
     * saved under; any other spelling returns null.
     */
    public static String GET_PRIMERY_CONTACT(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_PRIMERY_CONTACT = user.get("C_PRIMERY_CONTACT");
        return GET_VENDOR_PRIMERY_CONTACT;
    }

    /**
     * Like the getter above, this depends on the exact spelling "C_SECOUNDRY_CONTACT" and returns
     * null when no entry has that key.
     */
    public static String GET_SECOUNDRY_CONTACT(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_SECOUNDRY_CONTACT = user.get("C_SECOUNDRY_CONTACT");
        return GET_VENDOR_SECOUNDRY_CONTACT;
    }

    public static String GET_EMAIL_ID(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_EMAIL_ID = user.get("C_EMAIL_ID");
        return GET_VENDOR_EMAIL_ID;
    }

    /**
     * Returns the date of birth exactly as the string stored under "C_DATE_OF_BIRTH", with no
     * parsing or format check.
     */
    public static String GET_DATE_OF_BIRTH(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_DATE_OF_BIRTH = user.get("C_DATE_OF_BIRTH");
        return GET_VENDOR_DATE_OF_BIRTH;
    }

    /**
     * Reads "C_CUSTOMER_ID" from the vendor details map.
     */
    public static String GET_CUSTOMER_ID(Context context) {

        SessionVendors = new SessionVendorContacts(context.getApplicationContext());
        HashMap<String, String> user = SessionVendors.getVendorDetails();
        GET_VENDOR_CUSTOMER_ID = user.get("C_CUSTOMER_ID");
        return GET_VENDOR_CUSTOMER_ID;
    }
}
