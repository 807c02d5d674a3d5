/*
 * Shows and edits one vendor's Form E record inside a fragment. On creation it fills the vendor
 * and project names from session stores. When the new-vendor session value is "GET", it also loads
 * the saved Form E JSON from the customer-details session into the form. Two date fields open
 * picker dialogs whose results return through onActivityResult, with IS_DATE recording which field
 * asked. The bottom navigation either replaces this fragment or posts the current field values,
 * and a successful reply's data replaces the stored Form E JSON that the load task reads next
 * time.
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
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.Function.DatePickerFragment;
import com.acme.rms.Function.FormEReceivedDateFragment;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.PublicFunction.SpinnerSelection;
import com.acme.rms.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own bottom-navigation listener, so the bar's taps arrive in
 * onNavigationItemSelected.
 */
public class VendorFormE extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    /**
     * Given to both date pickers as their target request code; onActivityResult acts only on
     * results that carry it.
     */
    public static final int REQUEST_CODE = 11;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public VendorFormE() {}
    private int mMenuId;
    private BottomNavigationView mBtmView;

    private EditText Remark;
    private EditText VendorName;
    private EditText ProjectName;
    private Spinner Category;
    private EditText dateOfAppliedET;
    private EditText FormEDateOFReceived;

    private ImageView VendorHeaderIcon;
    private TextView VendorHeaderCaption;
    /**
     * Status labels for the Category spinner, in position order (for example, position 4 is
     * "Approved"); the stored FORM_E_STATUS is matched against these.
     */
    private String[] CategoryArray;
    /**
     * Written by both tasks: it holds the session Form E JSON after a load, or the raw server
     * reply after a post.
     */
    private String jsonStr;


    String selectedDate;
    private String IS_DATE;
    private String IS_APPROVED;
    /**
     * Raw session value; only the trimmed string "GET" leads to loading stored data.
     */
    private String IS_NEW_VENDOR;

    SessionIsNewVendor IsNewVendorsession;
    SessionProjectName sessionProjectName;
    SessionCustomerDetailsJSON CustomerDetailsJson;

    /**
     * Form E JSON read from the customer-details session under "FORM_E"; when it is null the load
     * task logs and fills nothing.
     */
    private String KEY_FORM_E_JSON;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_vendor_form_e, container, false);
        mBtmView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Starts with nav_banks shown as the checked item.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        VendorHeaderIcon = (ImageView) rootView.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) rootView.findViewById(R.id.lblVendorHeaderCaption);

        Remark = (EditText) rootView.findViewById(R.id.txtRemark);
        ProjectName = (EditText) rootView.findViewById(R.id.txtProjectName);
        dateOfAppliedET = (EditText) rootView.findViewById(R.id.txtDOB);
        FormEDateOFReceived = (EditText) rootView.findViewById(R.id.txtFormEDateOFReceived);
        VendorName  = (EditText) rootView.findViewById(R.id.txtMutationVendorName);
        Category = (Spinner) rootView.findViewById(R.id.cmbCategory);

        //pre_fetched data
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));

        // The spinner shows these labels in this order, and the save task sends the selected label
        // as the status.
        CategoryArray = new String[] {"Pending", "Applied","Not Applied", "Pending of Approval", "Approved"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, CategoryArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Category.setAdapter(adapter);



        //Date Pick
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        // Each date field stores its name in IS_DATE and then shows its picker with this fragment
        // as target, so the chosen date comes back through onActivityResult.
        dateOfAppliedET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                IS_DATE = "dateOfAppliedET";
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                newFragment.setTargetFragment(VendorFormE.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");
            }
        });

        // The received date uses its own picker class but shares the request code and the
        // "datePicker" tag.
        FormEDateOFReceived.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                IS_DATE = "FormEDateOFReceived";
                AppCompatDialogFragment newFragment = new FormEReceivedDateFragment();
                newFragment.setTargetFragment(VendorFormE.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");
            }
        });

