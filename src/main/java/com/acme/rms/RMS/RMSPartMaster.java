/*
 * Lets a user register a part for the current project through a form of project name, customer,
 * part number, description and category, saved by posting JSON to a service. Customer names for
 * the autocomplete come from a JSON array cached through RMSSessionCustomerJSON. When that cache
 * is empty, or Refresh is tapped, AsyncRMSCustomerDetails fetches the array, fills the adapter and
 * rewrites the cache. The bottom navigation drives everything: Save validates the fields and
 * starts AsyncCustomerPartMasterDataPost, and the other items return to RMSProcess or refetch the
 * customers. Both tasks write the shared jsonStr field, and each owns a modal progress dialog that
 * every outcome dismisses.
 */
package com.acme.rms.RMS;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.RMSSessionCustomerJSON;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMSPartMaster extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private BottomNavigationView mBtmView;

    /**
     * Customer names in server order, rebuilt by both the cached path in onCreateView and the
     * fetch task; it backs the autocomplete adapter.
     */
    private String[] RMSCustomerArray;
    /**
     * Last raw response from either background task, overwritten by whichever task ran last.
     */
    private String jsonStr;
    private EditText ProjectName,PartNumber, PartDescription;
    private String[] CategoryArray;
    private String AlertMessage;

    private Spinner PartCategory;


    private AutoCompleteTextView CustomerName;
    /**
     * Raw cached customer JSON array, read once in onCreateView; null or empty triggers a network
     * fetch instead of local parsing.
     */
    private String RMS_COMPANY_DETAILS_JSON_STRING;
    /**
     * Cache accessor created in onCreateView; the fetch task uses it to store a parsed response,
     * so it must exist before that task finishes.
     */
    RMSSessionCustomerJSON RMSCustomers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.rms_part_master, container, false);

        mBtmView = v.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // nav_banks starts checked; onNavigationItemSelected later moves the check to whichever
        // item is tapped.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        // The handler below keys on these same ids, so after relabelling nav_home means leave for
        // a new project and nav_search means refresh the customer list.
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_create_new_project_black_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("New Project");

        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        ProjectName = v.findViewById(R.id.txtProjectName);
        CustomerName=v.findViewById(R.id.cmbCustomerName);
        PartNumber = v.findViewById(R.id.txtPartNumber);
        PartDescription = v.findViewById(R.id.txtPartDescription);
        PartCategory = v.findViewById(R.id.cmbPartCategory);
        // Prefilled from the session, so the project-name check on save normally passes without
        // typing.
        ProjectName.setText(SessionBTWID.GET_MY_BTW_NAME(getActivity().getApplicationContext()));

        // Spinner Drop down elements
        CategoryArray = new String[]{"Network Switch", "Other"};

        ArrayAdapter<String> CategoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CategoryArray);
        CategoryAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        PartCategory.setAdapter(CategoryAdapter);

        RMSCustomers = new RMSSessionCustomerJSON(getActivity().getApplicationContext());

        try {
            // Any failure reading the cache is only logged; the field then stays null and the
            // branch below falls through to a network fetch.
            HashMap<String, String> customer = RMSCustomers.RMSGetCustomerJson();
            RMS_COMPANY_DETAILS_JSON_STRING = customer.get("RMS_CUSTOMER_JSON");
        }catch (Exception e)
        {
            Log.e("Constraints","PROJECT_NAME Json parsing error: "+e.getMessage());
        }
        // No cached customer list yet: fetch it from the server
        if(RMS_COMPANY_DETAILS_JSON_STRING ==null || RMS_COMPANY_DETAILS_JSON_STRING.equals(""))
        {
            new AsyncRMSCustomerDetails().execute();
        }else
        {
            try {
                Log.e("Constraints","CUSTOMER_NAME: "+RMS_COMPANY_DETAILS_JSON_STRING);

                ArrayList<String> customerNames = new ArrayList<String>();
                // Expects an array of objects each holding a CUSTOMER_NAME string, e.g.
                // [{CUSTOMER_NAME: A}, {CUSTOMER_NAME: B}] yields [A, B]; one entry without the
                // key throws, and the adapter is then never set.
                JSONArray jsonarray = new JSONArray(RMS_COMPANY_DETAILS_JSON_STRING);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String CUSTOMER_NAME = jsonobject.getString("CUSTOMER_NAME");
                    customerNames.add(CUSTOMER_NAME);
                }
                RMSCustomerArray = customerNames.toArray(new String[customerNames.size()]);
                final ArrayAdapter<String> COMPANY_NAME_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, RMSCustomerArray);
                CustomerName.setAdapter(COMPANY_NAME_adapter);
                // The selection listener is attached only on this cached path, and it only logs
                // the choice; saving reads the typed text rather than a selection.
                CustomerName.setOnItemClickListener(this);
            }catch (Exception e)
            {
                Log.e("Constraints","COMPANY_NAME Json parsing error: "+e.getMessage());
            }
        }

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Checks only the tapped item and unchecks the rest, so the highlight follows the tap even
        // for items that only open a dialog.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }
        switch (item.getItemId()) {
            case R.id.nav_save:
                // Fields are checked in order and the first empty one stops the save with a
                // dialog; returning true keeps the tap handled. Only emptiness is tested, and the
                // customer text is required here although it is not part of the posted JSON.
                if(CustomerName.getText().toString().equals(""))
                {
                    AlertMessage = "Select Customer Name";
                    GlobalDialog.showOKDialog (getActivity(), AlertMessage);
                    return true;
                }
                if(ProjectName.getText().toString().equals(""))
                {
                    AlertMessage = "Select Project Name";
                    GlobalDialog.showOKDialog (getActivity(), AlertMessage);
                    return true;
                }
                if(PartNumber.getText().toString().equals(""))
                {
                    AlertMessage = "Select Part Number";
                    GlobalDialog.showOKDialog (getActivity(), AlertMessage);
                    return true;
                }
                if(PartDescription.getText().toString().equals(""))
                {
                    AlertMessage = "Input Part Description";
                    GlobalDialog.showOKDialog (getActivity(), AlertMessage);
                    return true;
                }
                if(PartCategory.getSelectedItem().toString().equals(""))
                {
                    AlertMessage = "Select Part Category";
                    GlobalDialog.showOKDialog (getActivity(), AlertMessage);
                    return true;
                }
                // The task reads the form fields itself; nothing is passed as a parameter.
                new AsyncCustomerPartMasterDataPost().execute();
                break;
            case R.id.nav_banks:

                // Replaces this screen without a back stack entry, so Back does not return to the
                // form.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new RMSProcess());
                ft.commit();
                break;
            case R.id.nav_home:
                // Leaving discards the unsaved form, so the move to RMSProcess happens only when
                // the user confirms with Yes.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();

                        ft.replace(R.id.fragment_container, new RMSProcess());
                        ft.commit();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

                builder.show();
                break;
            case R.id.nav_search:

                // Refetches even when a cache exists; a successfully parsed response overwrites
                // the cached array.
                new AsyncRMSCustomerDetails().execute();
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.e("Constraints","SELECTED CUSTOMER NAME: "+ parent.getItemAtPosition(position).toString());

    }

    /**
     * Fetches the customer list for the session's BTW_ID, then on the UI thread rebuilds the
     * autocomplete adapter and stores the raw response as the new cache.
     */
    private class AsyncRMSCustomerDetails extends AsyncTask<String, String, String> {
        /**
         * Built with the fragment's activity when the task object is created, so the fragment must
         * be attached when the task is constructed.
         */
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

            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String  url = "https://api.rms-service.example/api/Get/RMSCustomerName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&BTW_ID="+ SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext());

            // The response goes both into the shared field and to onPostExecute, where a null
            // result is treated as nothing found.
            jsonStr = sh.makeServiceCall(url);

            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            //this method will be running on UI thread
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {



                    ArrayList<String> customerNames = new ArrayList<String>();
                    // Same parsing as the cached path in onCreateView; a response that is not an
                    // array of CUSTOMER_NAME objects jumps to the catch, which only logs and keeps
                    // the previous adapter and cache.
                    JSONArray jsonarray = new JSONArray(result);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String CUSTOMER_NAME = jsonobject.getString("CUSTOMER_NAME");
                        customerNames.add(CUSTOMER_NAME);
                    }



                    Log.e("Constraints", "jsonStr : " + jsonStr);
                    RMSCustomerArray = customerNames.toArray(new String[customerNames.size()]);
                    ArrayAdapter<String> COMPANY_NAME_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, RMSCustomerArray);
                    COMPANY_NAME_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    CustomerName.setAdapter(COMPANY_NAME_adapter);


                    // Written only after parsing succeeded, so a malformed response never replaces
                    // the cached list.
                    RMSCustomers.RMSCreateCustomerJson(result);

                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "CUSTOMER_NAME Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                pdLoading.dismiss();
                Log.e("Constraints", "Project Id Not Found:");
            }

        }
    }



    /**
     * Builds the part JSON from the form and session values, posts it, and shows the server's
     * Messages text in a dialog.
     */
    private class AsyncCustomerPartMasterDataPost extends AsyncTask<String, String, String> {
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

            try {

                HttpJsonPostHandler sh = new HttpJsonPostHandler();

                JSONObject jsObj = new JSONObject();

                // Hyphens are removed before sending, e.g. AB-12-3 is posted as AB123; every other
                // character is kept.
                String PART_NUMBER = PartNumber.getText().toString();
                // strip hyphens from the part number
                PART_NUMBER =PART_NUMBER.replace("-","");

                // This BTW_ID comes from GET_MY_PROJECT_BTW_ID, a different session value from the
                // GET_MY_BTW_ID used for the customer fetch.
                jsObj.put("BTW_ID", SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext()));
                jsObj.put("PART_NUMBER", PART_NUMBER);
                jsObj.put("PART_DESCRIPTION", PartDescription.getText().toString());
                jsObj.put("PART_CATEGORY", PartCategory.getSelectedItem().toString());
                jsObj.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));

                Log.e("Constraints", "POST JSON: " + jsObj);
                String  url = "https://api.rms-service.example/api/Post/CreateRMSPartMaster?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER";

                jsonStr = sh.makeServiceCall(url, jsObj.toString());

                return jsonStr;
            } catch (Exception e) {
                pdLoading.dismiss();
                // Any failure returns the exception text as the result; onPostExecute then fails
                // to parse it as JSON and shows that parse error, or shows Connection error if the
                // message was null.
                return e.getMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            //this method will be running on UI thread
        }
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {

                    JSONObject jsonObj = new JSONObject(result);
                    String Messages = jsonObj.getString("Messages");
                    // Trimmed before comparing, so surrounding whitespace still matches Success;
                    // the comparison is case-sensitive.
                    String Status = jsonObj.getString("Status").trim();
                    if(Status.equals("Success"))
                    {
                        // The Data array is not used further; reading it means a Success reply
                        // without a Data array lands in the catch, which shows the exception text
                        // instead of Messages.
                        jsonObj.getJSONArray("Data");
                    }

                    // Messages is shown for every status, success or not.
                    GlobalDialog.showOKDialog(getActivity(), (Messages));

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

}
