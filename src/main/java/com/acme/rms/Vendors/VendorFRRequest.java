/*
 * Shows and edits one vendor's FR request record. It fills the vendor name and project name from
 * session stores, offers a status spinner and a date picker, and colours a header by a session
 * flag. When that flag is "GET", AsyncFetchVendorFRRequest parses the JSON array cached in the
 * session under "FRU" and loads it into the form. The save item of the bottom navigation runs
 * AsyncVendorFRRequestDataPost, which turns the form into a JSON object, posts it, and on
 * "Success" gives the returned Data array to the same session store. Both tasks share the jsonStr
 * field, and both rely on onCreateView having already bound the views and session objects.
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
 * A simple {@link Fragment} subclass.
 */
public class VendorFRRequest  extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener ,View.OnClickListener {
    /**
     * Raw JSON text read from the session store's "FRU" entry; the fetch task parses it as a JSON
     * array and may receive null when the entry is absent.
     */
    private String KEY_FR_REQUEST_JSON;
    /**
     * jsonStr holds the latest JSON text of either task: the cached string when fetching, the
     * server reply when posting. G_IS_APPROVED becomes "1" or "0" from the selected status.
     */
    private String jsonStr ,IS_NEW_VENDOR,G_IS_APPROVED;
    String selectedDate;
    /**
     * Request code handed to the date picker through setTargetFragment and checked again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 11;
    private BottomNavigationView mBtmView;
    private EditText Remark  ,VendorName ,dateOfFrET  ,ProjectName;
    private int mMenuId;
    private TextView VendorHeaderCaption;
    private Spinner Category;
    /**
     * Status labels backing the spinner; the fetch task matches a stored FR_STATUS against this
     * array, and only the exact label "Approved" counts as approved.
     */
    private String[] CategoryArray;
    SessionProjectName sessionProjectName;
    /**
     * Read in onCreateView for the cached FR JSON and used again after a successful post, so the
     * post task depends on onCreateView having assigned it.
     */
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionIsNewVendor IsNewVendorsession;
    private ImageView VendorHeaderIcon;
    public VendorFRRequest() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_vendor_fr_request, container, false);

        mBtmView = (BottomNavigationView)view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Highlights nav_banks at start; onNavigationItemSelected later moves the check mark to
        // whichever item is tapped.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);



        VendorHeaderIcon = (ImageView)view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption =(TextView) view.findViewById(R.id.lblVendorHeaderCaption);
        Remark=(EditText)view.findViewById(R.id.txtRemark);
        ProjectName=(EditText)view.findViewById(R.id.txtProjectName);
        dateOfFrET = (EditText)view.findViewById(R.id.txtDOB);
        VendorName=(EditText)view.findViewById(R.id.txtMutationVendorName);
        Category = (Spinner)view.findViewById(R.id.cmbCategory);
        // The vendor name comes from the session's customer name, not from the cached FR record.
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME( getActivity().getApplicationContext()));

        // Five labels in fixed order; "Approved" sits at index 4, and comparisons against it are
        // case-sensitive.
        CategoryArray = new String[]{"Pending", "Applied", "Not Applied", "Pending of Approval","Approved"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, CategoryArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Category.setAdapter(adapter);
        // Held in a final local so the click listener below can show the picker.
        final FragmentManager fm =((AppCompatActivity) getActivity()).getSupportFragmentManager();
        dateOfFrET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                // Targeting this fragment with REQUEST_CODE is what routes the picked date back to
                // onActivityResult.
                newFragment.setTargetFragment(VendorFRRequest.this,REQUEST_CODE);
                newFragment.show(fm,"datePicker");
            }
        });

        sessionProjectName =new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> GetProjectName = sessionProjectName.getProjectName();
        String ProjectsName=GetProjectName.get("PROJECT_NAME");
        ProjectName.setText(ProjectsName);
        CustomerDetailsJson=new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> FRRequestJson = CustomerDetailsJson.getCustomerDetailsJson();
        // The "FRU" entry is the cached FR record list; a missing entry leaves this null, and the
        // fetch task then only logs.
        KEY_FR_REQUEST_JSON  =FRRequestJson.get("FRU");
        Log.e("Constraints", "KEY_FR_REQUEST_JSON :" +KEY_FR_REQUEST_JSON);


        // The try keeps a failing session read from aborting view creation; IS_NEW_VENDOR then
        // stays null and the else branch below applies.
        try {
            IsNewVendorsession =new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> VendorIsNew = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR =VendorIsNew.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " +IS_NEW_VENDOR);
        }catch (Exception ex)
        {
            Log.e("Constraints", "IS_NEW_VENDOR"  +ex.getMessage());
        }

        // Only a flag whose trimmed value is exactly "GET" shows the check icon and loads the
        // cached record; any other value, or null, shows the error icon and leaves the form as
        // pre-filled.
        if (IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET"))
        {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_check_circle, getActivity().getTheme()));

            // Started last, after every view and the FRU string are assigned, since the task reads
            // them.
            new AsyncFetchVendorFRRequest().execute();
        }
        else
        {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }

        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the picker's request code is used; the "selectedDate" extra is
        // kept in selectedDate and shown in the date field.
        if(requestCode==REQUEST_CODE && resultCode== Activity.RESULT_OK ){
            //fetch the date from the fragment!
            selectedDate = data.getStringExtra("selectedDate");
            dateOfFrET.setText(selectedDate);
        }
    }
    @Override
    public void onClick(View view) {
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        mMenuId = item.getItemId();
        // Checks the tapped item and unchecks every other, so the bar reflects the last choice,
        // including save.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId())
        {
            case R.id.nav_banks :
                // Replaces this screen in fragment_container with VendorsFragment; unsaved form
                // changes are not posted.
                FragmentTransaction FrtransactionVendorFRRequest = getFragmentManager().beginTransaction();
                FrtransactionVendorFRRequest.replace(R.id.fragment_container, new VendorsFragment());
                FrtransactionVendorFRRequest.commit();
                break;
            case R.id.nav_save :

                // Posts whatever the form holds at this moment; no field is validated first.
                new AsyncVendorFRRequestDataPost().execute();
                break;

            case R.id.nav_home :
                // Leaving for ChatFragment needs confirmation: only "Yes" replaces the fragment,
                // "No" just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        FragmentTransaction FrtransactionFRRequest= getFragmentManager().beginTransaction();
                        FrtransactionFRRequest.replace(R.id.fragment_container, new ChatFragment());
                        FrtransactionFRRequest.commit();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
                break;

        }
        // Returning true lets BottomNavigationView show the tapped item as selected.
        return true;
    }
     /**
      * Makes no network call: doInBackground only copies the cached string, and all parsing and
      * view updates happen in onPostExecute on the UI thread.
      */
     private class AsyncFetchVendorFRRequest extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is constructed, so getActivity() must be non-null then; it
         * cannot be cancelled by the user and is dismissed on every path through onPostExecute.
         */
        final ProgressDialog pdLoading = new ProgressDialog(getActivity());
        //this method will interact with UI, here display loading message
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        protected String doInBackground(String... params) {
                try {
                    jsonStr =KEY_FR_REQUEST_JSON ;

                } catch (Exception ex) {
                    pdLoading.dismiss();
                    return ex.getMessage();
                }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Tests the jsonStr field rather than result; here both hold the same string because
            // doInBackground returned it.
            if (jsonStr != null)
            {
                try
                {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    // Each element overwrites the same fields, so with several records the form
                    // ends up showing the last one; an empty array leaves the form and header as
                    // onCreateView set them.
                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject jsonobject =jsonarray.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which ends the
                        // loop in the catch below; values set from earlier elements stay on
                        // screen.
                        String pDate_Of_FR = jsonobject.getString("DATE_OF_FR");
                        String pFR_Status = jsonobject.getString("FR_STATUS");
                        String pAction_Reason = jsonobject.getString("ACTION_REMARK");

                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),Category
                                ,CategoryArray,pFR_Status);
                        Remark.setText(pAction_Reason);
                        dateOfFrET.setText(pDate_Of_FR);

                        // Approval is read back from the spinner after selection, so it depends on
                        // where SetSpinnerSelection lands; a selection of index 4, "Approved",
                        // gives G_IS_APPROVED "1", anything else "0".
                        if(Category.getSelectedItem().toString().equals("Approved"))
                        {
                            G_IS_APPROVED="1";
                        }else{
                            G_IS_APPROVED="0";
                        }
                        // Recolours the header per record: the check icon for approved, the error
                        // icon otherwise, with the same colours onCreateView uses.
                        if (G_IS_APPROVED.trim().equals("1"))
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                                    R.drawable.ic_check_circle, getActivity().getTheme()));
                        }
                        else
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                                    R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
                        }
                    }
                    pdLoading.dismiss();
                } catch (JSONException ex)
                {
                    Log.e("Constraints", "Json parsing error: " +ex.getMessage()) ;
                    pdLoading.dismiss();
                }
            }
            else
            {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }
        }
        protected void onProgressUpdate(String... text) {

        }
    }
    /**
     * Sends the current form to the server and reports the server's message in a dialog.
     */
    private class AsyncVendorFRRequestDataPost extends AsyncTask<String, String, String>
    {

        final ProgressDialog pdLoading = new ProgressDialog(getActivity());
        //this method will interact with UI, here display loading message
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // One try covers JSON building and the network call; on failure the exception message
            // becomes the result, which onPostExecute then tries to parse and reports as a parse
            // error.
            try {
                HttpJsonPostHandler sh = new HttpJsonPostHandler();
                JSONObject obj = new JSONObject();
                // The record is tied to the session's customer id and stamped with the stored
                // phone number as CREATED_BY.
                obj.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                obj.put("DATE_OF_FR", dateOfFrET.getText().toString());
                obj.put("FR_STATUS",Category.getSelectedItem().toString());
                obj.put("ACTION_REMARK",Remark.getText().toString());
                obj.put("CREATED_BY",SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // IS_APPROVED is "1" only for the exact label "Approved"; "Pending of Approval",
                // for example, sends "0".
                if(Category.getSelectedItem().toString().equals("Approved"))
                {
                    obj.put("IS_APPROVED","1");
                }else{
                    obj.put("IS_APPROVED","0");
                }

                String url = "https://api.vendor-portal.example/api/Post/CreateCustomerFRUDetails?Account=YOUR_ACCOUNT_KEY&Token=YOUR_API_TOKEN";
                Log.e("Constraints", "POST JSON: " +obj);
                // The reply body is kept in jsonStr and returned as result; makeServiceCall's
                // behaviour on HTTP errors decides whether this is null.
                jsonStr = sh.makeServiceCall(url, obj.toString());
            }catch (Exception ex)
            {
                pdLoading.dismiss();
                return ex.getMessage();
            }
            return  jsonStr;
        }
        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            if (result != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(result);
                    String Message = jsonObj.getString("Messages");
                    String StatusJ =jsonObj.getString("Status");
                    // The server message is shown whatever the status. The returned Data array is
                    // stored in the session only on "Success". A reply lacking "Messages" or
                    // "Status" ends in the catch, which shows the parse error.
                    if (StatusJ.trim().equals("Success"))
                    {
                        JSONArray Data = jsonObj.getJSONArray("Data");
                        // The Data array is handed as text to CreateVendorFRUJson on the session
                        // store read in onCreateView.
                        CustomerDetailsJson.CreateVendorFRUJson(Data.toString());
                    }
                    GlobalDialog.showOKDialog(getActivity(), Message);
                    pdLoading.dismiss();
                }catch (Exception ex)
                {
                    Log.e("Constraints", "AsyncVendorFRRequestDataPost Json parsing error: " +ex.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), ex.getMessage());
                    pdLoading.dismiss();
                }
            }
            else
            {
                Log.e("Constraints", "AsyncVendorFRRequestDataPost Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * Works only on spinners whose adapter is a SimpleCursorAdapter, because of the cast; it
     * selects the first row whose id equals value and leaves the selection unchanged when none
     * matches.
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
     * Compares each item's toString ignoring case, e.g. "approved" matches "Approved" at 4; it
     * returns 0 both for a match at the first position and for no match.
     */
    public int getIndex(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }
    /**
     * Returns the text unchanged, so characters stay visible while the field still gets a
     * PasswordTransformationMethod subtype.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }



}
