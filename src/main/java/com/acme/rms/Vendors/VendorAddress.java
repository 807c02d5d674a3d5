/*
 * Shows and edits one vendor's postal address inside a fragment container, with a bottom
 * navigation bar to leave or save. onCreateView reads the project name, the stored address JSON,
 * the customer name and a new-vendor flag from session helpers. When the flag is "GET" it starts
 * AsyncGetContactsAddress to fill the fields from the stored JSON. Saving runs
 * AsyncVendorAddressDataPost, which sends the fields and CONTACT_ID to a web service and stores
 * the returned Data array. CONTACT_ID is shared: SessionKey sets it first, the loader may replace
 * it, and the post sends whatever value it holds last.
 */
package com.acme.rms.Vendors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.acme.rms.Function.SessionCustomerName;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for bottom navigation selections and view clicks.
 */
public class VendorAddress extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Holds the id of the most recently selected navigation item.
     */
    private int mMenuId;
    private BottomNavigationView mBtmView;

    /**
     * KEY_ADDRESS_JSON is the stored address array text that the loader parses, and jsonStr
     * receives the raw server reply from the post task. CONTACT_ID is sent with the post, and
     * IS_NEW_VENDOR decides whether the loader runs.
     */
    private String KEY_ADDRESS_JSON, jsonStr, CONTACT_ID, IS_NEW_VENDOR;
    private ImageView VendorHeaderIcon;
    private TextView VendorHeaderCaption;
    private EditText VendorName,AddressLine1,AddressLine2,StateName,DistrictName,CityName,PinCode,LandMark , ProjectName;

    SessionProjectName sessionProjectName ;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionIsNewVendor IsNewVendorsession ;

    private String CUSTOMER_NAME ;
    SessionCustomerName SessionCustomerName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vaddress_view = inflater.inflate(R.layout.activity_vendor_address, container, false);

        VendorHeaderIcon = (ImageView) vaddress_view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) vaddress_view.findViewById(R.id.lblVendorHeaderCaption);

        mBtmView = (BottomNavigationView) vaddress_view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the banks item as selected when the screen opens, even though tapping that item
        // later leaves this screen.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);


        /** Display of Project Name**/
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        String ProjectName_ ="";
        HashMap<String, String> ProjectNameMap = sessionProjectName.getProjectName();
        // When the session has no PROJECT_NAME entry, get returns null and the text field shows as
        // empty.
        ProjectName_ = ProjectNameMap.get("PROJECT_NAME");
        ProjectName=  (EditText)vaddress_view.findViewById(R.id.txtProjectName);
        ProjectName.setText(ProjectName_);

        /*project name  end*/

         CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
         HashMap<String, String> KEY_ADDRESS_JSON_ = CustomerDetailsJson.getCustomerDetailsJson();
        // May be null when no address was stored, and the loader then only logs and closes its
        // dialog.
        KEY_ADDRESS_JSON = KEY_ADDRESS_JSON_.get("ADDRESS") ;

        Log.e("Constraints","GET_CUSTOMER_CONTACT_JSON :" + KEY_ADDRESS_JSON);

        VendorName=  (EditText)vaddress_view.findViewById(R.id.txtVendorName);
        AddressLine1=  (EditText)vaddress_view.findViewById(R.id.txtAddressLine1);
        AddressLine2=  (EditText)vaddress_view.findViewById(R.id.txtAddressLine2);
        StateName=  (EditText)vaddress_view.findViewById(R.id.txtStateName);
        DistrictName=  (EditText)vaddress_view.findViewById(R.id.txtDistrictName);
        CityName=  (EditText)vaddress_view.findViewById(R.id.txtCityName);
        LandMark=  (EditText)vaddress_view.findViewById(R.id.txtLandMark);
        PinCode=  (EditText)vaddress_view.findViewById(R.id.txtPinCode);
        // Uses the inner transformation, which returns the text unchanged, so the pin code is
        // shown as typed.
        PinCode.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));
        // Starting value for CONTACT_ID, which the loader may replace with the id found in the
        // stored address JSON.
        CONTACT_ID  =   SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext());

        SessionCustomerName = new SessionCustomerName(getActivity().getApplicationContext());
        // Failures are only logged so the view is still built, and CUSTOMER_NAME stays null.
        try {
            HashMap<String, String> GET_CUSTOMER_ = SessionCustomerName.getCustomerName();
            CUSTOMER_NAME = GET_CUSTOMER_.get("CUSTOMER_NAME");
            Log.e("Constraints","CUSTOMER_NAME : " + CUSTOMER_NAME );

        }catch (Exception ex)
        {
            Log.e("Constraints","CUSTOMER_NAME : " + ex.getMessage());

        }

          try {
              // ex -- IS_NEW_VENDOR : GET
              IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
              HashMap<String, String> GET_IS_NEW_VENDOR = IsNewVendorsession.getIsNewVendor();
              IS_NEW_VENDOR = GET_IS_NEW_VENDOR.get("GET");
              Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
          }catch (Exception ex){
              Log.e("Constraints","IS_NEW_VENDOR" + ex.getMessage());
          }

        // Only the exact value "GET", after trimming, starts the loader and gives the header its
        // check icon and vendor colour. A null or any other value gives the not-completed icon and
        // colour. The loader runs asynchronously, so the header styling is applied before the
        // fields are filled.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")){
            new AsyncGetContactsAddress().execute();
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

        }
        else{

            // Mark the vendor as not completed
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

        }


        return vaddress_view;
    }
    @Override
    public void onClick(View view) {

    }

    /**
     * Overrides getTransformation to return the source as is, so none of the password masking of
     * the parent class is applied.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * Checks only the tapped item and clears the rest, then acts on it. Returning true lets the
     * bar show the selection.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();

        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }

        switch (item.getItemId()) {

            // Home asks for confirmation first. Yes replaces the container with ChatFragment, and
            // No closes the dialog and stays on this screen.
            case R.id.nav_home:
                AlertDialog.Builder vHomeMsg = new android.support.v7.app.AlertDialog.Builder(getContext() );

                vHomeMsg.setTitle(R.string.app_name);
                vHomeMsg.setMessage(R.string.setMessageMove);
                vHomeMsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // VendorAddress.this is needed because this code runs inside the anonymous
                        // dialog listener.
                        FragmentManager fmVendorLanding = VendorAddress.this.getFragmentManager();
                        FragmentTransaction fragmentLanding = fmVendorLanding.beginTransaction();
                        fragmentLanding.replace(R.id.fragment_container, new ChatFragment());
                        fragmentLanding.commit();
                    }
                });
                vHomeMsg.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                vHomeMsg.show();
                break;

            // Returns to the vendor list right away without a prompt, so unsaved edits are
            // dropped.
            case R.id.nav_banks:
                FragmentManager fmVendorListing = this.getFragmentManager();
                FragmentTransaction fragment = fmVendorListing.beginTransaction();
                fragment.replace(R.id.fragment_container, new VendorsFragment());
                fragment.commit();

                break;
            case R.id.nav_save:
                // Each tap on save starts a new post task.
                new AsyncVendorAddressDataPost().execute();
                break;
        }
        return true;
    }


    /**
     * Posts the address form to the service in the background and reports the reply in a dialog on
     * the UI thread.
     */
    private class AsyncVendorAddressDataPost extends AsyncTask<String, String, String> {

        /**
         * Created when the task is constructed on the UI thread, so it is bound to the activity
         * present at that moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            // Not cancelable, so the user cannot dismiss it and act on the form while the request
            // is running.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {


                HttpJsonPostHandler sh = new HttpJsonPostHandler();
                // CREATE JSON OBJECT
                final JSONObject payloadJson = new JSONObject();

                String strURL = "";
                // Keys are sent exactly as the service expects, for example PIC_CODE carries the
                // pin code text and CONTACT_ID the current contact id.
                payloadJson.put("CONTACT_ID",CONTACT_ID);
                payloadJson.put("ADDRESS_LINE_1",AddressLine1.getText().toString());
                payloadJson.put("ADDRESS_LINE_2",AddressLine2.getText().toString());
                payloadJson.put("STATE_NAME",StateName.getText().toString());
                payloadJson.put("DISTRICT_NAME",DistrictName.getText().toString());
                payloadJson.put("CITY_NAME",CityName.getText().toString());
                payloadJson.put("PIC_CODE",PinCode.getText().toString());
                payloadJson.put("LAND_MARK",LandMark.getText().toString());
                // CREATED_BY is filled from the phone number stored in the profile session.
                payloadJson.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));

                Log.e("Constraints","POST JSON: " + payloadJson);
                strURL = "https://api.vendorservice.example/api/Post/CreateCustomerAddress?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
                // The reply is kept in jsonStr and returned to onPostExecute as the result.
                jsonStr = sh.makeServiceCall(strURL, payloadJson.toString());

            } catch (Exception e) {
                // Returns the exception message as the result. onPostExecute then tries to parse
                // that message as JSON, which throws, and the dialog shows the parse error. If the
                // message is null, it falls into the "Connection error" branch instead.
                pdLoading.dismiss();
                return  e.getMessage();
            }

            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means no reply body was received.
            if (result != null) {
                try {

                    // The response is expected to be an object with "Messages" and "Status"
                    // strings, plus a "Data" array when Status is "Success". Missing keys throw
                    // and the parse error is shown.
                    JSONObject jsonObj = new JSONObject(result);
                    String strMessage = jsonObj.getString("Messages");
                    String  Status = jsonObj.getString("Status");
                    // Data is read and stored only when Status is "Success". The Messages text is
                    // shown in a dialog in either case.
                    if ( Status.trim().equals("Success")) {
                        JSONArray Data = jsonObj.getJSONArray("Data");
                        // Saves the returned array as the customer address JSON, so the loader can
                        // read it the next time the screen opens.
                        CustomerDetailsJson.CreateVendorAddressJson(Data.toString());
                    }

                    GlobalDialog.showOKDialog(getActivity(),strMessage);
                    pdLoading.dismiss();

                } catch (Exception e) {
                    Log.e("Constraints", "CreateCustomerLandDetails Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }

            } else {
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: " );
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }

        }

    }


    /**
     * Fills the form from the address JSON kept in the session, not from the network, and updates
     * the views through the activity's UI thread.
     */
    private class AsyncGetContactsAddress extends AsyncTask<Void, Void, Void> {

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


            // Reads the field set in onCreateView. That field is already assigned because
            // onCreateView reads it before it starts this task.
            String data = KEY_ADDRESS_JSON;
            Log.e("Constraints","KEY_ADDRESS_JSON: " + KEY_ADDRESS_JSON);
            if (data != null) {
                try {
                    // Getting JSON Array node
                    JSONArray jContacts = new JSONArray(data);

                    // Each element overwrites the same fields. For an array of two addresses, the
                    // form and CONTACT_ID end with the second one.
                    for (int i = 0; i < jContacts.length(); i++) {
                        JSONObject jsonobj = jContacts.getJSONObject(i);

                        // The value is not kept, but getString throws if CONTACT_ID is missing.
                        // That aborts the loop before any of the element's fields are posted to
                        // the UI thread.
                        jsonobj.getString("CONTACT_ID");
                        // The values are final so the Runnable below can capture them.
                        final String lADDRESS_LINE_1 = jsonobj.getString("ADDRESS_LINE_1");
                        final String lADDRESS_LINE_2 = jsonobj.getString("ADDRESS_LINE_2");
                        final String lSTATE_NAME = jsonobj.getString("STATE_NAME");
                        final String lDISTRICT_NAME = jsonobj.getString("DISTRICT_NAME");
                        final String lCITY_NAME = jsonobj.getString("CITY_NAME");
                        final String lPIC_CODE = jsonobj.getString("PIC_CODE");
                        final String lLAND_MARK = jsonobj.getString("LAND_MARK");
                        // This id replaces the one from SessionKey and is the one a later save
                        // sends.
                        CONTACT_ID = jsonobj.getString("CONTACT_ID");

                        // Views may only be touched on the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AddressLine1.setText(lADDRESS_LINE_1);
                                AddressLine2.setText(lADDRESS_LINE_2);
                                StateName.setText(lSTATE_NAME);
                                DistrictName.setText(lDISTRICT_NAME);
                                CityName.setText(lCITY_NAME);
                                PinCode.setText(lPIC_CODE);
                                LandMark.setText(lLAND_MARK);
                            }
                        });
                        Log.e("Constraints","jsonObj: " + jsonobj.getString("CONTACT_ID"));
                    }

                    // The dialog is dismissed on the success, parse-error and null-data paths
                    // alike, so it never stays open.
                    pdLoading.dismiss();
                } catch (JSONException e) {
                    Log.e("Constraints","Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }

            } else {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }

            // Returns Void, and no onPostExecute is defined because the views were already updated
            // through runOnUiThread.
            return null;
        }


    }

}