//get session project name
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        // A missing "PROJECT_NAME" entry gives null, which setText shows as an empty field.
        HashMap<String, String> projectName = sessionProjectName.getProjectName();
        String PRJ_NAME = projectName.get("PROJECT_NAME");
        ProjectName.setText(PRJ_NAME);


        //Get Customer Session JSON Data
        CustomerDetailsJson    = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> Customer = CustomerDetailsJson.getCustomerDetailsJson();
        KEY_FORM_E_JSON = Customer.get("FORM_E");
        Log.e("Constraints","KEY_FORM_E_JSON :"+KEY_FORM_E_JSON);

///get value -Is New Vendor
        try{
            // Any exception while reading the flag is logged and leaves IS_NEW_VENDOR null, which
            // takes the not-new branch below.
            IsNewVendorsession   = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> IS_NEW =IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = IS_NEW.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);

        }catch (Exception ex){Log.e("Constraints","IS_NEW_VENDOR"+ex.getMessage());}

        // Only a record flagged "GET" shows the check-circle header and loads stored data;
        // otherwise the header shows the not-completed icon and only the prefilled names appear.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")){

//set Color Header

            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

            //Get Set FormE Data
            new AsyncFetchVendorFormE().execute();

        }else{

//set Color Header
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Results with another request code, or a picker closed without RESULT_OK, leave both
        // fields unchanged.
        if ((requestCode == REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {

            // The date pickers share REQUEST_CODE and the "datePicker" tag, so IS_DATE is the only
            // record of which field opened the picker. Any result that does not match
            // "dateOfAppliedET" goes to the received date.
            if(IS_DATE == "dateOfAppliedET"){

                // The picker returns the date as the string extra "selectedDate", which is copied
                // into the field as it is.
                selectedDate  = result.getStringExtra("selectedDate");
                dateOfAppliedET.setText(selectedDate);

            }else{
                selectedDate  = result.getStringExtra("selectedDate");
                FormEDateOFReceived.setText(selectedDate);
            }
        }

    }
    /**
     * Required by View.OnClickListener; the date fields handle taps through their own anonymous
     * listeners.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        mMenuId = item.getItemId();
        // Checks only the tapped item and unchecks the rest, so the bar reflects the choice before
        // any fragment change.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_home: {


                // Leaving for the home screen needs confirmation; "No" only closes the dialog and
                // keeps the form as it is.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.fragment_container, new ChatFragment());
                                fragmentTransaction.commit();

                            }
                        });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                    }
                });

                builder.show();

            }
            break;
            case R.id.nav_banks: {

                // Returns to the vendor list without asking, so edits not yet saved are dropped
                // with this fragment.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorsFragment());
                fragmentTransaction.commit();

            }
            break;
            case R.id.nav_save:
            {

                // Sends whatever the fields hold now; no field is checked before the post.
                new AsyncVendorFormEDataPost().execute();

            }
            break;

        }
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }
    /**
     * Selects the first position whose adapter row id equals value and leaves the selection
     * unchanged if none does; the spinner must use a SimpleCursorAdapter, or the cast throws
     * ClassCastException.
     */
    public static void selectSpinnerItemByValue(Spinner spnr, long value) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) spnr.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if(adapter.getItemId(position) == value) {
                spnr.setSelection(position);
                return;
            }
        }
    }
    //Loop Type Compare
    public int getIndex(Spinner spinner, String myString) {

        // Falls back to 0 when nothing matches, so an unknown string selects the first entry; for
        // example, "approved" finds "Approved" at 4 because the compare ignores case.
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // Loads the stored Form E data from the session and fills the form
    private class AsyncFetchVendorFormE extends AsyncTask<String, String, String> {
        /**
         * Each task instance builds its dialog from getActivity() when it is created, so it must
         * be created while the fragment is attached.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // No network work happens here: the task only hands the session copy of the Form E
                // JSON to onPostExecute.
                jsonStr = KEY_FORM_E_JSON;
                return jsonStr;
            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }

        }
        protected void onProgressUpdate(String... progress) {

        }
        @Override
        protected void onPostExecute(String result) {

            // Tests the shared jsonStr instead of result; a null session value skips parsing and
            // just closes the dialog.
            if (jsonStr != null) {
                try {

                    // Expects a JSON array. Each element overwrites the same fields, so with
                    // several records the last one wins, and an empty array changes nothing. A
                    // missing key makes getString throw, which the catch below handles after
                    // earlier elements were already applied.
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String get_FormEStatus = jsonObject.getString("FORM_E_STATUS");
                        String get_DATE_OF_RECEIVED= jsonObject.getString("DATE_OF_RECEIVED");
                        String get_DATE_OF_APPLIED= jsonObject.getString("DATE_OF_APPLIED");
                        String get_ACTION_REMARK= jsonObject.getString("ACTION_REMARK");
                        String get_CREATED_BY= jsonObject.getString("CREATED_BY");


                        // Selects the spinner entry matching the stored status before the approval
                        // check below reads Category.
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),Category,CategoryArray,get_FormEStatus);

                        Remark.setText(get_ACTION_REMARK);
                        dateOfAppliedET.setText(get_DATE_OF_APPLIED);
                        FormEDateOFReceived.setText(get_DATE_OF_RECEIVED);


                        // Approval follows the spinner after selection: "Approved" gives "1" and
                        // the check-circle header, and any other label gives "0" and the
                        // not-completed header.
                        if(Category.getSelectedItem().toString().equals("Approved")){
                            IS_APPROVED="1";
                        }else{
                            IS_APPROVED="0";
                        }

                        if (IS_APPROVED.trim().equals("1")){

                            //set Color Header
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_check_circle, getActivity().getTheme()));

                        }else{

                            //set Color Header
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

                        }

                    }//end Loop

                    pdLoading.dismiss();
                } catch
                        (JSONException e) {
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }

            } else {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }
        }
    }

    // Posts the Form E details to the server and stores the returned data in the session
    private class AsyncVendorFormEDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String ApiUrl = "https://api.vendor-portal.example/api/Post/CreateCustomerFormEDetails?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER";

                HttpJsonPostHandler httpPost = new HttpJsonPostHandler();
                JSONObject data = new JSONObject();

                // Body keys match those the load task reads, plus the contact id and IS_APPROVED.
                data.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                data.put("FORM_E_STATUS", Category.getSelectedItem().toString());
                data.put("DATE_OF_RECEIVED", FormEDateOFReceived.getText().toString());
                data.put("DATE_OF_APPLIED", dateOfAppliedET.getText().toString());
                data.put("ACTION_REMARK", Remark.getText().toString());
                data.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));

                // IS_APPROVED is derived from the label; for example, selecting "Pending of
                // Approval" sends "0".
                if(Category.getSelectedItem().toString().equals("Approved")){
                    data.put("IS_APPROVED", "1");
                }else{
                    data.put("IS_APPROVED", "0");
                }

                Log.e("Constraints", "POST JSON: " + data);

                // The raw reply becomes the task result and is also kept in jsonStr.
                jsonStr = httpPost.makeServiceCall(ApiUrl, data.toString());
                return jsonStr;
            } catch (Exception e) {
                pdLoading.dismiss();
                // The exception message becomes the result: a null message is shown as a
                // connection error, and any other text fails JSON parsing and is shown as that
                // parse error.
                return e.getMessage();
            }

        }
        protected void onProgressUpdate(String... progress) {

        }
        @Override
        protected void onPostExecute(String result) {

            // A null result is treated as a connection failure, and shown as one.
            if (result != null) {
                try {
                    // The reply must carry "Messages" and "Status"; only Status "Success" stores
                    // the "Data" array in the session, so the next load shows the saved values.
                    JSONObject jsonObj = new JSONObject(result);
                    String Messages = jsonObj.getString("Messages");
                    String StatusTxt = jsonObj.getString("Status");
                    if(StatusTxt.trim().equals("Success")){
                        JSONArray Data = jsonObj.getJSONArray("Data");
                        CustomerDetailsJson.CreateVendorFormEJson(Data.toString());
                    }



                    // The server's message is shown whether or not the status was "Success".
                    GlobalDialog.showOKDialog(getActivity(),Messages);

                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "VendorFormE Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                Log.e("Constraints", "VendorFormE Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }
        }
    }

    // Shows the entered characters as they are instead of masking them
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Returning the source unchanged turns off the masking that
            // PasswordTransformationMethod would apply.
            return source;
        }
    }
}
