/*
 * Shows a vendor's PAN form in a fragment, fills it from session-stored JSON when the vendor
 * session flag reads GET, and posts the edited values to a web service. onCreateView binds the
 * fields and reads the project name, the cached PAN JSON and the flag, then either starts
 * AsyncGetPANDetails or paints the header as not completed. The loader sets G_IS_APPROVED and
 * G_IMAGE_URL, which AsyncVendorPANNumberDataPost later sends back with the form; on a Success
 * reply the returned Data array goes to CreateVendorPANJson. The bottom navigation either swaps
 * the shared fragment_container to another screen or triggers the save.
 */
package com.acme.rms.Vendors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.FileUpload.ImageUploadVendorPANDetails;
import com.acme.rms.Function.DatePickerFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own bottom-navigation listener and as the target fragment of the date picker, so the
 * picked date comes back through onActivityResult.
 */
public class VendorPANDetails extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {

    EditText ProjectName;
    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;

    private EditText
            PANNumber,
            PanFirstName,
            PanFatherFirstName,
            PANSurName,
            dateOfBirthET;

    /**
     * Request code passed to the date picker through setTargetFragment; onActivityResult ignores
     * results that carry any other code.
     */
    public static final int REQUEST_CODE = 11;
    String selectedDate;
    private String jsonStr;
    private BottomNavigationView mBtmView;
    SessionProjectName sessionProjectName;
    SessionIsNewVendor IsNewVendorsession;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    private int mMenuId;
    /**
     * G_IMAGE_URL and G_IS_APPROVED stay null unless AsyncGetPANDetails parsed at least one entry;
     * the save request echoes them back.
     */
    private String
            KEY_GET_PAN_DETAILS_JSON,
            IS_NEW_VENDOR,
            G_IMAGE_URL,
            G_IS_APPROVED;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_vendor_pan, container, false);
        mBtmView = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        VendorHeaderIcon = (ImageView) view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) view.findViewById(R.id.lblVendorHeaderCaption);

        dateOfBirthET = (EditText) view.findViewById(R.id.txtDOB);
        PANNumber = (EditText) view.findViewById(R.id.txtPANNumber);
        PanFirstName = (EditText) view.findViewById(R.id.txtPanFirstName);
        PANSurName = (EditText) view.findViewById(R.id.txtPANSurName);
        PanFatherFirstName = (EditText) view.findViewById(R.id.txtPanFatherFirstName);
        // Captured once as final so the click listener below can show the picker with the
        // activity's support fragment manager.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        dateOfBirthET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                newFragment.setTargetFragment(VendorPANDetails.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");
            }
        });
        // Makes the PAN number display unmasked; see NumericKeyBoardTransformationMethod.
        PANNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> project = sessionProjectName.getProjectName();
        String PROJECT_NAME = project.get("PROJECT_NAME");
        ProjectName = (EditText) view.findViewById(R.id.txtProjectName);
        ProjectName.setText(PROJECT_NAME);

        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> customerDetails = CustomerDetailsJson.getCustomerDetailsJson();

        // Raw JSON array text stored under the PAN key; if it is null, the loader only logs and
        // dismisses its dialog without filling any field.
        KEY_GET_PAN_DETAILS_JSON = customerDetails.get("PAN");

        Log.e("Constraints", "GET_CUSTOMER_PAN_DETAILS :" +  KEY_GET_PAN_DETAILS_JSON);
        // A failure here only logs, leaving IS_NEW_VENDOR null so the else branch below runs.
        try {
            IsNewVendorsession =new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> IsNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = IsNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " +  IS_NEW_VENDOR);
        } catch (Exception ee) {
            Log.e("Constraints", "IS_NEW_VENDOR"+ ee.getMessage());
        }


        // Only the exact trimmed value GET loads stored details; null or any other value shows the
        // not-completed header. The GET branch paints the approved look first, and the loader may
        // repaint it from IS_APPROVED.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")) {

            new AsyncGetPANDetails().execute();
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

        }
        else {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

        }


        removeActiveCenterFragments();
        return  view;
    }

    /**
     * Removes every fragment in the local list in one transaction; with no entries, no transaction
     * is begun or committed.
     */
    private void removeActiveCenterFragments() {
        List<Fragment> activeFragments=new ArrayList<Fragment>();

        if (activeFragments.size()>0)
        {

            FragmentTransaction transaction =getFragmentManager().beginTransaction();
            for (Fragment fragment : activeFragments) {
                transaction.remove(fragment);
            }
            activeFragments.clear();
            transaction.commit();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE with RESULT_OK updates the field, so a cancelled picker leaves the
        // previous date in place.
        if (requestCode == REQUEST_CODE) {
            if(resultCode == android.app.Activity.RESULT_OK){
                selectedDate =data.getStringExtra("selectedDate");
                dateOfBirthET.setText(selectedDate);
            }
        }
    }

@Override
public void onClick(View v) {
    switch (v.getId()) {

    }

}


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();
        // Unchecks every other item so only the tapped one stays checked; returning true below
        // also lets the view mark it as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            //set your states
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        FragmentTransaction FragmentNavTransaction = null;
        switch (item.getItemId()) {

            // Each screen switch replaces whatever sits in fragment_container, so this form and
            // its field values are removed unless they were saved through nav_save first.
            case R.id.nav_banks:
                FragmentNavTransaction = getFragmentManager()
                        .beginTransaction();
                FragmentNavTransaction.replace(R.id.fragment_container, new VendorsFragment());
                FragmentNavTransaction.commit();
                break;
            case R.id.nav_document:
                ////the fragment manager starts a fragment transaction
                ////with fragment a to replace it
                FragmentNavTransaction = getFragmentManager()
                        .beginTransaction();
                ////replaces an existing fragment
                FragmentNavTransaction.replace(R.id.fragment_container, new ImageUploadVendorPANDetails());
                FragmentNavTransaction.commit();

                break;
            case R.id.nav_save:
                // Saves without leaving the screen. Each tap creates a new task because an
                // AsyncTask instance can execute only once.
                new AsyncVendorPANNumberDataPost().execute();
                break;
            case R.id.nav_home:
                // Asks for confirmation before moving to ChatFragment; choosing No only closes the
                // dialog.
                android.support.v7.app.AlertDialog.Builder builder = new  android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);

                // add a button
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        ////replaces an existing fragment
                        transaction.replace(R.id.fragment_container, new ChatFragment());
                        transaction.commit();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

                // create and show the alert dialog
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();

                break;

        }
        return true;
    }




    /**
     * Sends the form as one JSON object and reports the server's Messages text in an OK dialog.
     */
    private class AsyncVendorPANNumberDataPost extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is created in onNavigationItemSelected, so the dialog is tied
         * to the activity that is current at that moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(VendorPANDetails.this.getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpJsonPostHandler sh = new HttpJsonPostHandler();
                JSONObject Postdata = new JSONObject();
                Postdata.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID( getActivity().getApplicationContext()));
                Postdata.put("FIRST_NAME", PanFirstName.getText().toString());
                // The middle name and the father's middle name and surname are always sent as a
                // single dash, because the form has no fields for them.
                Postdata.put("MIDDLE_NAME", "-");
                Postdata.put("SUR_NAME", PANSurName.getText().toString());
                Postdata.put("FATHER_FIRST_NAME",PanFatherFirstName.getText().toString() );
                Postdata.put("FATHER_MIDDLE_NAME","-" );
                Postdata.put("FATHER_SUR_NAME", "-");
                Postdata.put("PAN_NUMBER", PANNumber.getText().toString());
                Postdata.put("DATE_OF_BIRTH", dateOfBirthET.getText().toString());
                Postdata.put("CREATED_BY", SessionProfile.getMyPhoneNumber( getActivity().getApplicationContext()));
                // Android's JSONObject removes a key whose value is null, so IS_APPROVED and
                // IMAGE_URL are left out of the request when no stored entry was loaded.
                Postdata.put("IS_APPROVED", G_IS_APPROVED);
                Postdata.put("IMAGE_URL", G_IMAGE_URL);

                String address = "https://api.vendorapp.example/api/Post/CreateCustomerpanDetails?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER";
                Log.e("Constraints", "POST JSON: " + Postdata);
                jsonStr = sh.makeServiceCall(address, Postdata.toString());
            } catch (Exception e) {
                pdLoading.dismiss();
                // On failure the exception message becomes the result. onPostExecute then tries to
                // parse it as JSON, fails, and shows that parse error; a null message shows
                // Connection error instead.
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            String Messages;
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Messages is read before the status check, so a reply without that key lands
                    // in the catch block even when Status is Success.
                    Messages = jsonObj.getString("Messages");
                    // Only a trimmed Status of exactly Success hands the returned Data array to
                    // CreateVendorPANJson; any other status still shows Messages.
                    if(jsonObj.getString("Status").trim().equals("Success")) {
                        JSONArray Data = jsonObj.getJSONArray("Data");
                        CustomerDetailsJson.CreateVendorPANJson(Data.toString());
                    }
                    GlobalDialog.showOKDialog(getActivity(), Messages );
                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "POST_VENDOR_PAN_NUMBER_URL Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                Log.e("Constraints", "POST_VENDOR_PAN_NUMBER_URL Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }

        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


    /**
     * Does no background work: all parsing happens in onPostExecute on the UI thread, between
     * showing and dismissing the progress dialog.
     */
    private class AsyncGetPANDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Non-cancelable for the same reason. Every path through onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(VendorPANDetails.this.getActivity());


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // This local copy shadows the outer jsonStr field; it holds the session PAN JSON read
            // in onCreateView, not a server reply.
            String jsonStr = KEY_GET_PAN_DETAILS_JSON;
            Log.e("Constraints", "KEY_GET_PAN_DETAILS_JSON: " + KEY_GET_PAN_DETAILS_JSON);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // looping through all stored PAN entries
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry overwrites the fields and the header, so with several entries
                        // the last one decides what is shown. An empty array leaves the form blank
                        // and keeps the header as onCreateView painted it.
                        JSONObject c = jsonArray.getJSONObject(i);
                        String
                                SUR_NAME = c.getString("SUR_NAME"),
                                PAN_NUMBER = c.getString("PAN_NUMBER"),
                                DATE_OF_BIRTH = c.getString("DATE_OF_BIRTH");

                        // Kept in fields so the save request can send them back unchanged.
                        G_IS_APPROVED = c.getString("IS_APPROVED");
                        G_IMAGE_URL = c.getString("IMAGE_URL");

                        dateOfBirthET.setText(DATE_OF_BIRTH);
                        PANNumber.setText(PAN_NUMBER);
                        PANSurName.setText(SUR_NAME);
                        // These session values are set after the entry's values, so they replace
                        // its surname and date of birth. Those two fields end up showing
                        // SessionVendorKey data, while the PAN number comes only from the entry.
                        PanFirstName.setText(SessionVendorKey.GET_FIRST_NAME(getActivity().getApplicationContext()));
                        PANSurName.setText(SessionVendorKey.GET_LAST_NAME(getActivity().getApplicationContext()));
                        PanFatherFirstName.setText(SessionVendorKey.GET_FATHER_NAME(getActivity().getApplicationContext()));
                        dateOfBirthET.setText(SessionVendorKey.GET_DATE_OF_BIRTH(getActivity().getApplicationContext()));

                        // Header shows whether the PAN details are approved
                        if(G_IS_APPROVED.trim().equals("1")) {
                            // Only a value that trims to 1 counts as approved. For example, "1 "
                            // passes, while "0" or "true" shows the not-completed look.
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
                        }
                        else
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

                        }


                    }
                    pdLoading.dismiss();

                } catch (final JSONException e) {
                    // A malformed entry or a missing key stops the loop, and fields already set
                    // keep their values.
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();

                }
            } else {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();

            }
        }

    }

    /**
     * Extends PasswordTransformationMethod but returns the text unchanged, so characters are shown
     * as typed instead of being masked.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

}
