/*
 * Shows and edits one vendor's land record inside a fragment. onCreateView fills the form from
 * session stores: the project name, the customer id, a stored land-details JSON and a new-vendor
 * flag. It then gives the header an approved or pending look. When the flag reads "GET",
 * AsyncGetVendorLandDetails copies the stored JSON into the fields and spinners. Save in the
 * bottom navigation runs AsyncVendorLandDataPost, which posts the form as JSON and, on success,
 * hands the returned Data array back to the customer-details store. The other navigation items
 * swap this fragment for VendorsFragment, or for ChatFragment after a confirmation dialog.
 */
package com.acme.rms.Vendors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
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

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionCustomerName;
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
 * Handles bottom-navigation picks itself; only the navigation listener is registered, in
 * onCreateView.
 */
public class VendorLands extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener
        ,View.OnClickListener {

    private BottomNavigationView mBtmView;
    private int mMenuId;

    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;

    private EditText LandArea, LandRent, VendorName;
    private EditText KhasraNumber, ProjectName,LAND_SYSTEM_NUMBER;
    private Spinner AreaUOM, LandCategory, Status;
    /**
     * Fixed option lists behind the three spinners. When saved details are restored, the same
     * arrays are passed to SpinnerSelection along with the stored value.
     */
    private String[] LandUOMArray, LandCategoryArray, StatusArray;

    /**
     * Filled from session stores in onCreateView. CONTACT_ID is sent with each post, IS_NEW_VENDOR
     * decides whether stored details are loaded, and KEY_LAD_DETAILS_JSON holds the stored
     * land-details array as text.
     */
    private String CONTACT_ID, IS_NEW_VENDOR, KEY_LAD_DETAILS_JSON;
    /**
     * PROJECT_ID is derived from the project name text on every save; jsonStr keeps the raw server
     * reply from the last post.
     */
    private String PROJECT_ID, jsonStr;

    SessionIsNewVendor IsNewVendorsession;
    SessionCustomerName SessionCustomerName;
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionProjectName sessionProjectName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.activity_vendor_lands, container, false);

        VendorHeaderIcon = (ImageView) rootView.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) rootView.findViewById(R.id.lblVendorHeaderCaption);

        mBtmView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Sets only the highlight of the banks item at start. Later taps go through
        // onNavigationItemSelected, which moves the check mark.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        sessionProjectName=new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> ProjectName = sessionProjectName.getProjectName();
        String PROJECT_NAME= ProjectName.get("PROJECT_NAME");
        // The displayed project name is the text AsyncVendorLandDataPost later splits to get
        // PROJECT_ID, so editing this field changes what is posted.
        this.ProjectName=(EditText) rootView.findViewById(R.id.txtProjectName);
        this.ProjectName.setText(PROJECT_NAME);

        CustomerDetailsJson=new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> Customer_detailsJson = CustomerDetailsJson.getCustomerDetailsJson();
        // HashMap.get gives null when the key is absent; AsyncGetVendorLandDetails checks for null
        // before parsing.
        KEY_LAD_DETAILS_JSON= Customer_detailsJson.get("LAD_DETAILS");
        Log.e("Constraints", "GET_CUSTOMER_LAND_DETAILS_JSON :" + KEY_LAD_DETAILS_JSON);

        this.KhasraNumber=(EditText) rootView.findViewById(R.id.txtKhasraNumber);
        this.LandArea=(EditText) rootView.findViewById(R.id.txtLandArea);
        this.LandRent=(EditText) rootView.findViewById(R.id.txtLandRent);
        this.LandCategory=(Spinner) rootView.findViewById(R.id.cmbLandCategory);
        this.AreaUOM=(Spinner) rootView.findViewById(R.id.cmbAreaUOM);
        this.LAND_SYSTEM_NUMBER=(EditText) rootView.findViewById(R.id.txtLAND_SYSTEM_NUMBER);

        this.VendorName=(EditText) rootView.findViewById(R.id.txtVendorName);
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));

        this.Status= (Spinner) rootView.findViewById(R.id.cmbStatus);
        // Index 0, "Pending", is the default selection. The post turns "Approved" into IS_APPROVED
        // "1" and anything else into "0"; the loader maps back the other way.
        StatusArray= new String[] { "Pending","Approved" };
        ArrayAdapter<String>dataAdapterStatus = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, StatusArray);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Status.setAdapter(dataAdapterStatus);

        LandCategoryArray = new String[] {"B IV","Other"};
        ArrayAdapter<String>dataAdapterLandCategory = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,LandCategoryArray);
        dataAdapterLandCategory.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        LandCategory.setAdapter(dataAdapterLandCategory);

        LandUOMArray = new String[] {"Acre","Bigha","Biswa" };
        ArrayAdapter<String>dataAdapterLandUOM = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,LandUOMArray);
        dataAdapterLandUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        AreaUOM.setAdapter(dataAdapterLandUOM);

        // A failure here is swallowed and leaves CONTACT_ID null. JSONObject.put with a null value
        // drops the key, so the post then carries no CONTACT_ID.
        SessionCustomerName= new SessionCustomerName(getActivity().getApplicationContext());
        try {
            HashMap<String, String> member = SessionCustomerName.getCustomerName();
            CONTACT_ID = member.get("CUSTOMER_ID");
        }catch (Exception ex){}

        try {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> user = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = user.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
        }catch (Exception ex){
            Log.e("Constraints", "IS_NEW_VENDOR" + ex.getMessage());
        }

        // Only the exact flag "GET", after trimming, loads the stored details and shows the
        // approved header; a missing or different flag shows the not-completed header. The task's
        // onPostExecute runs on a later main-thread turn, so the header it sets from IS_APPROVED
        // replaces the one set here.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")) {
            new AsyncGetVendorLandDetails().execute();

            {
                VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
            }
        } else {
            {
                VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        mMenuId=menuItem.getItemId();
        // Checks the tapped item and unchecks all others so the highlight follows the tap.
        for (int i=0; i <mBtmView.getMenu().size();i++){
            MenuItem item=mBtmView.getMenu().getItem(i);
            item.setChecked(item.getItemId() ==menuItem.getItemId());
        }
        switch (menuItem.getItemId()){
            case R.id.nav_save:
                // Each tap starts a new task, so repeated taps post the form again.
                new AsyncVendorLandDataPost().execute();
                break;

            case R.id.nav_banks:
                // Replacing rather than adding removes this fragment; anything typed but not saved
                // is lost.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new VendorsFragment());
                transaction.commit();
                break;


            case R.id.nav_home:

                // Leaving for ChatFragment needs a "Yes" confirmation; "No" closes the dialog and
                // leaves this fragment in place.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, new ChatFragment());
                                transaction.commit();
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();



                break;

        }

        // Returning true tells the navigation view to show the picked item as selected.
        return true;
    }


//CreateCustomerLandDetails

    private class AsyncVendorLandDataPost extends AsyncTask<String, String, String> {
        /**
         * The dialog is built when the task object is created on the main thread in
         * onNavigationItemSelected, so it uses the fragment's current activity.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
            // onPreExecute always finishes before doInBackground reads the field, so an empty rent
            // is posted as "0".
            if(LandRent.getText().toString().equals(""))
            { LandRent.setText("0");
                }
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                HttpJsonPostHandler jsonPost=new HttpJsonPostHandler();

                // Example: "North Site-42" splits into ["North Site","42"], and index max(1,1)=1
                // picks "42". "A-B-7" has three parts, so index 2 picks the last part, "7".
                String strToSplit = ProjectName.getText().toString();
                String[] parts = strToSplit.split("-");
                PROJECT_ID= parts[Math.max(parts.length - 1, 1)];


                JSONObject VendorDataJson = new JSONObject();
                VendorDataJson.put("CONTACT_ID", CONTACT_ID);
                VendorDataJson.put("PROJECT_ID", PROJECT_ID);
                VendorDataJson.put("SYSTEM_NUMBER", LAND_SYSTEM_NUMBER.getText().toString());
                VendorDataJson.put("KHASRA_NUMBER", KhasraNumber.getText().toString());
                VendorDataJson.put("LAND_AREA", LandArea.getText().toString());
                // Spinner values are sent as their displayed text, e.g. "Acre", not as positions.
                VendorDataJson.put("AREA_UOM", AreaUOM.getSelectedItem().toString());
                VendorDataJson.put("LAND_RENT", LandRent.getText().toString());
                VendorDataJson.put("LAND_CATEGORY", LandCategory.getSelectedItem().toString());
                // The creator is recorded as the phone number from the stored profile.
                VendorDataJson.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));


                // The server receives approval as "1" or "0", matching what the loader reads back
                // from IS_APPROVED.
                if (Status.getSelectedItem().toString().equals("Approved"))
                {
                    VendorDataJson.put("IS_APPROVED", "1");
                } else {
                    VendorDataJson.put("IS_APPROVED", "0");
                }

                Log.e("Constraints", "POST JSON: " + VendorDataJson);
                // Runs on the worker thread and blocks until the reply arrives. The reply text
                // becomes the task result passed to onPostExecute.
                jsonStr = jsonPost.makeServiceCall("https://api.rms.example/api/Post/CreateCustomerLandDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN", VendorDataJson.toString());

            } catch (Exception e) {
                pdLoading.dismiss();
                // A non-null exception message is not JSON, so onPostExecute ends in its
                // parse-error branch. A null message shows "Connection error" instead.
                return e.getMessage();
            }

            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread

            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The reply must contain Messages and Status; getString throws if either is
                    // missing, which sends control to the catch below.
                    String Messages = jsonObj.getString("Messages");


                    String Status=jsonObj.getString("Status");
                    // Only a "Success" status stores the Data array; the server message is shown
                    // whatever the status.
                    if(Status.trim().equals("Success")) {
                        JSONArray jsonData = jsonObj.getJSONArray("Data");
                        // Hands the returned Data array, as text, to the customer-details store.
                        CustomerDetailsJson.CreateVendorLandJson(jsonData.toString());
                    }
                    GlobalDialog.showOKDialog(getActivity(), Messages);
                    pdLoading.dismiss();
                } catch (Exception ex) {
                    Log.e("Constraints", "CreateCustomerLandDetails Json parsing error: " + ex.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), ex.getMessage());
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
     * Does no work in the background. Parsing happens in onPostExecute on the main thread, using
     * the text captured in onCreateView.
     */
    private class AsyncGetVendorLandDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            // This local hides the field of the same name, so the last post reply is not touched.
            String jsonStr = KEY_LAD_DETAILS_JSON;

            Log.e("Constraints", "KEY_ADDRESS_JSON: " +  KEY_LAD_DETAILS_JSON);

            if (jsonStr != null) {
                try {
                    JSONArray array = new JSONArray(jsonStr);
                    // Each entry overwrites the same fields, so with several entries the form
                    // shows the last one. An empty array changes nothing and only closes the
                    // dialog.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        // getString throws JSONException for a missing key, which stops the loop.
                        // Fields set for earlier entries keep their values.
                        String KHASRA_NUMBER = jsonObj.getString("KHASRA_NUMBER");
                        String LAND_AREA = jsonObj.getString("LAND_AREA");
                        String AREA_UOM = jsonObj.getString("AREA_UOM");
                        String LAND_RENT = jsonObj.getString("LAND_RENT");
                        String LAND_CATEGORY = jsonObj.getString("LAND_CATEGORY");
                        String IS_APPROVED = jsonObj.getString("IS_APPROVED");
                        String Approved = jsonObj.getString("IS_APPROVED");

                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),LandCategory,LandCategoryArray,LAND_CATEGORY);
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),AreaUOM,LandUOMArray,AREA_UOM);

                        // "1" becomes "Approved" and any other value "Pending", the labels in
                        // StatusArray.
                        if(Approved.trim().equals("1"))
                        {Approved="Approved";} else
                        {Approved="Pending";}

                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),Status,StatusArray,Approved);

                        KhasraNumber.setText(KHASRA_NUMBER);
                        LandArea.setText(LAND_AREA);
                        LandRent.setText(LAND_RENT);
                        // SYSTEM_NUMBER is required in every entry just like the keys read above;
                        // a missing one stops the loop.
                        LAND_SYSTEM_NUMBER.setText(jsonObj.getString("SYSTEM_NUMBER"));

                        // An empty stored rent is shown as "0", the same default the post applies.
                        if(LandRent.getText().toString().equals(""))
                        { LandRent.setText("0");
                        }

                        // Repaints the header from this entry's IS_APPROVED value, overriding the
                        // look chosen in onCreateView.
                        if(IS_APPROVED.trim().equals("1"))
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));
                        } else {

                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
                        }

                        Log.e("Constraints", "jsonObj: " + jsonObj.getString("KHASRA_NUMBER"));
                    }
                    pdLoading.dismiss();
                } catch (final JSONException ex) {
                    Log.e("Constraints", "Json parsing error: " + ex.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                // Reached when the store held no land details; the form keeps its defaults and the
                // project, vendor name and system number fields.
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }
        }

    }
}
