/*
 * Shows and edits a vendor's Aadhaar card details and posts them to a server. onCreateView fills
 * the project and vendor names from session stores and reads the cached AADHAAR JSON and the
 * new-vendor flag. When that flag is GET, it starts AsyncGetAadhaarCardDetails to copy the cached
 * record into the fields. A status header switches between a check style and an error style as the
 * typed number passes or fails validateAadharNumber. The bottom navigation swaps in other
 * fragments or runs AsyncVendorAadhaarCardDataPost, whose successful Data is handed back to the
 * customer-details session.
 */
package com.acme.rms.Vendors;

import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.FileUpload.AadhaarCardImageUpload;
import com.acme.rms.Function.DatePickerFragment;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Function.Verhoeff;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.Profile.SessionVendorKey;
import com.acme.rms.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorAadhaar extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    /**
     * Raw JSON array text cached under key AADHAAR; when it is null, the loader only logs and
     * dismisses its dialog.
     */
    private String KEY_AADHAAR_CARD_JSON;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    private EditText  VendorName, ProjectName, AadhaarNumber, FirstName, LastName, AadhaarAddress,dateOfBirthET;
    /**
     * G_IS_APPROVED and G_IMAGE_URL hold values from the last loaded record and are sent back in
     * the save request; both stay null when no record was loaded.
     */
    private String IS_NEW_VENDOR,jsonStr,G_IS_APPROVED,G_IMAGE_URL;
    SessionIsNewVendor IsNewVendorsession;
    private BottomNavigationView mBtmView;
    private int mMenuId;
    SessionProjectName sessionProjectName;
    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;
    /**
     * Request code the date picker is targeted with; onActivityResult only accepts results
     * carrying this code.
     */
    public static final int REQUEST_CODE = 11;
    String selectedDate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_vendor_aadhaar, container, false);
        mBtmView = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        dateOfBirthET = (EditText) view.findViewById(R.id.txtDOB);
        // The fragment manager is captured once here, and the click listener below reuses it each
        // time it shows a new DatePickerFragment.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        dateOfBirthET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                // Targeting this fragment with REQUEST_CODE is what routes the chosen date back
                // into onActivityResult.
                newFragment.setTargetFragment(VendorAadhaar.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");

            }
        });
        VendorHeaderIcon = (ImageView) view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) view.findViewById(R.id.lblVendorHeaderCaption);
        VendorName = (EditText) view.findViewById(R.id.txtVendorName);
        AadhaarNumber = (EditText) view.findViewById(R.id.txtAadhaarNumber);
        FirstName = (EditText) view.findViewById(R.id.txtFirstName);
        LastName = (EditText) view.findViewById(R.id.txtLastName);
        AadhaarAddress = (EditText) view.findViewById(R.id.txtAadhaarAddress);
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        AadhaarNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        sessionProjectName=new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> projectname = sessionProjectName.getProjectName();
        // Null when no project name is stored, and setText then leaves the field empty.
        String PROJECT_NAME = projectname.get("PROJECT_NAME");
        ProjectName = (EditText) view.findViewById(R.id.txtProjectName);
        ProjectName.setText(PROJECT_NAME);
        CustomerDetailsJson=new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> customerDetails = CustomerDetailsJson.getCustomerDetailsJson();
        KEY_AADHAAR_CARD_JSON = customerDetails.get("AADHAAR");
        Log.e("Constraints", "GET_CUSTOMER_LAND_DETAILS_JSON");
        // A failure while reading the flag is only logged and leaves IS_NEW_VENDOR null, which
        // selects the not-completed header below.
        try {
            IsNewVendorsession=new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> isNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = isNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
        }catch (Exception e){
            Log.e("Constraints", "IS_NEW_VENDOR" + e.getMessage() );
        }
        // Only the value GET, after trimming, loads the cached record and shows the check header;
        // null or any other value shows the error header. For example, " GET " loads but "get"
        // does not.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")){
            new AsyncGetAadhaarCardDetails().execute();
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,  getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,  getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,  getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle,  getActivity().getTheme()));
        }
        else
        {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,  getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,  getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,  getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }
        // Re-validates on every edit and recolours the header, overriding whichever header
        // creation or the loader chose as soon as the number changes.
        AadhaarNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(validateAadharNumber(AadhaarNumber.getText().toString())){
                    VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,  getActivity().getTheme()));
                    VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleDarkGreen,  getActivity().getTheme()));
                    VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleDarkGreen,  getActivity().getTheme()));
                    VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle,  getActivity().getTheme()));
                }
                else {
                    VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,  getActivity().getTheme()));
                    VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,  getActivity().getTheme()));
                    VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,  getActivity().getTheme()));
                    VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a picker that is not confirmed, leaves the date field as it
        // was; data is only read after RESULT_OK.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedDate = data.getStringExtra("selectedDate");
                dateOfBirthET.setText(selectedDate);
            }
        }
    }
    /**
     * matches() needs the whole string to be exactly twelve digits, so "1234 5678 9012" or a
     * 13-digit string fails at once. Only input that passes this shape test reaches
     * Verhoeff.validateVerhoeff, so the checksum call never sees non-digits or the wrong length.
     */
    public static boolean validateAadharNumber(String aadharNumber){
        Pattern aadharPattern = Pattern.compile("\\d{12}");
        boolean isValidAadhar = aadharPattern.matcher(aadharNumber).matches();
        if(isValidAadhar){
            isValidAadhar = Verhoeff.validateVerhoeff(aadharNumber);
        }
        return isValidAadhar;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Checks only the tapped item so the highlight follows the selection; returning true
        // accepts the selection.
        mMenuId = item.getItemId();
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            // Opens the document upload screen on the back stack, so Back returns to this form.
            case R.id.nav_document:
                AadhaarCardImageUpload mFragmentDemo = new AadhaarCardImageUpload();
                FragmentManager mFragmentManagerDemo = getFragmentManager();
                FragmentTransaction mFragmentTransactionDemo = mFragmentManagerDemo.beginTransaction();
                mFragmentTransactionDemo.replace(R.id.fragment_container, mFragmentDemo);
                mFragmentTransactionDemo.addToBackStack(null);
                mFragmentTransactionDemo.commit();
                break;
            case R.id.nav_banks:
                VendorsFragment mFragment = new VendorsFragment();
                FragmentManager mFragmentManager = getFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.fragment_container, mFragment);
                mFragmentTransaction.commit();
                break;
            // The save runs whatever the header shows, because validation only changes the header
            // colour.
            case R.id.nav_save:
                new AsyncVendorAadhaarCardDataPost().execute();
                break;
            // Asks for confirmation first; only Yes replaces this screen with ChatFragment, and No
            // just closes the dialog.
            case R.id.nav_home:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ChatFragment mFragment2 = new ChatFragment();
                        FragmentManager mFragmentManager2 = getFragmentManager();
                        FragmentTransaction mFragmentTransaction2 = mFragmentManager2.beginTransaction();
                        mFragmentTransaction2.replace(R.id.fragment_container, mFragment2);
                        mFragmentTransaction2.commit();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
        }
        return true;
    }
    // Shows the Aadhaar digits in clear text while keeping the numeric keyboard
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }
    /**
     * doInBackground returns at once, so onPostExecute parses the JSON already held in
     * KEY_AADHAAR_CARD_JSON on the main thread behind the progress dialog.
     */
    private class AsyncGetAadhaarCardDetails extends AsyncTask<Void, Void,Void>{
        /**
         * The dialog is built when the task object is created, so getActivity() must be non-null
         * at that moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // The dialog cannot be cancelled, so only onPostExecute closes it, and every branch
            // there calls dismiss.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            String jsonStr=KEY_AADHAAR_CARD_JSON;
            Log.e("Constraints", "KEY_AADHAAR_CARD_JSON");
            if (jsonStr != null) {
                try {
                    // Expects an array of objects that each hold all seven keys. A missing key
                    // throws JSONException, which stops the loop, keeps the fields filled from
                    // earlier records and dismisses the dialog.
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // With several records, each pass overwrites the same fields, so the last
                    // record wins, including the G_IS_APPROVED and G_IMAGE_URL values that the
                    // save sends later.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String CUST_FIRST_NAME = c.getString("FIRST_NAME");
                        String CUST_LAST_NAME = c.getString("LAST_NAME");
                        String DATE_OF_BIRTH = c.getString("DATE_OF_BIRTH");
                        String ADR_ADDRESS = c.getString("ADR_ADDRESS");
                        String AADHAAR_NUMBER = c.getString("AADHAAR_NUMBER");
                        G_IS_APPROVED = c.getString("IS_APPROVED");
                        G_IMAGE_URL = c.getString("IMAGE_URL");
                        // This setText also fires the Aadhaar TextWatcher, but the header is
                        // recoloured again just below, so for loaded data the approval flag
                        // decides the final header.
                        AadhaarNumber.setText(AADHAAR_NUMBER);
                        AadhaarAddress.setText(ADR_ADDRESS);
                        // The name and date fields are filled from SessionVendorKey; the record's
                        // FIRST_NAME, LAST_NAME and DATE_OF_BIRTH are read but not shown, though
                        // getString still throws if they are absent.
                        FirstName.setText(SessionVendorKey.GET_FIRST_NAME(getActivity().getApplicationContext()));
                        LastName.setText(SessionVendorKey.GET_LAST_NAME(getActivity().getApplicationContext()));
                        dateOfBirthET.setText(SessionVendorKey.GET_DATE_OF_BIRTH(getActivity().getApplicationContext()));
                         // An IS_APPROVED value of 1 shows the check header in the vendor colour;
                         // any other value shows the error header.
                         if(G_IS_APPROVED.trim().equals("1")) {
                             VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,  getActivity().getTheme()));
                             VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,  getActivity().getTheme()));
                             VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,  getActivity().getTheme()));
                             VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle,  getActivity().getTheme()));
                         }
                         else
                         {
                             VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,  getActivity().getTheme()));
                             VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,  getActivity().getTheme()));
                             VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,  getActivity().getTheme()));
                             VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
                         }
                    }
                    pdLoading.dismiss();
                } catch (JSONException e) {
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
     * Builds the save request from the current field values, posts it off the main thread and
     * shows the server's Messages text in a dialog.
     */
    private class AsyncVendorAadhaarCardDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... params) {
              try {
                HttpJsonPostHandler jsonPostHandler=new HttpJsonPostHandler();
                // The request keys match the keys the loader reads from the cached record, apart
                // from CONTACT_ID and CREATED_BY, which come from session stores.
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                jsonParam.put("FIRST_NAME", FirstName.getText().toString());
                jsonParam.put("LAST_NAME", LastName.getText().toString());
                jsonParam.put("DATE_OF_BIRTH", dateOfBirthET.getText().toString());
                jsonParam.put("ADR_ADDRESS", AadhaarAddress.getText().toString());
                jsonParam.put("AADHAAR_NUMBER", AadhaarNumber.getText().toString());
                jsonParam.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // G_IMAGE_URL is null unless a record was loaded, and putting a null value removes
                // the key, so the request then has no IMAGE_URL entry.
                jsonParam.put("IMAGE_URL",G_IMAGE_URL);
                 
                // The constant goes first, so a null G_IS_APPROVED is safe to compare; with no
                // loaded record the request sends 0.
                if("1".equals(G_IS_APPROVED)) {
                    jsonParam.put("IS_APPROVED", "1");
                }else {
                    jsonParam.put("IS_APPROVED", "0");
                }
                Log.e("Constraints", "POST JSON: CreateCustomerAadhaarDetails");
                String CreateCustomerAadhaarDetails= "https://api.vendor.example/api/Post/CreateCustomerAadhaarDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
                 // The reply is stored in the field jsonStr and returned below; a null reply
                 // reaches onPostExecute and is shown as a connection error.
                 jsonStr = jsonPostHandler.makeServiceCall(CreateCustomerAadhaarDetails, jsonParam.toString());
            }catch (Exception e ){
                pdLoading.dismiss();
                return e.getMessage();
            }
            return jsonStr;
        }

            @Override
            protected void onPostExecute(String Input_String) {
                if (Input_String != null) {
                    try {
                        JSONObject jObj = new JSONObject(Input_String);
                        String Message = jObj.getString("Messages");
                        String Status = jObj.getString("Status");
                        // Only a Status of Success passes Data on to the session store, but
                        // Messages is shown either way. A reply lacking Messages, Status or, on
                        // success, Data throws, and the exception message is shown instead.
                        if (Status.trim().equals("Success")) {
                            JSONArray data = jObj.getJSONArray("Data");
                            CustomerDetailsJson.CreateVendorAadhaarJson(data.toString());
                        }
                        GlobalDialog.showOKDialog(getActivity(),Message);
                        pdLoading.dismiss();
                    } catch (Exception e) {
                        Log.e("Constraints" , "CreateCustomerLandDetails Json parsing error: " + e.getMessage());
                        GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                        pdLoading.dismiss();
                    }
                }else
                {
                    Log.e("Constraints" , "CreateCustomerLandDetails Connection error: ");
                    GlobalDialog.showOKDialog(getActivity(), "Connection error");
                    pdLoading.dismiss();
                }

            }
        @Override
        protected void onProgressUpdate(String... text) {
              }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
    }
}
