/*
 * Holds fourteen named strings for one customer or vendor, one per KEY_ constant, in the
 * preferences file CustomerDetailsJson. CreateCustomerDetailsJson replaces all fourteen in one
 * commit. Each CreateVendor…Json method replaces only its own key and leaves the other thirteen as
 * they were. getCustomerDetailsJson always returns a map with all fourteen keys, and any key never
 * written holds an empty string. Because every method shares the editor made in the constructor,
 * one commit also applies any puts made through it earlier.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionCustomerDetailsJSON {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 equals Context.MODE_PRIVATE, which keeps the file private to this app.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "CustomerDetailsJson";

    /**
     * These fourteen keys are the full set that the bulk writer and the reader both cover. A new
     * key must be added to both, and it usually needs its own single-key setter too.
     */
    public static final String KEY_CONTACTS = "CONTACTS";
    public static final String KEY_ADDRESS = "ADDRESS";
    public static final String KEY_LAD_DETAILS = "LAD_DETAILS";
    public static final String KEY_AADHAAR = "AADHAAR";
    public static final String KEY_VOTERS = "VOTERS";
    public static final String KEY_PAN = "PAN";
    public static final String KEY_BANKS = "BANKS";
    public static final String KEY_PARENTS = "PARENTS";
    public static final String KEY_RSC = "RSC";
    public static final String KEY_FRU = "FRU";
    public static final String KEY_CLU = "CLU";
    public static final String KEY_MUTATION = "MUTATION";
    public static final String KEY_FORM_E = "FORM_E";
    public static final String KEY_TSR = "TSR";

    public SessionCustomerDetailsJSON(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The parameters go in the same order as the puts below. Two swapped arguments would store
     * each value under the other's key without any error.
     */
    public void CreateCustomerDetailsJson(String aContactsJson,String aAddressJson,
                                          String aLand_Details_Json,String aAadhaar_Details_Json,
                                          String aVoters_Details_Json,String aPan_Details_Json,
                                          String aBank_Details_Json,String aParent_Details_Json,
                                          String aRsc_Details_Json,String aFRU_Details_Json,
                                          String aCLU_Details_Json,String aMutation_Details_Json,
                                          String aForm_E_Details_Json,String aTsr_Details_Json) {

        // Under the Android Editor contract, a null argument removes that key, and it then reads
        // back as an empty string.
        editor.putString(KEY_CONTACTS, aContactsJson);
        editor.putString(KEY_ADDRESS, aAddressJson);
        editor.putString(KEY_LAD_DETAILS, aLand_Details_Json);
        editor.putString(KEY_AADHAAR, aAadhaar_Details_Json);
        editor.putString(KEY_VOTERS, aVoters_Details_Json);
        editor.putString(KEY_PAN, aPan_Details_Json);
        editor.putString(KEY_BANKS, aBank_Details_Json);
        editor.putString(KEY_PARENTS, aParent_Details_Json);
        editor.putString(KEY_RSC, aRsc_Details_Json);
        editor.putString(KEY_FRU, aFRU_Details_Json);
        editor.putString(KEY_CLU, aCLU_Details_Json);
        editor.putString(KEY_MUTATION, aMutation_Details_Json);
        editor.putString(KEY_FORM_E, aForm_E_Details_Json);
        editor.putString(KEY_TSR, aTsr_Details_Json);

        // One synchronous commit stores all fourteen puts together.
        editor.commit();
    }


    /**
     * Reads every key with an empty-string default, so callers can tell "not set" from stored text
     * only by checking for an empty string.
     */
    public HashMap<String, String> getCustomerDetailsJson(){
        HashMap<String, String>api = new HashMap<>();
        api.put(KEY_CONTACTS, pref.getString(KEY_CONTACTS, ""));
        api.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, ""));
        api.put(KEY_LAD_DETAILS, pref.getString(KEY_LAD_DETAILS, ""));
        api.put(KEY_AADHAAR, pref.getString(KEY_AADHAAR, ""));
        api.put(KEY_VOTERS, pref.getString(KEY_VOTERS, ""));
        api.put(KEY_PAN, pref.getString(KEY_PAN, ""));
        api.put(KEY_BANKS, pref.getString(KEY_BANKS, ""));
        api.put(KEY_PARENTS, pref.getString(KEY_PARENTS, ""));
        api.put(KEY_RSC, pref.getString(KEY_RSC, ""));
        api.put(KEY_FRU, pref.getString(KEY_FRU, ""));
        api.put(KEY_CLU, pref.getString(KEY_CLU, ""));
        api.put(KEY_MUTATION, pref.getString(KEY_MUTATION, ""));
        api.put(KEY_FORM_E, pref.getString(KEY_FORM_E, ""));
        api.put(KEY_TSR, pref.getString(KEY_TSR, ""));
        return api;
    }

    /**
     * Like the other single-key setters below, this replaces just one entry and commits at once.
     */
    public void CreateVendorVoterIDJson(String aVoterVendorDetails) {
        editor.putString(KEY_VOTERS, aVoterVendorDetails);
        editor.commit();
    }

    /**
     * Only the contacts entry changes, and the other thirteen keep their values.
     */
    public void CreateVendorContactJson(String aContactsVendorDetails) {
        editor.putString(KEY_CONTACTS, aContactsVendorDetails);
        editor.commit();
    }

    public void CreateVendorParentsJson(String aParentsVendorDetails) {
        editor.putString(KEY_PARENTS, aParentsVendorDetails);
        editor.commit();
    }

    /**
     * Replaces the address entry alone.
     */
    public void CreateVendorAddressJson(String aAddressVendorDetails) {
        editor.putString(KEY_ADDRESS, aAddressVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the PAN key.
     */
    public void CreateVendorPANJson(String aPANVendorDetails) {
        editor.putString(KEY_PAN, aPANVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the banks key.
     */
    public void CreateVendorBankJson(String aBanksVendorDetails) {
        editor.putString(KEY_BANKS, aBanksVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the Aadhaar key.
     */
    public void CreateVendorAadhaarJson(String aAadhaarVendorDetails) {
        editor.putString(KEY_AADHAAR, aAadhaarVendorDetails);
        editor.commit();
    }

    /**
     * Writes to KEY_LAD_DETAILS, the same key the bulk writer fills from its land-details
     * argument.
     */
    public void CreateVendorLandJson(String aLandVendorDetails) {
        editor.putString(KEY_LAD_DETAILS, aLandVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the CLU key.
     */
    public void CreateVendorCLUJson(String aCLUVendorDetails) {
        editor.putString(KEY_CLU, aCLUVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the mutation key.
     */
    public void CreateVendorMutationJson(String aMutationVendorDetails) {
        editor.putString(KEY_MUTATION, aMutationVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the FORM_E key.
     */
    public void CreateVendorFormEJson(String aFormEVendorDetails) {
        editor.putString(KEY_FORM_E, aFormEVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the RSC key.
     */
    public void CreateVendorRSCJson(String aRSCVendorDetails) {
        editor.putString(KEY_RSC, aRSCVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the TSR key.
     */
    public void CreateVendorTSRJson(String aTSRVendorDetails) {
        editor.putString(KEY_TSR, aTSRVendorDetails);
        editor.commit();
    }

    /**
     * Updates only the FRU key.
     */
    public void CreateVendorFRUJson(String aFRUVendorDetails) {
        editor.putString(KEY_FRU, aFRUVendorDetails);
        editor.commit();
    }
}
