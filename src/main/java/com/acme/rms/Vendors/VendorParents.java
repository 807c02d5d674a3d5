/*
 * Shows and edits a vendor's parents details: father and mother names and ages, plus two contact
 * numbers. onCreateView fills the vendor and project names from session stores, caches the parents
 * JSON array held in the customer-details session, and colours the header as complete or not
 * complete. The bottom navigation drives the rest: search reloads the form from that cached JSON,
 * and save posts the form in an AsyncTask that writes the returned data back to the session on
 * success. Home and banks replace this fragment in fragment_container. The same P_ keys are used
 * for reading the cached JSON and for posting.
 */
package com.acme.rms.Vendors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.Profile.SessionVendorKey;
import com.acme.rms.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorParents extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    private BottomNavigationView mBtmView;
    private int mMenuId;
    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;
    private EditText TxtParentsContactNumber, TxtParentsAlternateNumber, TxtMotherAge, TxtParentsFatherAge, TxtProjectName, TxtParentsFatherName, TxtParentsMotherName, TxtVendorName;

    /**
     * KYC_FILE_PARENTS_JSON is the parents JSON array string, read once in onCreateView. jsonStr
     * holds the raw response of the most recent save post.
     */
    private String jsonStr, IS_NEW_VENDOR,KYC_FILE_PARENTS_JSON;

    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionProjectName sessionProjectName;
    SessionIsNewVendor IsNewVendorsession;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.activity_vendor_parants, container, false);
        mBtmView = (BottomNavigationView) V.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // The banks item starts checked even though choosing it in onNavigationItemSelected leaves
        // this screen for VendorsFragment.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        VendorHeaderIcon = (ImageView) V.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) V.findViewById(R.id.lblVendorHeaderCaption);
        TxtParentsFatherAge = (EditText) V.findViewById(R.id.txtParentsFatherAge);
        TxtMotherAge = (EditText) V.findViewById(R.id.txtMotherAge);
        TxtParentsContactNumber = (EditText) V.findViewById(R.id.txtParentsContactNumber);
        TxtParentsAlternateNumber = (EditText) V.findViewById(R.id.txtParentsAlternateNumber);
        TxtProjectName = (EditText) V.findViewById(R.id.txtProjectName);
        TxtParentsFatherName = (EditText) V.findViewById(R.id.txtParentsFatherName);
        TxtParentsMotherName = (EditText) V.findViewById(R.id.txtParentsMotherName);
        TxtVendorName = (EditText) V.findViewById(R.id.txtVendorName);
        // Only the two ages and the two phone numbers get this method. The name fields keep
        // ordinary text input.
        TxtParentsFatherAge.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        TxtMotherAge.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        TxtParentsContactNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        TxtParentsAlternateNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        TxtVendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> getProjectName = sessionProjectName.getProjectName();
        String strProjectName = getProjectName.get("PROJECT_NAME");
        TxtProjectName.setText(strProjectName);
        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> getCustomerDetailsJson = CustomerDetailsJson.getCustomerDetailsJson();
        // May be null when no parents record has been stored. Every later use guards against null.
        KYC_FILE_PARENTS_JSON = getCustomerDetailsJson.get("PARENTS");
        Log.e("Constraints", "KEY_FILE_AADHAAR_CARD_JSON :"+KYC_FILE_PARENTS_JSON);
        // If reading the session throws, IS_NEW_VENDOR keeps its earlier value, normally null, and
        // the header falls to the not-completed branch.
        try{
        IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
        HashMap<String, String> GetIsNewVendorsession = IsNewVendorsession.getIsNewVendor();
        IS_NEW_VENDOR = GetIsNewVendorsession.get("GET");
        Log.e("Constraints", "IS_NEW_VENDOR: "+IS_NEW_VENDOR);
        }catch (Exception ex){
            Log.e("Constraints", "IS_NEW_VENDOR"+ex.getMessage());
        }
        // The header shows completed only when both checks hold. The flag must equal "GET" after
        // trimming (" GET " passes, "get" does not), and parents JSON must exist. Any other
        // combination gets lostColor with the error icon.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")){
            if (KYC_FILE_PARENTS_JSON != null) {
                // The form is filled before the header is styled, so saved values are on screen as
                // soon as the view is returned.
                this.GET_PARENTS_DETAILS();
                VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
            } else {
                VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
            }
        }
        else{
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }
        return V;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Checks only the tapped item and clears the rest, so exactly one item is checked. mMenuId
        // just records the id.
        mMenuId = item.getItemId();
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_search:
                // Reloads from the string captured in onCreateView, not from the session. A
                // successful save made after the view was created does not show up here.
                if (KYC_FILE_PARENTS_JSON != null) {
                    this.GET_PARENTS_DETAILS();   }
                break;
            case R.id.nav_save:
                // A new task is built on every tap because an AsyncTask instance can execute only
                // once. Its progress dialog is created here on the UI thread.
                AsyncVendorParentsDataPost As = new AsyncVendorParentsDataPost();
                As.execute();
                break;
            case R.id.nav_home:
                 // Leaving for the chat screen asks for confirmation first. Yes replaces the
                 // container with ChatFragment; No only closes the dialog.
                 AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                 builder.setTitle(R.string.app_name);
                 builder.setMessage(R.string.setMessageMove);
                 builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                   FragmentTransaction ft = getFragmentManager().beginTransaction();
                   ft.replace(R.id.fragment_container, new ChatFragment());
                   ft.commit();
                 }
                 });
                 builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                                                                    }
                                                                        });
                 builder.show();
                 break;
            case R.id.nav_banks:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new VendorsFragment());
                ft.commit();
                break;
        }
        // Returning true tells the view to show the tapped item as selected.
        return true;
    }
    /**
     * Fills the form from KYC_FILE_PARENTS_JSON behind a non-cancelable progress dialog. Every
     * path ends by dismissing that dialog, including null input and parse errors.
     */
    private void GET_PARENTS_DETAILS() {
        final ProgressDialog pdLoading = new ProgressDialog(getActivity());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();
        String jsonData = KYC_FILE_PARENTS_JSON;
        if(jsonData != null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonData);
                // Each element overwrites the same fields, so with several elements the last one
                // wins. An empty array "[]" leaves the form unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // Read to require the field; the father's name itself comes from the vendor session
                    String FATHER_NAME = jsonObj.getString("P_FATHER_NAME");
                    // getString throws JSONException when a key is missing. Because all six keys
                    // are read before any setText, an element missing a key writes nothing. Fields
                    // already filled from earlier elements stay as they are.
                    String FATHER_AGE = jsonObj.getString("P_AGE_OF_FATHER");
                    String MOTHER_NAME = jsonObj.getString("P_MOTHER_NAME");
                    String MOTHER_AGE = jsonObj.getString("P_AGE_OF_MOTHER");
                    String PRIMARY_CONTACT = jsonObj.getString("P_PRIMARY_CONTACT");
                    String ALTERNATE_CONTACT = jsonObj.getString("P_ALTERNATE_CONTACT");
                    TxtParentsFatherAge.setText(FATHER_AGE);
                    TxtParentsMotherName.setText(MOTHER_NAME);
                    TxtMotherAge.setText(MOTHER_AGE);
                    TxtParentsContactNumber.setText(PRIMARY_CONTACT);
                    TxtParentsAlternateNumber.setText(ALTERNATE_CONTACT);
                    TxtParentsFatherName.setText(SessionVendorKey.GET_FATHER_NAME(getActivity().getApplicationContext()));
                }
                 pdLoading.dismiss();
            }
            catch (JSONException e) { pdLoading.dismiss(); }
        }
        else{      pdLoading.dismiss(); }
    }
    /**
     * Posts the current form to the server. onPreExecute shows the dialog, doInBackground builds
     * and sends the JSON, and onPostExecute parses the reply and shows its message.
     */
    private class AsyncVendorParentsDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... args) {
            try {
                HttpJsonPostHandler httpJsonPost = new HttpJsonPostHandler();
                JSONObject pdata = new JSONObject();
                // The payload uses the same keys GET_PARENTS_DETAILS reads, plus P_CONTACT_ID (the
                // customer id) and P_CREATED_BY (the user's phone number).
                pdata.put("P_CONTACT_ID",SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                pdata.put("P_FATHER_NAME", TxtParentsFatherName.getText().toString());
                pdata.put("P_AGE_OF_FATHER", TxtParentsFatherAge.getText().toString());
                pdata.put("P_MOTHER_NAME", TxtParentsMotherName.getText().toString());
                pdata.put("P_AGE_OF_MOTHER", TxtMotherAge.getText().toString());
                pdata.put("P_PRIMARY_CONTACT", TxtParentsContactNumber.getText().toString());
                pdata.put("P_ALTERNATE_CONTACT", TxtParentsAlternateNumber.getText().toString());
                pdata.put("P_CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                Log.e("Constraints", "POST JSON: "+pdata);
                jsonStr = httpJsonPost.makeServiceCall("https://api.rms.example/api/Post/CreateCustomerParentsDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN", pdata.toString());
            } catch (Exception ex) { pdLoading.dismiss();   return ex.getMessage(); }
            return jsonStr;
        }
        @Override
        protected void onPostExecute(String result) {
            // A null result means the call gave no response body, which is reported as a
            // connection error.
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Both "Messages" and "Status" are required. If either is missing, the catch
                    // below shows the exception text instead.
                    String MESSAGE = jsonObj.getString("Messages");
                    String STATUS = jsonObj.getString("Status");
                    // Only a trimmed "Success" stores the returned "Data" array in the
                    // customer-details session. The server message is shown whatever the status.
                    if (STATUS.trim().equals("Success")) {
                        JSONArray json = jsonObj.getJSONArray("Data");
                        CustomerDetailsJson.CreateVendorParentsJson(json.toString());  }
                    GlobalDialog.showOKDialog(getActivity(), MESSAGE);
                    pdLoading.dismiss();
                } catch (Exception ex) { Log.e("Constraints", "CreateCustomerLandDetails Json parsing error: " + ex.getMessage()); GlobalDialog.showOKDialog(getActivity(), ex.getMessage()); pdLoading.dismiss(); }
            }
            else {Log.e("Constraints", "CreateCustomerLandDetails Connection error: "); GlobalDialog.showOKDialog(getActivity(), "Connection error"); pdLoading.dismiss(); }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, so the user waits until onPostExecute dismisses it on
            // one of its three paths.
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected void onProgressUpdate(String... text) { }
    }
    // Shows the typed text as-is, so numeric fields keep the numeric keyboard without masking
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) { return source; }
    }
}
