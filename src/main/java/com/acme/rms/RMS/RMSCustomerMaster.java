/*
 * Collects a new customer's details for the current project and posts them to the backend. The
 * project name is prefilled from SessionBTWID. The bottom bar leads back to RMSProcess either
 * directly or after a Yes/No confirmation, or it saves the form. Save checks the seven fields in a
 * fixed order and stops at the first empty one with a dialog. Only when all are filled does it
 * start AsyncCustomerMasterDataPost, which sends them as one JSON object and then shows the
 * server's Messages text or the error it hit.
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
import android.widget.EditText;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import org.json.JSONObject;

public class RMSCustomerMaster extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private BottomNavigationView mBtmView;
    private EditText ProjectName,CustomerName,CustomerAddress,ContactName,ContactNumber,ContactEmailID,CustomerGSTNumber;
    /**
     * jsonStr holds the raw POST response, and AlertMessage holds the last validation text shown.
     */
    private String jsonStr,AlertMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =inflater.inflate(R.layout.rms_customer_master,container,false);
        mBtmView = (BottomNavigationView) root.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        ProjectName         = (EditText) root.findViewById(R.id.txtProjectName);
        CustomerName        = (EditText) root.findViewById(R.id.txtVendorName);
        CustomerAddress     = (EditText) root.findViewById(R.id.txtCustomerAddress);
        ContactName         = (EditText) root.findViewById(R.id.txtContactName);
        ContactNumber       = (EditText) root.findViewById(R.id.txtContactNumber);
        ContactEmailID       = (EditText) root.findViewById(R.id.txtContactEmailID);
        CustomerGSTNumber       = (EditText) root.findViewById(R.id.txtCustomerGSTNumber);
        ProjectName.setText(SessionBTWID.GET_MY_BTW_NAME(getActivity().getApplicationContext()));//ProjectName

        return root;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Checks only the tapped item and unchecks every other one. Returning true at the end
        // keeps the tapped item shown as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }
        switch (item.getItemId()) {

            case R.id.nav_banks:
            {
                FragmentTransaction  fragmentTransaction = getFragmentManager().beginTransaction();
                // Goes straight to RMSProcess with no confirmation, unlike nav_home below.
                Fragment fragment = new RMSProcess();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
            break;
            case R.id.nav_home://Home
            {
                // Set up the builder for the message box
                final  AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                // Set other dialog properties
                builder.setMessage(R.string.setMessageMove);
                // Now add the button
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on Yes. The container is replaced with a new RMSProcess, and
                        // whatever was typed into this form goes with the old fragment. No just
                        // closes the dialog and leaves the form as it was.
                        FragmentTransaction  fragmentTransaction = getFragmentManager().beginTransaction();
                        Fragment fragment = new RMSProcess();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Finally show the dialog box in User Interface
                builder.show();
            }
            break;
            case R.id.nav_save://Save
            {
                // Fields are checked in this order, and only the first empty one is reported. With
                // Customer Name and Contact Number both empty, only "Select Customer Name"
                // appears. The test is for an exact empty string, so a field holding only spaces
                // passes. Returning true early sends nothing.
                if (CustomerName.getText().toString().equals("")){
                    AlertMessage="Select Customer Name";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else if (ProjectName.getText().toString().equals("")){
                    AlertMessage="Select Project Name";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else if (CustomerAddress.getText().toString().equals("")){
                    AlertMessage="Select Customer Address";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else if (ContactName.getText().toString().equals("")){
                    AlertMessage="Input  Contact Name";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else if (ContactNumber.getText().toString().equals("")){
                    AlertMessage="Input Contact Number";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else if (ContactEmailID.getText().toString().equals("")){
                    AlertMessage="Input Contact EmailID";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else if (CustomerGSTNumber.getText().toString().equals("")){
                    AlertMessage="Input Customer GST Number";
                    GlobalDialog.showOKDialog(getActivity(), AlertMessage);
                    return true;
                }else{
                    // Runs only when every field is non-empty. The task then reads the same
                    // EditTexts again on its background thread.
                    new AsyncCustomerMasterDataPost().execute();
                }
            }
            break;
        }
        return true;
    }
    //ASYNC TASK CLASS
    private class AsyncCustomerMasterDataPost extends AsyncTask<String, String, String> {
        /**
         * Created along with the task, so the fragment must be attached when Save is tapped.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        String POST_URL = "https://api.rms-backend.example/api/Post/CreateRMSCustomerName?" +
                "Account=ACCOUNT_PLACEHOLDER&" +
                "Token=TOKEN_PLACEHOLDER";
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpJsonPostHandler sh = new HttpJsonPostHandler();
                JSONObject jsonObject = new JSONObject();
                // BTW_ID comes from GET_MY_PROJECT_BTW_ID and CREATED_BY from the phone number
                // stored in SessionProfile. The other values are the raw field texts, sent
                // untrimmed.
                jsonObject.put("BTW_ID", SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext()));
                jsonObject.put("CUSTOMER_NAME", CustomerName.getText().toString());
                jsonObject.put("ADDRESS", CustomerAddress.getText().toString());
                jsonObject.put("CONTACT_NAME", ContactName.getText().toString());
                jsonObject.put("CONTACT_NUMBER", ContactNumber.getText().toString());
                jsonObject.put("EMAIL_ID", ContactEmailID.getText().toString());
                jsonObject.put("GST_NUMBER", CustomerGSTNumber.getText().toString());
                jsonObject.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                Log.e("Constraints", "POST JSON: " + jsonObject);
                // Account and Token travel in the query string of POST_URL. The customer data
                // travels as the JSON text of this object in the body.
                jsonStr = sh.makeServiceCall(POST_URL, jsonObject.toString());

            } catch (Exception e) {

                // On any exception its message is returned as the result. onPostExecute fails to
                // parse that text as JSON and reports the parse error. A null message gives the
                // Connection error dialog instead.
                pdLoading .dismiss();
                return e.getMessage();
            }

            return jsonStr;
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

        @Override
        protected void onPostExecute(String result)  {
            // if network not available, show error
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String Messages = jsonObject.getString("Messages");
                    String Status   = jsonObject.getString("Status");
                    // A success reply must still contain a "Data" array. Its value is discarded,
                    // but a missing or non-array Data throws, and the catch then shows that
                    // exception text instead of Messages. Otherwise Messages is shown for success
                    // and failure alike.
                    if (Status.trim().equals("Success")) {
                        jsonObject.getJSONArray("Data");
                    }
                    GlobalDialog.showOKDialog(getActivity(),Messages);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "CreateCustomerLandDetails Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                }
            } else {
                // A null result shows a Connection error dialog. The loading dialog from
                // onPreExecute is dismissed on every path of this method.
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
            }

        }
    }//ASYNC TASK CLASS
}//CLASS
