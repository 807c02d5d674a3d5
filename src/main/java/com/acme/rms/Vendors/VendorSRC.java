/*
 * Shows and saves a customer's stamp-duty and ceiling-approval details as a form fragment.
 * onCreateView binds the widgets, fills the vendor and project names from session stores, and when
 * the session's new-vendor flag reads "GET" starts AsyncFetchVendorRSC, which parses the stored
 * JSON array into the form and recolours the header. The date field opens a DatePickerFragment
 * whose result returns through onActivityResult under REQUEST_CODE. The bottom navigation goes
 * home after a confirm dialog, swaps in VendorsFragment, or starts AsyncVendorRSCDataPost, which
 * posts the form as JSON and on a "Success" status stores the reply's Data array back in the
 * session. Both tasks share the jsonStr field and read or write the same widget fields.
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
import android.view.Menu;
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
 * Acts as its own bottom-navigation listener. The widget fields are bound in onCreateView and must
 * be set before either inner task runs, since both tasks use them.
 */
public class VendorSRC extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Ties the date picker to this fragment via setTargetFragment; onActivityResult ignores any
     * result carrying a different code.
     */
    public static final int REQUEST_CODE =11;
    private ImageView VendorHeaderIcon;
    private TextView VendorHeaderCaption;
    private EditText VendorName,ProjectName,Remark,StrStampdutyplace,stampDutyDateET;

    private Spinner CeilingApproval,StampDutyExemption;

    SessionProjectName sessionProjectName;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionIsNewVendor IsNewVendorsession;
    private BottomNavigationView mBtmView;
    private int mMenuId;



    /**
     * Holds the last date string returned by the date picker.
     */
    String selectedDate;
    /**
     * IS_NEW_VENDOR holds the session flag read in onCreateView, KEY_RSC_JSON holds the stored
     * "RSC" JSON text, and G_IS_APPROVED is set to "1" or "0" from the ceiling spinner while
     * loading.
     */
    private String IS_NEW_VENDOR,KEY_RSC_JSON,G_IS_APPROVED ;
    /**
     * Shared by both tasks: the fetch task copies KEY_RSC_JSON into it, and the post task stores
     * the server reply in it.
     */
    private String jsonStr;
    /**
     * Item order matters: "Select" at position 0 is what both spinners show by default, and the
     * selected item's text is sent unchanged when saving.
     */
    private String[] YesNoArray ;


    public VendorSRC() {}
    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_vendor_src, container, false);

        mBtmView=(BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);

        // Starts with the banks item highlighted when the view opens.
        final Menu menu = mBtmView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.nav_banks);
        menuItem.setChecked(true);

        VendorHeaderIcon=(ImageView) view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption=(TextView) view.findViewById(R.id.lblVendorHeaderCaption);
        this.VendorName=(EditText) view.findViewById(R.id.txtRSCVendorName);
        this.ProjectName=(EditText) view.findViewById(R.id.txtProjectName);
        this.StrStampdutyplace=(EditText) view.findViewById(R.id.txtStrStampdutyplace);
        this.Remark=(EditText) view.findViewById(R.id.txtRemark);
        this.CeilingApproval=(Spinner) view.findViewById(R.id.cmbCeilingApproval);
        this.StampDutyExemption =(Spinner) view.findViewById(R.id.cmbStampDutyExemption);
        this.stampDutyDateET=(EditText) view.findViewById(R.id.txtDOB);

        this.VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        YesNoArray = new String[]{"Select","Yes", "No"};

        // One adapter instance serves both spinners; each spinner still keeps its own selection
        // over the same three items.
        ArrayAdapter<String> adapterYesNo = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, YesNoArray);
        adapterYesNo.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        this.StampDutyExemption .setAdapter(adapterYesNo);
        this.CeilingApproval.setAdapter(adapterYesNo);


        // Captured once so the click listener can show the picker; the cast needs the host
        // activity to be an AppCompatActivity.
        final FragmentManager fm = ((AppCompatActivity)getActivity()).getSupportFragmentManager();
        stampDutyDateET.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                // Targeting this fragment makes the picker's result arrive in onActivityResult
                // with REQUEST_CODE.
                newFragment.setTargetFragment(VendorSRC.this, REQUEST_CODE);// SET REQUEST CODE
                newFragment.show(fm, "datePicker");

            }
        });




        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> Projectname = sessionProjectName.getProjectName();
        String KEY_PROJECTNAME = Projectname.get("PROJECT_NAME");
        ProjectName.setText(KEY_PROJECTNAME);

        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> CustomerJsons = CustomerDetailsJson.getCustomerDetailsJson();
        // Expected to be JSON array text; AsyncFetchVendorRSC parses it later, and a missing entry
        // leaves it null.
        KEY_RSC_JSON = CustomerJsons.get("RSC");//RSC JSON
        Log.e("Constraints", "KEY_RSC_JSON :" + KEY_RSC_JSON);

        // Any exception while reading the session leaves IS_NEW_VENDOR null, which the check below
        // treats as the not-completed case.
        try
        {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> IsNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR=IsNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: "+ IS_NEW_VENDOR);
        }
        catch(Exception ex) { Log.e("Constraints", "IS_NEW_VENDOR"+ ex.getMessage());}




        // Only the value "GET" (after trimming) shows the completed header and loads saved data;
        // null or any other value shows the not-completed colours and icon and leaves the form at
        // its defaults.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET"))
        {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
            // This header is provisional; onPostExecute recolours it from the loaded ceiling
            // approval value.
            new AsyncFetchVendorRSC().execute();
        }
        else
        {

            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }

        return view;
    }

    // Receives the date chosen in the date picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The extra is read only when both the code and RESULT_OK match, under the key
        // "selectedDate".
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            selectedDate = data.getStringExtra("selectedDate");
            stampDutyDateET.setText(selectedDate);
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Compares ids across the whole menu so that exactly the tapped item is checked and all
        // others are cleared.
        mMenuId=item.getItemId();
        for (int i=0; i<mBtmView.getMenu().size(); i++)
        {
            MenuItem menuItem=mBtmView.getMenu().getItem(i);
            boolean isChecked=menuItem.getItemId()==item.getItemId();
            menuItem.setChecked(isChecked);
        }

        switch (item.getItemId())
        {
            // Home asks first; only "Yes" replaces the container with ChatFragment, while "No"
            // just closes the dialog.
            case R.id.nav_home:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, new ChatFragment());
                        transaction.commit();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;

            // Replaces this fragment with VendorsFragment in the same container without asking.
            case R.id.nav_banks:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new VendorsFragment());
                transaction.commit();
                break;

            // Saves the current form; the task reads the widget values when it runs.
            case R.id.nav_save:
                new AsyncVendorRSCDataPost().execute();
                break;
        }
        // Returning true for every id, including ids no case handles, lets the view show the
        // tapped item as selected.
        return true;
    }

    /**
     * Loads saved details into the form without any network call: doInBackground only copies
     * KEY_RSC_JSON into jsonStr, and onPostExecute does the parsing and widget updates on the UI
     * thread.
     */
    private class AsyncFetchVendorRSC extends AsyncTask<String, String, String>
    {
        /**
         * Created when the task object is constructed, so the fragment must be attached to an
         * activity at that point.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // Non-cancelable, so the user waits until onPostExecute dismisses it on each of its
            // paths.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... strings)
        {
            try { jsonStr = KEY_RSC_JSON ; }

            catch (final Exception e) { pdLoading.dismiss(); return e.getMessage(); }

            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... text) { }

        @Override
        protected void onPostExecute(String result)
        {
            // Checks the shared jsonStr rather than result; null means nothing was stored under
            // "RSC".
            if (jsonStr != null)
            {
                try {
                    // Every element writes to the same widgets, so with several elements the last
                    // one wins; an empty array leaves the form and the provisional header
                    // unchanged.
                    JSONArray json = new JSONArray(jsonStr);
                    for ( int i = 0; i < json.length(); i++) {
                        JSONObject jsnobject = json.getJSONObject(i);

                        // getString throws JSONException when a key is absent, which jumps to the
                        // catch and leaves the remaining fields unset.
                        String CEILLING_APPROVAL = jsnobject.getString("CEILLING_APPROVAL");
                        String STAMP_DUTY_EX = jsnobject.getString("STAMP_DUTY_EX");
                        String STAMP_DUTY_PLACE = jsnobject.getString("STAMP_DUTY_PLACE");
                        String STAMP_DUTY_DATE = jsnobject.getString("STAMP_DUTY_DATE");
                        String ACTION_REMARK = jsnobject.getString("ACTION_REMARK");

                        // The value is discarded, but the call still throws if "CREATED_BY" is
                        // absent, so an element without that key does not load.
                        jsnobject.getString("CREATED_BY");


                        // Matches the stored text against the YesNoArray items; the header colour
                        // below follows whichever item the spinner ends up selecting.
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),CeilingApproval,YesNoArray,CEILLING_APPROVAL);
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),StampDutyExemption,YesNoArray,STAMP_DUTY_EX);
                        StrStampdutyplace.setText(STAMP_DUTY_PLACE);
                        Remark.setText(ACTION_REMARK);
                        stampDutyDateET.setText(STAMP_DUTY_DATE);

                        // Only "Yes" counts as approved; "No" and "Select" both give "0". Example:
                        // a stored CEILLING_APPROVAL of "No" sets G_IS_APPROVED to "0" and shows
                        // the lost-colour header with the not-completed icon.
                        if(CeilingApproval.getSelectedItem().toString().equals("Yes"))
                        {
                            G_IS_APPROVED="1";
                        }
                        else
                        {
                            G_IS_APPROVED="0";
                        }
                        if(G_IS_APPROVED.trim().equals("1"))
                        {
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
                }
                catch (JSONException e) { Log.e("Constraints", "Json parsing error: " + e.getMessage()); pdLoading.dismiss();}
            }
            else { Log.e("Constraints", "Couldn't get json from server."); pdLoading.dismiss();}
        }
    }

/**
 * Sends the form to the server: doInBackground builds one JSON object from session values and
 * widget text and posts it, and onPostExecute reads Messages and Status from the reply.
 */
private class AsyncVendorRSCDataPost extends AsyncTask<String, String, String>
{
    ProgressDialog pdLoading = new ProgressDialog(getActivity());
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();
    }
    @Override
    protected String doInBackground(String... strings)
    {
        try {
            HttpJsonPostHandler sh = new HttpJsonPostHandler();
            JSONObject postDataParams = new JSONObject();
            // CONTACT_ID comes from the session, not from the form.
            postDataParams.put("CONTACT_ID",SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));

            // Spinner text is sent verbatim, so a spinner left untouched sends "Select".
            postDataParams.put("CEILLING_APPROVAL",CeilingApproval.getSelectedItem().toString());
            postDataParams.put("STAMP_DUTY_EX",StampDutyExemption .getSelectedItem().toString());
            postDataParams.put("STAMP_DUTY_PLACE",StrStampdutyplace.getText().toString());
            // Sends the date text as displayed, whether it came from the picker or from loaded
            // data.
            postDataParams.put("STAMP_DUTY_DATE",stampDutyDateET.getText().toString());



            postDataParams.put("ACTION_REMARK",Remark.getText().toString());
            postDataParams.put("CREATED_BY",SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
            // IS_APPROVED is sent as "1" whatever the ceiling spinner shows.
            postDataParams.put("IS_APPROVED","1");

            Log.e("Constraints", "POST JSON: "+ postDataParams);
            // The reply is kept in the shared jsonStr and returned as result for onPostExecute.
            jsonStr = sh.makeServiceCall("https://api.service.example/api/Post/CreateCustomerRSCDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN",postDataParams.toString());
        }
        catch (Exception ex) { pdLoading.dismiss(); return ex.getMessage(); }
        return jsonStr;
    }

    @Override
    protected void onProgressUpdate(String... text) { }

    @Override
    protected void onPostExecute(String result)
    {
        // A null result means makeServiceCall returned nothing. This is logged and shown as a
        // connection error.
        if (result != null)
        {
            try
            {
                JSONObject jSONObject = new JSONObject(result);
                String strMessages = jSONObject.getString("Messages");
                String strStatus = jSONObject.getString("Status");
                // Only a "Success" status replaces the stored RSC JSON with the reply's Data
                // array, so the next load shows the saved values; the Messages text is shown
                // either way.
                if(strStatus.trim().equals("Success"))
                {
                    JSONArray Data = jSONObject.getJSONArray("Data");
                    CustomerDetailsJson.CreateVendorRSCJson(Data.toString());
                }

                GlobalDialog.showOKDialog(getActivity(),strMessages);
                pdLoading.dismiss();
            }
            catch (Exception ex)
            {
                // Reached for a reply that is not JSON, lacks Messages or Status, or lacks Data on
                // success; the exception text is shown to the user.
                Log.e("Constraints", "VendorSRC Json parsing error: " + ex.getMessage());
                GlobalDialog.showOKDialog(getActivity(), ex.getMessage());
                pdLoading.dismiss();
            }
        }
        else { Log.e("Constraints", "VendorSRC Connection error: "); GlobalDialog.showOKDialog(getActivity(), "Connection error"); pdLoading.dismiss(); }
    }
}

    /**
     * Overrides getTransformation to return the source unchanged, so text typed into a field using
     * it stays visible instead of masked.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * Selects the first position whose adapter item id equals value; with no match the selection
     * stays as it was. The cast requires the spinner's adapter to be a SimpleCursorAdapter,
     * otherwise a ClassCastException is thrown.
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
     * Returns the first position whose item text matches case-insensitively, or 0 when nothing
     * matches, which looks the same as a match at position 0. Example: on a YesNoArray spinner
     * "yes" gives 1, while "maybe" gives 0, the "Select" item.
     */
    public int getIndex(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i=0;i<spinner.getCount();i++)
        {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString))
            {
                index = i;
                break;
            }
        }
        return index;
    }
}
