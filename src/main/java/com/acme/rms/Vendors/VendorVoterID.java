/*
 * Shows and edits a vendor's voter ID record (full name, father's name, date of birth, EPC number,
 * constituency) and posts it to a web service. When the view is built, it reads the project name,
 * the stored voter-details JSON and a new-vendor flag from session helpers. If the flag is "GET",
 * AsyncGetVoterIDDetails fills the form from that JSON and recolors the header by approval status.
 * The date field opens a date picker whose answer comes back through onActivityResult. The bottom
 * navigation either switches fragments or runs AsyncVendorVoterIDDataPost, which sends the form
 * together with the approval flag and image URL kept from the load step.
 */
package com.acme.rms.Vendors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.FileUpload.ImageUploadVendorVoterID;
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

public class VendorVoterID extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    SessionProjectName sessionProjectName;
    private EditText FullName, VoterFatherName, VoterConstituent, ProjectName, EPCNumber;
    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;
    private EditText dateOfBirthET;
    private String selectedDate;
    public String CONTACT_ID = null;
    /**
     * Request code given to the date picker as its target request code; onActivityResult only
     * accepts results carrying this value.
     */
    public static final int REQUEST_CODE = 11;

    SessionCustomerDetailsJSON CustomerDetailsJson;
    /**
     * Raw JSON array text stored under "VOTERS" in the customer-details session, read once in
     * onCreateView and parsed later by AsyncGetVoterIDDetails.
     */
    private String KEY_VOTER_DETAILS_JSON;
    private String jsonStr;
    /**
     * Set only while AsyncGetVoterIDDetails parses the stored JSON, then sent back unchanged on
     * save; they stay null if no record was loaded.
     */
    private String G_IS_APPROVED, G_IMAGE_URL;

    SessionIsNewVendor IsNewVendorsession;
    /**
     * Raw flag from the new-vendor session; only the value "GET" (after trimming) triggers loading
     * of existing voter details.
     */
    private String IS_NEW_VENDOR;

    private BottomNavigationView mBtmView;
    private int mMenuId;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_vendor_voters, container, false);

        mBtmView = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        VendorHeaderIcon=(ImageView)view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption=(TextView)view.findViewById(R.id.lblVendorHeaderCaption);

        dateOfBirthET = (EditText)view.findViewById(R.id.txtDOB);
        ProjectName = (EditText)view.findViewById(R.id.txtProjectName);
        EPCNumber = (EditText)view.findViewById(R.id.txtEPCNumber);
        FullName = (EditText)view.findViewById(R.id.txtFullName);
        VoterFatherName = (EditText)view.findViewById(R.id.txtVoterFatherName);
        VoterConstituent = (EditText)view.findViewById(R.id.txtVoterConstituent);

        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        final FragmentManager fm = ((AppCompatActivity)getActivity()).getSupportFragmentManager();
        dateOfBirthET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                // Registering this fragment as target with REQUEST_CODE is what routes the picked
                // date back into onActivityResult below.
                newFragment.setTargetFragment(VendorVoterID.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");

            }
        });



        sessionProjectName= new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> projectName = sessionProjectName.getProjectName();
        // A missing "PROJECT_NAME" entry gives null, and setText(null) leaves the field empty.
        ProjectName.setText(projectName.get("PROJECT_NAME"));

        CustomerDetailsJson=new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> customerDetails = CustomerDetailsJson.getCustomerDetailsJson();
        // Kept in a field rather than parsed here because AsyncGetVoterIDDetails reads it later on
        // the UI thread.
        KEY_VOTER_DETAILS_JSON = customerDetails.get("VOTERS");
        Log.e("Constraints", "GET_CUSTOMER_LAND_DETAILS_JSON :"+KEY_VOTER_DETAILS_JSON);

        // Any failure while reading the flag is only logged, so IS_NEW_VENDOR stays null and the
        // form falls through to the not-completed header below.
        try {
            IsNewVendorsession=new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> isNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = isNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: "+IS_NEW_VENDOR);

        }
        catch (Exception e)
        {
            Log.e("Constraints", "IS_NEW_VENDOR"+ e.getMessage());
        }
        // "GET" marks an existing vendor whose voter details are loaded from the session
        if (IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")) {
            // The task's onPostExecute runs after this method returns, so the header colors it
            // sets from IS_APPROVED replace the approved look applied on the next lines.
            new AsyncGetVoterIDDetails().execute();
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
        }
        else
        {
            // Any other flag value, including null, gets the not-completed icon and colors, and
            // the form starts with only the project name filled.
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

        }

        removeActiveCenterFragments();
        return view;
    }

    private void removeActiveCenterFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        if (fragmentList.size() > 0) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment frag : fragmentList) {
                transaction.remove(frag);
            }
            fragmentList.clear();
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // get String data from Intent
                selectedDate = data.getStringExtra("selectedDate");
                dateOfBirthET.setText(selectedDate);
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        FragmentTransaction transaction;
        mMenuId=item.getItemId();
        // Unchecks every other item so only the tapped one appears selected, even for save, which
        // stays on this screen.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Home asks for confirmation first; only the Yes button swaps in ChatFragment, and
                // No just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);

                builder.setPositiveButton("Yes", (dialog, id) -> {
                    FragmentTransaction chatTransaction = getFragmentManager().beginTransaction();
                    chatTransaction.replace(R.id.fragment_container, new ChatFragment()).commit();
                });
                builder.setNegativeButton("No", (dialog, id) -> {
                    // User cancelled the dialog
                });
                builder.show();
                break;
            case R.id.nav_banks:
                transaction = getFragmentManager().beginTransaction();
                // Replacing the container's fragment discards this form, so unsaved edits are lost
                // when moving back to the vendor list.
                transaction.replace(R.id.fragment_container, new VendorsFragment()).commit();
                break;

            case R.id.nav_document:
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new ImageUploadVendorVoterID()).commit();
                break;

            case R.id.nav_save:
                // A fresh task is created for each tap, because an AsyncTask instance can be
                // executed only once.
                new AsyncVendorVoterIDDataPost().execute();
                break;
        }
        return true;
    }


    /**
     * Posts the current form as JSON, showing a non-cancelable progress dialog from onPreExecute
     * until onPostExecute has handled the reply.
     */
    private class AsyncVendorVoterIDDataPost extends AsyncTask<String, String, String> {
        //Progressdialog
        ProgressDialog pdLoading = new ProgressDialog(getActivity());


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
            try{
                HttpJsonPostHandler httpJsonP = new HttpJsonPostHandler();
                //Create JSON Object here
                JSONObject postData = new JSONObject();

                // The contact ID comes from the customer-ID session value rather than from any
                // field on this form.
                postData.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                postData.put("FULL_NAME", FullName.getText().toString());
                postData.put("FATHER_NAME",VoterFatherName.getText().toString());
                postData.put("DATE_OF_BIRTH", dateOfBirthET.getText().toString());
                postData.put("EPC_NUMBER", EPCNumber.getText().toString()); // String
                postData.put("CONSTITUENT_ASSEMBLY", VoterConstituent.getText().toString());
                postData.put("CREATED_BY",SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // With org.json, putting a null value removes the key, so a vendor whose record
                // was never loaded is posted without IS_APPROVED and IMAGE_URL.
                postData.put("IS_APPROVED",G_IS_APPROVED);
                postData.put("IMAGE_URL",G_IMAGE_URL);

                Log.e("Constraints", "POST JSON: " +postData);

                //make the call
                jsonStr = httpJsonP.makeServiceCall("https://api.vendorportal.example/api/Post/CreateCustomerVoterIDDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN",
                        postData.toString());

            }
            catch (Exception e) {
                // On failure the exception message is returned as the result; onPostExecute then
                // fails to parse that text as JSON and shows the parse error, or shows "Connection
                // error" if the message is null.
                pdLoading.dismiss();
                return e.getMessage();
            }
            // Whatever makeServiceCall returned, which may be null and then ends in the
            // connection-error branch.
            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                String STATUS_CODE="",MESSAGES="";
                try {

                    // The response must hold "Messages" and "Status". If either key is missing,
                    // the parse throws and the parse error is shown.
                    JSONObject jsonObj = new JSONObject(result);
                    // getString throws when a key is missing, which sends control to the catch
                    // block; a reply without "Status" therefore shows the parse error.
                    MESSAGES = jsonObj.getString("Messages");
                    STATUS_CODE = jsonObj.getString("Status");
                    // The comparison is exact and case-sensitive after trimming, so any other
                    // status shows the server's message but stores nothing.
                    if (STATUS_CODE.trim().equals("Success")) {
                        JSONArray Data = jsonObj.getJSONArray("Data");
                        // The reply's "Data" array is handed to the customer-details session as
                        // JSON text; a missing "Data" key throws and ends in the parse-error
                        // dialog.
                        CustomerDetailsJson.CreateVendorVoterIDJson(Data.toString());
                    }

                    //show the dialog
                    GlobalDialog.showOKDialog(getActivity(), MESSAGES);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "CreateCustomerLandDetails Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }
        }
    }
    /**
     * Does no background work; parsing and filling the form happen in onPostExecute on the UI
     * thread, and the AsyncTask only frames that work with the progress dialog.
     */
    private class AsyncGetVoterIDDetails extends AsyncTask<Void, Void, Void> {
        //Progressdialog
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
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

            // This local shadows the fragment's jsonStr field; it holds only the session JSON read
            // in onCreateView.
            String jsonStr = KEY_VOTER_DETAILS_JSON;
            Log.e("Constraints", "KEY_AADHAAR_CARD_JSON: "+KEY_VOTER_DETAILS_JSON);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // Each element overwrites the same fields and the header, so with several
                    // records the last one shown wins; an empty array changes nothing and keeps
                    // the header set in onCreateView.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String FULL_NAME = c.getString("FULL_NAME");
                        String FATHER_NAME = c.getString("FATHER_NAME");
                        // Every key is required; a missing key throws JSONException, which stops
                        // the loop but keeps any fields already set by earlier elements.
                        String DATE_OF_BIRTH = c.getString("DATE_OF_BIRTH");
                        String EPC_NUMBER  = c.getString("EPC_NUMBER");
                        String CONSTITUENT_ASSEMBLY  = c.getString("CONSTITUENT_ASSEMBLY");
                        G_IS_APPROVED=c.getString("IS_APPROVED");
                        G_IMAGE_URL=c.getString("IMAGE_URL");

                        dateOfBirthET.setText(DATE_OF_BIRTH);
                        EPCNumber.setText(EPC_NUMBER);
                        FullName.setText(FULL_NAME);
                        VoterFatherName.setText(FATHER_NAME);
                        VoterConstituent.setText(CONSTITUENT_ASSEMBLY);
                            // Name, father's name and date of birth are set again from the
                            // vendor-key session, so on screen these three show the session values
                            // instead of the ones just read from JSON.
                            FullName.setText(SessionVendorKey.GET_FIRST_NAME(getActivity().getApplicationContext()) +" "+SessionVendorKey.GET_LAST_NAME(getActivity().getApplicationContext()));
                            VoterFatherName.setText(SessionVendorKey.GET_FATHER_NAME(getActivity().getApplicationContext()));
                            dateOfBirthET.setText(SessionVendorKey.GET_DATE_OF_BIRTH(getActivity().getApplicationContext()));

                        //set dynamic
                        if (G_IS_APPROVED.trim().equals("1")) {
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
                    //Hide progres loader
                    pdLoading.dismiss();
                } catch (final JSONException e) {
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                Log.e("Constraints", "Couldn't get json from server.");

                //Hide progres loader
                pdLoading.dismiss();
            }
        }
    }
}
