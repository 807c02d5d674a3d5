/*
 * Shows a vendor's CLU record (number, amount, date, status category and remark), fills it from a
 * JSON array cached in session storage, and sends edits to a web service. onCreateView inflates
 * the form and reads the project name, customer name, cached CLU JSON and a new-vendor flag from
 * session classes. When that flag reads "GET", it starts AsyncFetchVendorCLU to fill the fields
 * and colour the header by approval. The bottom navigation either leaves the screen or starts
 * AsyncVendorCLUDataPost, which posts the current field values and, on a "Success" status, writes
 * the returned Data array back into the session cache. Both tasks share the jsonStr field, and the
 * chosen date comes back through onActivityResult under REQUEST_CODE.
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
 * Bottom navigation selections drive leaving or saving; the View.OnClickListener method has an
 * empty body.
 */
public class VendorCLU extends Fragment implements
        BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private BottomNavigationView mBtmView;
    /**
     * Holds the id of the most recently selected bottom navigation item.
     */
    private int mMenuId;
    private EditText ProjectName,CLUVendorName,CLUNumber,CLUAmount,dateOfCluET;
    private Spinner Category;
    private EditText Remark;
    /**
     * Written by both tasks: the fetch task copies the cached CLU JSON into it, and the post task
     * stores the server reply in it.
     */
    private String jsonStr;
    /**
     * The order of these labels fixes the spinner positions, so position 4 is "Approved".
     */
    private String[] CategoryArray;
    /**
     * Cached CLU JSON stored under the session key "CLU"; it may be null when nothing has been
     * saved.
     */
    private String KEY_CLU_JSON;
    /**
     * Stays null when reading the session throws, which sends onCreateView to the not-completed
     * header styling.
     */
    private String IS_NEW_VENDOR;
    /**
     * Holds "1" when the spinner shows "Approved" after a fetch, otherwise "0".
     */
    private String G_IS_APPROVED;
    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;
    String selectedDate;
    /**
     * Value 11 ties the date picker's result to the check in onActivityResult.
     */
    public   static final int REQUEST_CODE = 11;
    SessionIsNewVendor IsNewVendorsession;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionProjectName sessionProjectName;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.activity_vendor_clu_details, container, false);


        mBtmView = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        VendorHeaderIcon = view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = view.findViewById(R.id.lblVendorHeaderCaption);
        ProjectName = view.findViewById(R.id.txtProjectName);
        CLUVendorName = view.findViewById(R.id.txtCLUVendorName);
        CLUNumber = view.findViewById(R.id.txtCLUNumber);
        CLUAmount = view.findViewById(R.id.txtCLUAmount);
        dateOfCluET = view.findViewById(R.id.txtDOB);
        Category = view.findViewById(R.id.cmbCategory);
        Remark = view.findViewById(R.id.txtRemark);

        CLUVendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        CLUNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        CLUAmount.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        // These labels are passed to SpinnerSelection together with the cached CLU_STATUS, and the
        // literal "Approved" decides both the header styling and the IS_APPROVED flag that gets
        // posted.
        CategoryArray = new String[]{"Pending", "Applied",
                "Not Applied", "Pending of Approval","Approved"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, CategoryArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Category.setAdapter(adapter);

        // The cast requires the host activity to be an AppCompatActivity; fm is final so the click
        // listener below can capture it.
        final FragmentManager fm =((AppCompatActivity)getActivity()).getSupportFragmentManager();
        dateOfCluET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppCompatDialogFragment datePickerFragment = new DatePickerFragment();
                // The target fragment and REQUEST_CODE let the picker hand the chosen date back to
                // this fragment's onActivityResult.
                datePickerFragment.setTargetFragment(VendorCLU.this, REQUEST_CODE);
                datePickerFragment.show(fm, "datePicker");
            }
        });

        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> Project = sessionProjectName.getProjectName();
        // A missing key gives null, which TextView.setText shows as empty text.
        String PROJECT_NAME = Project.get("PROJECT_NAME");
        ProjectName.setText(PROJECT_NAME);
        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> Customer = CustomerDetailsJson.getCustomerDetailsJson();
        // This value is parsed later as a JSONArray, but only when the new-vendor flag triggers
        // the fetch task.
        KEY_CLU_JSON = Customer.get("CLU");
        Log.e("Constraints","KEY_CLU_JSON :" +KEY_CLU_JSON);






        // Any exception while reading the flag is only logged, leaving IS_NEW_VENDOR null.
        try {
                IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
                HashMap<String, String> user = IsNewVendorsession.getIsNewVendor();
                IS_NEW_VENDOR = user.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: "  +IS_NEW_VENDOR);

        }catch (Exception e){
                Log.e("Constraints", "IS_NEW_VENDOR"  + e.getMessage());
        }





        // The match is exact after trimming: " GET " passes, but "get" does not. Here the header
        // gets the check icon before any data loads, and the fetch task may restyle it once the
        // status is known.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET"))
        {
                VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle,getActivity().getTheme()));
                AsyncFetchVendorCLU FetchVendorCLU = new AsyncFetchVendorCLU();
                FetchVendorCLU.execute();

        }
        else
        {
                VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp,getActivity().getTheme()));
        }








        return view;
    }

    // Shows the text unchanged while keeping the numeric keyboard of a password field
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }
    /**
     * No network work happens here: the background step only copies KEY_CLU_JSON into jsonStr, and
     * all parsing and view updates run in onPostExecute on the UI thread.
     */
    private class AsyncFetchVendorCLU extends AsyncTask<String, String, String> {
        /**
         * The dialog is built when the task object is constructed, so getActivity must be non-null
         * at that moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // Not cancelable, so the screen stays blocked until one of the onPostExecute branches
            // dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                jsonStr = KEY_CLU_JSON;
            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // This tests the shared jsonStr field rather than result; both hold the same value
            // because doInBackground returns jsonStr.
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // Each element overwrites the same fields, so with three entries the last one
                    // wins. An empty array leaves the fields and header as onCreateView set them.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject Jo = jsonArray.getJSONObject(i);

                        // getString throws JSONException when a key is absent, which ends the
                        // loop, logs the error and dismisses the dialog.
                        String CLU_NUMBER = Jo.getString("CLU_NUMBER");
                        String CLU_AMOUNT = Jo.getString("CLU_AMOUNT");
                        String DATE_OF_CLU = Jo.getString("DATE_OF_CLU");
                        String CLU_STATUS = Jo.getString("CLU_STATUS");
                        String ACTION_REMARK = Jo.getString("ACTION_REMARK");
                        // CREATED_BY is read and discarded, but its absence still throws and
                        // aborts the loop.
                        Jo.getString("CREATED_BY");

                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),Category,  CategoryArray,  CLU_STATUS);
                        CLUNumber.setText(CLU_NUMBER);
                        CLUAmount.setText(CLU_AMOUNT);
                        dateOfCluET.setText(DATE_OF_CLU);
                        Remark.setText(ACTION_REMARK);




                        // Approval comes from the spinner's selection after SpinnerSelection has
                        // run, not from comparing CLU_STATUS directly.
                        if(Category.getSelectedItem().toString().equals("Approved"))
                        {
                            G_IS_APPROVED = "1";
                        }
                        else
                        {
                            G_IS_APPROVED = "0";
                        }


                        // "1" gives the same check-icon styling as the new-vendor branch, and "0"
                        // gives the error-icon styling.
                        if(G_IS_APPROVED.trim().equals("1"))
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle,getActivity().getTheme()));
                        }
                        else
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp,getActivity().getTheme()));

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

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // A cancelled picker or a different request code leaves the date field unchanged; the
        // extra key "selectedDate" must match what the picker puts in its result.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedDate = data.getStringExtra("selectedDate");
            dateOfCluET.setText(selectedDate);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();

        // Unchecks every other item so that exactly one item stays checked.
        for (int i = 0, size = mBtmView.getMenu().size(); i < size; i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId()==item.getItemId() );
        }

        switch (item.getItemId()){

            // Home asks for confirmation first: only "Yes" replaces the container with
            // ChatFragment, and "No" just closes the dialog.
            case R.id.nav_home:
                AlertDialog.Builder Builder = new AlertDialog.Builder(getContext());
                Builder.setTitle(R.string.app_name);
                Builder.setMessage(R.string.setMessageMove);
                Builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container,new ChatFragment());
                        fragmentTransaction.commit();
                    }
                });
                Builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                Builder.show();
                break;

            // Replaces the container at once without addToBackStack, so Back does not return to
            // this form.
            case R.id.nav_banks:
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,new VendorsFragment());
                fragmentTransaction.commit();
                break;

            // Each tap creates a new task instance, because an AsyncTask instance can execute only
            // once.
            case R.id.nav_save:
                AsyncVendorCLUDataPost PostVendorCLUData = new AsyncVendorCLUDataPost();
                PostVendorCLUData.execute();
                break;
        }

        // Returning true keeps the tapped item shown as selected.
        return true;
    }






    /**
     * Builds the request from the views as they stand when the task runs, posts it, and reports
     * the server's message in a dialog.
     */
    private class AsyncVendorCLUDataPost extends AsyncTask<String,String,String>
    {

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
                // The endpoint takes the account and token as query parameters, and the body is
                // the JSON built below.
                String url = "https://api.vendor-portal.example/api/Post/CreateCustomerCLUDetails?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER";
                HttpJsonPostHandler sh = new HttpJsonPostHandler();
                JSONObject jsonValues = new JSONObject();
                // Every value is sent as a string, so an amount typed as 2500 is posted as "2500";
                // the key names must match what the server and the fetch parser use.
                jsonValues.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                jsonValues.put("CLU_NUMBER", CLUNumber.getText().toString());
                jsonValues.put("CLU_AMOUNT", CLUAmount.getText().toString());
                jsonValues.put("DATE_OF_CLU", dateOfCluET.getText().toString());
                jsonValues.put("CLU_STATUS",  Category.getSelectedItem().toString());
                jsonValues.put("ACTION_REMARK", Remark.getText().toString());
                jsonValues.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));


                // Same rule as the fetch task: "1" only for an exact "Approved" selection,
                // otherwise "0".
                if(Category.getSelectedItem().toString().equals("Approved"))
                {
                    jsonValues.put("IS_APPROVED", "1");
                }
                else
                {
                    jsonValues.put("IS_APPROVED", "0");

                }

                Log.e("Constraints", "POST JSON: " + jsonValues);

                // The reply is stored in the shared jsonStr and returned as result; a null reply
                // reaches the "Connection error" branch.
                jsonStr = sh.makeServiceCall(url, jsonValues.toString());

            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsnobject = new JSONObject(result);
                    String Messages = jsnobject.getString("Messages");
                    String Status = jsnobject.getString("Status");
                    // Only a "Success" status replaces the cached CLU JSON with the Data array,
                    // while Messages is shown in either case. A missing Data key throws, and the
                    // exception text is shown instead.
                    if(Status.trim().equals("Success"))
                    {
                        JSONArray jsonArray = jsnobject.getJSONArray("Data");
                        // store json array to session
                        CustomerDetailsJson.CreateVendorCLUJson(jsonArray.toString());

                    }
                    GlobalDialog.showOKDialog(getActivity(), Messages);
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
    }







          /**
           * Expects the spinner's adapter to be a SimpleCursorAdapter and compares row ids, not
           * labels. It selects the first row whose id equals value, and leaves the selection
           * unchanged when none matches.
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



    /**
     * Compares labels ignoring case and returns the first matching position. With CategoryArray,
     * "approved" gives 4, while "Unknown" gives 0, the same index as a real match on "Pending".
     */
    public int getIndex(Spinner myspinner, String myString){

        for (int i=0;i<myspinner.getCount();i++){
            if (myspinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }

}
