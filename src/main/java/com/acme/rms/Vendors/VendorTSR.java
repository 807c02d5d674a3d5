/*
 * Shows and edits one customer's TSR record: a status from a fixed five-entry spinner, a date
 * chosen through a picker dialog, and a remark. onCreateView fills the project and vendor names
 * from stored session values. When the stored new-vendor flag reads "GET", it starts
 * AsyncFetchVendorTSR, which loads the TSR JSON cached under "TSR" into the fields and repaints
 * the header. The bottom navigation drives everything else: the save item posts the fields through
 * AsyncVendorTSRDataPost, which writes the returned Data array back into the cache on "Success",
 * and the other items swap the fragment container. Both tasks share jsonStr and follow the same
 * pattern: show a progress dialog before work and dismiss it in every post-execute branch.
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
 * Both listener interfaces are implemented, but onClick has an empty body, so all user actions
 * reach the code through onNavigationItemSelected or the date field's own listener.
 */
public class VendorTSR extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private BottomNavigationView mBtmView;
    private int mMenuId;
    public static final int REQUEST_CODE = 11;
    private EditText ProjectName, dateOfTsrET, VendorName, Remark;
    /**
     * KEY_TSR_JSON holds the cached TSR text read at view creation, IS_NEW_VENDOR holds the stored
     * flag, and G_IS_APPROVED holds "1" or "0", derived from the spinner after a load.
     */
    private String jsonStr,KEY_TSR_JSON,IS_NEW_VENDOR,G_IS_APPROVED;
    private Spinner Category;
    private String[] CategoryArray;
    private ImageView VendorHeaderIcon;
    private TextView VendorHeaderCaption;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionProjectName sessionProjectName;
    SessionIsNewVendor IsNewVendorsession;
    String selectedDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_vendor_tsr, container,
                false);
        mBtmView = view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the banks item as current when the view opens, so it stays highlighted until
        // another item is picked.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        VendorHeaderIcon = view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = view.findViewById(R.id.lblVendorHeaderCaption);
        Remark = view.findViewById(R.id.txtRemark);
        ProjectName = view.findViewById(R.id.txtProjectName);
        dateOfTsrET = view.findViewById(R.id.txtDOB);
        VendorName = view.findViewById(R.id.txtMutationVendorName);
        Category = view.findViewById(R.id.cmbCategory);
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        // The order sets the spinner positions, and the labels are compared as exact strings.
        // "Approved" decides IS_APPROVED on save and the header style on load, so renaming it
        // changes both.
        CategoryArray = new String[] {"Pending", "Applied","Not Applied","Pending of Approval","Approved"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_spinner_item, CategoryArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Category.setAdapter(adapter);
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        dateOfTsrET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                // The target fragment is what sends the picker's result back to this fragment's
                // onActivityResult, tagged with REQUEST_CODE.
                newFragment.setTargetFragment(VendorTSR.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");
            }
        });
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> myProjects = sessionProjectName.getProjectName();
        String KEY_PROJECT_NAME = myProjects.get("PROJECT_NAME");
        ProjectName.setText(KEY_PROJECT_NAME);
        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> CustomerDetailsJson_pref = CustomerDetailsJson.getCustomerDetailsJson();
        // This is null when nothing has been cached under "TSR"; the fetch task then takes its
        // "Couldn't get json" branch and leaves the fields empty.
        KEY_TSR_JSON = CustomerDetailsJson_pref.get("TSR");
        Log.e("Constraints", "KEY_TSR_JSON :" + KEY_TSR_JSON);
        // The try covers only the flag read. If it throws, IS_NEW_VENDOR stays null and the else
        // branch below runs.
        try {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String>  isNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = isNewVendor.get("GET");
            Log.e("Constraints","IS_NEW_VENDOR: "+IS_NEW_VENDOR);
        }catch (Exception ex){
            Log.e("Constraints","IS_NEW_VENDOR"+ex.getMessage());
        }
        // Only the value "GET", after trimming, loads the cached TSR. Anything else, including
        // null, shows the not-completed icon and leaves status, date and remark at their defaults.
        // After a load, the fetch task restyles the header again according to the loaded status.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")) {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
            new AsyncFetchVendorTSR().execute();
        }else {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker, or a result with any other code, leaves the date text unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The date is stored exactly as the picker formats it under "selectedDate", and
                // the save task posts that text unchanged.
                selectedDate = data.getStringExtra("selectedDate");
                dateOfTsrET.setText(selectedDate);

            }
        }
    }
    @Override
    public void onClick(final View v) {
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        mMenuId = menuItem.getItemId();
        // Clears every item except the tapped one, so exactly one menu entry shows as checked.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem item = mBtmView.getMenu().getItem(i);
            item.setChecked(item.getItemId() == menuItem.getItemId());
        }
        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;
        // nav_banks replaces the container with VendorsFragment, nav_save posts without leaving
        // this screen, and nav_home asks for confirmation before opening ChatFragment. Returning
        // true keeps the tapped item highlighted in every case.
        switch (menuItem.getItemId()) {
            case  R.id.nav_banks:
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorsFragment());
                fragmentTransaction.commit();
                break;
            case R.id.nav_save:
                // No field is checked before posting; an empty date or remark is sent as an empty
                // string.
                new AsyncVendorTSRDataPost().execute();
                break;
            case R.id.nav_home:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, new ChatFragment());
                        fragmentTransaction.commit();
                    }
                });
                // "No" only closes the dialog; the current fragment and its unsaved input stay as
                // they were.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
        }
        return true;
    }
    /**
     * Uses a linear scan with exact, case-sensitive equals. If several entries match, the last one
     * wins, and if none match, the spinner keeps its current position.
     */
    public void SetSpinnerSelection(Spinner Combox, String[] CategoryArray, String Text) {
        for (int i = 0; i < CategoryArray.length; i++) {
            if (CategoryArray[i].equals(Text)) {
                Combox.setSelection(i);
            }
        }
    }
    // Keeps the typed text visible instead of masking it.
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }
    /**
     * The ProgressDialog is built when the task object is created, so the task must be created
     * while the fragment is attached and getActivity() is non-null.
     */
    private class AsyncVendorTSRDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // A non-cancelable dialog blocks edits while the post is in flight; every
            // onPostExecute branch dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                String Url = "https://api.rms.example/api/Post/CreateCustomerTSRDetails?Account=YOUR_ACCOUNT_KEY&Token=YOUR_API_TOKEN";
                HttpJsonPostHandler sh = new HttpJsonPostHandler();
                JSONObject postData = new JSONObject();
                postData.put("CONTACT_ID",SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                postData.put("STATUS_OF_TSR",Category.getSelectedItem().toString());
                postData.put("DATE_OF_TSR",dateOfTsrET.getText().toString());
                postData.put("ACTION_REMARK",Remark.getText().toString());
                postData.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // Mirrors the status as a flag. For example, "Approved" sends "1", while "Pending
                // of Approval" sends "0", because the comparison is exact equality, not a
                // substring test.
                if(Category.getSelectedItem().toString().equals("Approved")){
                    postData.put("IS_APPROVED","1");
                }else {
                    postData.put("IS_APPROVED","0");
                }
                Log.e("Constraints", "POST JSON: " + postData);
                // The reply is stored in the shared jsonStr field, which AsyncFetchVendorTSR also
                // writes; onPostExecute parses the result this task returns.
                jsonStr = sh.makeServiceCall(Url,postData.toString());
            }
            catch (Exception ex){
                pdLoading.dismiss();
                // An exception message is non-null, so onPostExecute still takes its parse branch,
                // and shows the parse error.
                return ex.getMessage();
            }
            // If makeServiceCall returns null, onPostExecute receives null and shows "Connection
            // error".
            return jsonStr;
        }
        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {

            // There are three outcomes: a parsed reply shows the server's Messages, a malformed
            // reply shows the exception text, and a null reply shows "Connection error".
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Messages and Status must both be present. If either is missing the user sees
                    // the parse error.
                    String Messages = jsonObj.getString("Messages");
                    String KEY_STATUS = jsonObj.getString("Status");
                    // Only "Success", after trimming, refreshes the cache. For example, a reply
                    // with Status "Failed" still shows its Messages but leaves the stored TSR JSON
                    // as it was.
                    if(KEY_STATUS.trim().equals("Success")){
                        JSONArray myObjJsonArray = jsonObj.getJSONArray("Data");
                        // Data must be a JSON array, because getJSONArray throws otherwise. This
                        // is the text AsyncFetchVendorTSR later parses, and each element needs
                        // STATUS_OF_TSR, DATE_OF_TSR and ACTION_REMARK.
                        CustomerDetailsJson.CreateVendorTSRJson(myObjJsonArray.toString());
                    }
                    GlobalDialog.showOKDialog(getActivity(), Messages);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "AsyncVendorTSRDataPost Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                Log.e("Constraints", "AsyncVendorFRRequestDataPost Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }
        }
    }
    /**
     * Makes no network call: doInBackground only copies the cached string into jsonStr, and all
     * parsing and view updates happen in onPostExecute on the UI thread.
     */
    private class AsyncFetchVendorTSR extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                jsonStr= KEY_TSR_JSON;
                } catch (Exception ex){
                    pdLoading.dismiss();
                return ex.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
        @Override
        protected void onPostExecute(String result) {
            // This tests jsonStr rather than result. Here both hold the same value, because
            // doInBackground returns what it just assigned.
            if (jsonStr != null) {
                try {
                    // The cache must hold a JSON array. An object or malformed text throws
                    // JSONException, which is logged, and the fields stay as they were.
                    JSONArray jsonArray  = new JSONArray(jsonStr);
                    // Each element overwrites the same fields, so the last element wins. For
                    // example, with two entries, the second entry's remark and date remain. A
                    // missing key throws part way through and keeps whatever earlier entries
                    // already set.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject objCustomer = jsonArray.getJSONObject(i);
                        String STATUS_OF_TSR = objCustomer.getString("STATUS_OF_TSR");
                        String DATE_OF_TSR = objCustomer.getString("DATE_OF_TSR");
                        String ACTION_REMARK = objCustomer.getString("ACTION_REMARK");
                        Remark.setText(ACTION_REMARK);
                        dateOfTsrET.setText(DATE_OF_TSR);
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),Category,CategoryArray,STATUS_OF_TSR);
                        // The flag is read back from the spinner after the selection is applied,
                        // so the header follows what the spinner shows, not the raw status string.
                        if(Category.getSelectedItem().toString().equals("Approved")){
                            G_IS_APPROVED = "1";
                        }else {
                            G_IS_APPROVED = "0";
                        }
                        if(G_IS_APPROVED.trim().equals("1")){
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
                        }else {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
                        }
                    }
                    // With an empty array "[]", the loop does nothing, so the fields stay blank
                    // and the header keeps the style set in onCreateView.
                    pdLoading.dismiss();
                } catch (final JSONException e) {
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }
        }
    }
}
