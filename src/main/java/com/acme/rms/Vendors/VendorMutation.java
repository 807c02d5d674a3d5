/*
 * Shows a vendor mutation form with project name, vendor name, status spinner, date and remark,
 * fills it from session stores, and lets the user post it. onCreateView wires the bottom
 * navigation, loads five fixed statuses into the spinner, and reads three session values: the
 * project name, the cached "MUTATION" JSON and the new-vendor flag. When that flag trims to "GET",
 * it runs AsyncFetchVendorMutation, which copies the cached records into the fields and restyles
 * the header. The save item runs AsyncVendorMutationDataPost, which posts the form as JSON and, on
 * a "Success" status, writes the returned Data array back into the customer details session. The
 * date field opens a DatePickerFragment, and its result comes back through onActivityResult.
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

public class VendorMutation extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private BottomNavigationView mBtmView;
    private int mMenuId;
    /**
     * jsonStr is shared by both tasks and holds whatever the last one produced. KEY_MUTATION_JSON
     * is the cached "MUTATION" session string, IS_NEW_VENDOR is the raw session flag, and
     * G_IS_APPROVED is recomputed for each parsed record.
     */
    private String jsonStr, KEY_MUTATION_JSON, IS_NEW_VENDOR, G_IS_APPROVED;
    private EditText ProjectName, VendorName, MutationVendorName, Remark, dateOfMutationET;
    private ImageView VendorHeaderIcon;
    private TextView VendorHeaderCaption;
    private Spinner Category;
    /**
     * Request code given to the date picker as its target request code; onActivityResult ignores
     * any other code.
     */
    public static final int REQUEST_CODE = 11;
    String selectedDate;
    SessionProjectName sessionProjectName;
    SessionIsNewVendor IsNewVendorsession;
    /**
     * Kept as a field so the fetch task can pass the same entries to SpinnerSelection when
     * restoring a saved status.
     */
    private String[] CategoryArray;
    SessionCustomerDetailsJSON CustomerDetailsJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(com.acme.rms.R.layout.activity_vendor_mutation, container, false);
        mBtmView = rootview.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Starts with the banks item checked; onNavigationItemSelected later moves the check to
        // whichever item is tapped.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        VendorHeaderIcon = rootview.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = rootview.findViewById(R.id.lblVendorHeaderCaption);

        Remark = (EditText) rootview.findViewById(com.acme.rms.R.id.txtRemark);
        ProjectName = (EditText) rootview.findViewById(com.acme.rms.R.id.txtProjectName);
        dateOfMutationET = (EditText) (rootview.findViewById(com.acme.rms.R.id.txtDOB));
        MutationVendorName = (EditText) (rootview.findViewById(com.acme.rms.R.id.txtMutationVendorName));
        Category = (Spinner) (rootview.findViewById(com.acme.rms.R.id.cmbCategory));
        VendorName = (EditText) rootview.findViewById(com.acme.rms.R.id.txtMutationVendorName);
        // Prefills the vendor name field with the customer name held by SessionKey.
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        // These exact strings are posted as MUTATION_STATUS, and both tasks compare the selection
        // to "Approved" case-sensitively to derive the approval flag, so renaming that entry
        // changes IS_APPROVED and the header style.
        CategoryArray = new String[]{"Pending",
                "Applied",
                "Not Applied",
                "Pending of Approval",
                "Approved",
        };
        ArrayAdapter<String> CategoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CategoryArray);
        CategoryAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Category.setAdapter(CategoryAdapter);


        // Captured as final so the anonymous click listener below can show the picker on it.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        dateOfMutationET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();

                // The target fragment and REQUEST_CODE let the picker hand its result to this
                // fragment's onActivityResult.
                newFragment.setTargetFragment(VendorMutation.this, REQUEST_CODE);
                newFragment.show(fm, "datePicker");

            }
        });

        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> ProjectNamesession = sessionProjectName.getProjectName();
        String project_name = ProjectNamesession.get("PROJECT_NAME");
        ProjectName.setText(project_name);

        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> CustomerDetailsJsonsession = CustomerDetailsJson.getCustomerDetailsJson();
        // Null when no "MUTATION" entry is stored; the fetch task then takes its "Couldn't get
        // json" branch.
        KEY_MUTATION_JSON = CustomerDetailsJsonsession.get("MUTATION");

        Log.e("Constraints", "KEY_MUTATION_JSON :" + KEY_MUTATION_JSON);

        // A failure reading the flag is only logged and leaves IS_NEW_VENDOR null, which selects
        // the not-completed header below.
        try {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> isNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = isNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
        } catch (Exception ex) {
            Log.e("Constraints", "IS_NEW_VENDOR" + ex.getMessage());
        }
        // The null check must come before trim(). Only a value equal to "GET" after trimming loads
        // the cached data; any other value gets the lostColor header with the error icon, and no
        // fetch runs.
        if (IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")) {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

            // The header set just above is provisional; the fetch task restyles it from the status
            // it restores.
            new AsyncFetchVendorMutation().execute();
        } else {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }

        return rootview;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions must hold, so a cancelled or foreign result leaves the date text as it
        // was.
        if ((requestCode == REQUEST_CODE) && (resultCode == AppCompatActivity.RESULT_OK)) {
            selectedDate = data.getStringExtra("selectedDate");
            dateOfMutationET.setText(selectedDate);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();
        // Unchecks every other item so only the tapped one stays checked, whatever its position in
        // the menu.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }

        switch (item.getItemId()) {
            case R.id.nav_save:
                // Posts whatever the form currently holds; no field is validated before sending.
                new VendorMutation.AsyncVendorMutationDataPost().execute();
                break;
            case R.id.nav_home:
                // Leaving for ChatFragment asks for confirmation first; "No" closes the dialog and
                // keeps this fragment.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage(R.string.setMessageMove);

                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, new ChatFragment());
                        fragmentTransaction.commit();
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
                break;
            // Unlike home, this item returns to VendorsFragment at once without asking.
            case R.id.nav_banks:
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new com.acme.rms.Vendors.VendorsFragment());
                fragmentTransaction.commit();
                break;
        }

        // Returning true for every item makes the tapped item appear selected, including save.
        return true;
    }

    // selects the spinner entry whose cursor adapter item id matches the value
    public static void selectSpinnerItemByValue(Spinner spnr, long value) {
        // The cast needs the spinner to use a SimpleCursorAdapter. If no position has the given
        // id, the loop ends and the selection is left unchanged.
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) spnr.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.getItemId(position) == value) {
                spnr.setSelection(position);
                return;
            }
        }
    }

    /**
     * Returns the first position whose item text equals myString ignoring case, or 0 when none
     * does. For ["Pending","Applied"], "applied" gives 1, while "Rejected" gives 0, the same as a
     * match on "Pending".
     */
    public int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Returns the source text unchanged, so a field using it shows its characters unmasked while
     * still being treated as a password transformation.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(final CharSequence source, final View view) {
            return source;
        }
    }

    /**
     * Builds the mutation JSON from the form on a background thread, posts it, and reports the
     * server's reply in a dialog.
     */
    private class AsyncVendorMutationDataPost extends AsyncTask<String, String, String> {
        /**
         * Created when the task is constructed, so getActivity() must already be non-null at that
         * point.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpJsonPostHandler httpPost = new HttpJsonPostHandler();

                JSONObject obj = new JSONObject(); //JSON Post

                // The contact id and creator phone number come from session stores; the other
                // fields are read straight from the form views.
                obj.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                obj.put("MUTATION_STATUS", Category.getSelectedItem().toString());
                obj.put("DATE_OF_MUTATION", dateOfMutationET.getText().toString());
                obj.put("ACTION_REMARK", Remark.getText().toString());
                obj.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));

                // For example, "Approved" sends IS_APPROVED "1", while "Pending of Approval" sends
                // "0", because the check is an exact equals.
                if (Category.getSelectedItem().toString().equals("Approved")) {
                    obj.put("IS_APPROVED", "1");
                } else {
                    obj.put("IS_APPROVED", "0");
                }

                Log.e("Constraints", "POST JSON: " + obj);

                String FinalUrl = "https://api.vendor-portal.example/api/Post/CreateCustomerMutationDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

                // The handler's reply is stored in the shared jsonStr and returned; a null reply
                // reaches the "Connection error" branch of onPostExecute.
                jsonStr = httpPost.makeServiceCall(FinalUrl, obj.toString());

            } catch (Exception e) {
                pdLoading.dismiss();
                // Returning the exception message makes result non-null, so onPostExecute still
                // attempts to parse it, and shows the parse error.
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // getString throws if "Messages" or "Status" is absent, which sends control to
                    // the catch and shows the exception text instead.
                    String Messages = jsonObj.getString("Messages");
                    String Status = jsonObj.getString("Status");

                    // Only a "Success" status (after trimming) replaces the stored mutation JSON
                    // with Data. The server message is shown whether or not the status was
                    // success.
                    if (Status.trim().equals("Success")) {
                        JSONArray Data = jsonObj.getJSONArray("Data");
                        CustomerDetailsJson.CreateVendorMutationJson(Data.toString());
                    }
                    GlobalDialog.showOKDialog(getActivity(),Messages);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "VendorMutation Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }
            } else {

                Log.e("Constraints", "VendorMutation Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays until one of the onPostExecute branches
            // dismisses it.
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Restores the form from the cached mutation JSON rather than the network; it runs only when
     * the new-vendor flag is "GET".
     */
    private class AsyncFetchVendorMutation extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                // mutation data comes from the stored session JSON
                jsonStr = KEY_MUTATION_JSON;

            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Tests jsonStr, which doInBackground has just set to the cached string, so a missing
            // cache takes the else branch.
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // Each record overwrites the same fields, so the last record wins. With
                    // records Pending then Approved, the form ends showing Approved with the
                    // check-circle header.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String mutationStatus = c.getString("MUTATION_STATUS");
                        String dateOfMutation = c.getString("DATE_OF_MUTATION");
                        String actionRemark = c.getString("ACTION_REMARK");
                        // The value is discarded, but getString still requires CREATED_BY. A
                        // record without it throws JSONException and stops the loop.
                        c.getString("CREATED_BY");

                        // The approval check below reads whatever entry the spinner has selected
                        // after this call, not mutationStatus itself.
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),Category, CategoryArray, mutationStatus);
                        Remark.setText(actionRemark);
                        dateOfMutationET.setText(dateOfMutation);
                        // Same rule as the post task: only an exact "Approved" selection counts as
                        // approved.
                        if (Category.getSelectedItem().toString().equals("Approved")) {
                            G_IS_APPROVED = "1";
                        } else {
                            G_IS_APPROVED = "0";
                        }

                        // header style reflects the approval state
                        if (G_IS_APPROVED.trim().equals("1")) {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
                        } else {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fetch shows the same non-cancelable loading dialog until onPostExecute dismisses
            // it on every path.
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}
