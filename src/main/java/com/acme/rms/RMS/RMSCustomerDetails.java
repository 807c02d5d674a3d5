/*
 * Shows a lookup screen for returned material on the current project. The project name is filled
 * in from SessionBTWID, the user types or picks an RMA number, and the bottom bar drives
 * everything else. Refresh runs AsyncRMSCustomerDetailsDataPost, which queries the details
 * endpoint and passes the returned "Data" array through renderSampleProduct into SampleProducts,
 * then through createGridView into the grid adapter. Share runs AsyncCustomerShare against the
 * share endpoint with the same RMA number and the user's e-mail. Both tasks write their raw
 * response into the shared jsonStr field and read RMANumber, so a grid row tap that fills
 * RMANumber changes what the next Share or Refresh sends.
 */
package com.acme.rms.RMS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.acme.rms.DataGridView.RMSCustomerMasterExport;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.RMSRMADetailsSession;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionUsers;
import com.acme.rms.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMSCustomerDetails extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener,Toolbar.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    private BottomNavigationView mBtmView;
    /**
     * Filled from the "selectedDate" extra, and only when a result arrives carrying both
     * REQUEST_CODE and RESULT_OK.
     */
    public String selectedDate;
    public static final int REQUEST_CODE = 180;//launching request code
    private EditText RMANumber;
    private EditText ProjectName;
    private GridView gridView;
    /**
     * Parsed rows for the grid. It stays null until a Refresh succeeds and keeps its previous
     * value if a later parse fails, so createGridView can rebuild the adapter from older or null
     * data.
     */
    private JSONArray SampleProducts;
    /**
     * Raw response of whichever async task ran last. Both tasks assign it on the background thread
     * and return it to their onPostExecute.
     */
    public String jsonStr;
    /**
     * Created in onCreateView from the application context. createGridView writes an empty string
     * through it when the adapter cannot be built.
     */
    RMSRMADetailsSession RMASession;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =inflater.inflate(R.layout.rms_customer_details,container,false);
        // Keeps this fragment instance across configuration changes, so SampleProducts, jsonStr
        // and selectedDate survive while the views are rebuilt here.
        setRetainInstance(true);
        mBtmView = (BottomNavigationView) root.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks nav_banks as checked first. The lines below then relabel three stock items:
        // nav_search becomes Refresh, nav_home becomes Share and nav_document becomes Delete.
        // onNavigationItemSelected switches on these same ids.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_share_email_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Share");
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_delete_forever_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_document).setTitle("Delete");
        removeActiveCenterFragments();
        ProjectName = (EditText) root.findViewById(R.id.txtProjectName);
        RMANumber = (EditText) root.findViewById(R.id.txtRMANumber);
        ProjectName.setText(SessionBTWID.GET_MY_BTW_NAME(getActivity().getApplicationContext()));//ProjectName
        RMASession = new RMSRMADetailsSession(getActivity().getApplicationContext());
        gridView = (GridView)root.findViewById(R.id.RMADetails);
        // Tapping a grid row copies that row's CUSTOMER_NAME text into the RMA number field. Share
        // and Refresh both read that field, so the tap picks the key for the next request.
        gridView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextView tv = (TextView) v.findViewById(R.id.CUSTOMER_NAME);
                RMANumber.setText(tv.getText().toString());
            }
        });
        return root;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }
    /**
     * Wraps SampleProducts in an RMSCustomerMasterExport adapter and installs it on the grid. On
     * any exception it only logs and stores an empty string through RMASession.PUT_RMA_DETAILS,
     * and the grid keeps its previous adapter.
     */
    private void createGridView() {
        try {
            RMSCustomerMasterExport adapter = new RMSCustomerMasterExport(getActivity(), SampleProducts);
            gridView.setAdapter(adapter);
        }catch (Exception e){
            Log.e("Constraints","createGridView"+e.getMessage());
            RMASession.PUT_RMA_DETAILS("");
        }
    }
    /**
     * On a parse error the dialog shows the exception message and SampleProducts is left
     * unchanged. The caller still goes on to createGridView afterwards.
     */
    private void renderSampleProduct(String jsonfromNetworkCall) { /* Convert String to JSON array */
        try {
            SampleProducts = new JSONArray(jsonfromNetworkCall);
        }catch (Exception e){
            GlobalDialog.showOKDialog(getActivity(),e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code 180 and RESULT_OK must match. The data intent is then assumed to
        // be non-null when the extra is read.
        if ((requestCode == REQUEST_CODE)  && (resultCode == Activity.RESULT_OK)) {
            selectedDate = data.getStringExtra("selectedDate");
            Log.e("Constraints","selectedDate : "+selectedDate);
        }
    }
    private void removeActiveCenterFragments() {
        FragmentTransaction ft;
        List<Fragment> action_triggers = new ArrayList<Fragment>();

        if (action_triggers.size() > 0) {
            ft = getFragmentManager().beginTransaction();
            for (Fragment actives : action_triggers) {
                ft.remove(actives);
            }
            action_triggers.clear();
            ft.commit();
        }
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Logs the toString of the adapter item at the tapped position. It leaves RMANumber
        // unchanged.
        Log.e("Constraints","SELECTED CUSTOMER NAME: "+adapterView.getItemAtPosition(i).toString());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Selection state is set by hand: only the tapped item is checked and every other item is
        // unchecked. Items with no case below, such as nav_document, only change their checked
        // state. Returning true tells BottomNavigationView to show the item as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }
        switch (item.getItemId()) {
            case R.id.nav_banks:
            {
                    // Replaces whatever sits in fragment_container with a new RMSDashboard. The
                    // commit is carried out asynchronously by the fragment manager.
                    FragmentTransaction  fragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment fragment = new RMSDashboard();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
            }
            break;
            case R.id.nav_home://Share
            {
                // Each tap builds a new task instance, because an AsyncTask can be executed only
                // once.
                new AsyncCustomerShare().execute();
            }
            break;
            case R.id.nav_search://Refresh
            {
                new AsyncRMSCustomerDetailsDataPost().execute();
            }
            break;
        }
        return true;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.nav_search) {
            System.exit(1);
            Log.e("Constraints", "nav_search Selected: ");
            return true;
        }
        return false;
    }
    //ASYNC TASK CLASS
    private class AsyncCustomerShare extends AsyncTask<String, String, String> {
        /**
         * Built when the task is constructed, so the task must be created while the fragment is
         * attached and getActivity() is not null.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                // An empty field is sent as "-" rather than as an empty parameter. URLEncoder
                // encodes a space as "+", which the replace turns into "%20": "RMA 12" becomes
                // "RMA+12" and then "RMA%2012". A literal plus was already encoded as "%2B" and is
                // left untouched.
                String ChangeRMANumber= RMANumber.getText().toString().equals("")?"-":RMANumber.getText().toString();

                String GET_SHARE_EMAIL_URL =
                        "https://api.rms-backend.example/api/Get/GetShareDetails?" +
                                "Account=ACCOUNT_PLACEHOLDER&" +
                                "Token=TOKEN_PLACEHOLDER&"+
                                "BTW_ID="+SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext())+
                                "&RMA_NUMBER="+URLEncoder.encode(ChangeRMANumber, "UTF-8").replace("+", "%20")+
                                "&API_NAME=RMSCustomerDetails"+
                                "&EMAIL_ID="+URLEncoder.encode(SessionUsers.GET_MY_EMAIL_ID(getActivity().getApplicationContext()), "UTF-8").replace("+", "%20");

                // log only the query parameters, not the credentials
                Log.e("Constraints","GET_SHARE_EMAIL_URL : "+GET_SHARE_EMAIL_URL.substring(GET_SHARE_EMAIL_URL.indexOf("BTW_ID=")));

                jsonStr = sh.makeServiceCall(GET_SHARE_EMAIL_URL);
            } catch (Exception e) {
                // On any failure the exception message is returned as the result. onPostExecute
                // then fails to parse that text as JSON and shows the parse error. A null message
                // falls into the connection-error branch instead.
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
            // Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so
            // every exit path of onPostExecute dismisses it.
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
                    // The reply must be a JSON object with "Messages" and "Status" keys, or the
                    // parse throws and the catch shows the error. Status is compared after
                    // trimming, so " Success " counts as success.
                    JSONObject jsonObject = new JSONObject(result);
                    String Messages = jsonObject.getString("Messages");
                    String Status   = jsonObject.getString("Status");
                    if (Status.trim().equals("Success")) {
                        // On success the field is cleared and the dialog shows the Status text
                        // itself rather than Messages.
                        RMANumber.setText("");
                        GlobalDialog.showOKDialog(getActivity(),Status);
                    }else{
                        GlobalDialog.showOKDialog(getActivity(),Messages);
                    }
                    Log.e("Constraints","GET_RMS_RMA_DETAILS_URL : "+result);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    pdLoading.dismiss();
                    GlobalDialog.showOKDialog(getActivity(),e.getMessage());

                }
            } else {
                pdLoading.dismiss();
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
            }

        }
    }//ASYNC TASK CLASS

    private class AsyncRMSCustomerDetailsDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                // Uses the same "-" substitution and %20 encoding as AsyncCustomerShare, but the
                // query carries no EMAIL_ID or API_NAME parameter.
                String ChangeRMANumber= RMANumber.getText().toString().equals("")?"-":RMANumber.getText().toString();

                String GET_RMS_RMA_DETAILS_URL =
                        "https://api.rms-backend.example/api/Get/RMSCustomerDetails?"+
                                "Account=ACCOUNT_PLACEHOLDER&"+
                                "Token=TOKEN_PLACEHOLDER&"+
                                "BTW_ID="+SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext())+
                                "&RMA_NUMBER="+URLEncoder.encode(ChangeRMANumber, "UTF-8").replace("+", "%20")+" ";

                // log only the query parameters, not the credentials
                Log.e("Constraints","GET_RMS_RMA_DETAILS_URL : "+GET_RMS_RMA_DETAILS_URL.substring(GET_RMS_RMA_DETAILS_URL.indexOf("BTW_ID=")));

                jsonStr = sh.makeServiceCall(GET_RMS_RMA_DETAILS_URL);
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
                    if (Status.trim().equals("Success")) {
                        // On success "Data" must be present as an array, or the catch reports the
                        // error. The array is turned back into text and reparsed by
                        // renderSampleProduct. createGridView then installs a new adapter, and
                        // only after that is the RMA field cleared.
                        JSONArray jarr = jsonObject.getJSONArray("Data");
                        Log.e("Constraints","POST JSON RESULT: "+jarr.toString());
                        renderSampleProduct (jarr.toString());
                        createGridView();
                        RMANumber.setText("");
                    }else{
                        GlobalDialog.showOKDialog(getActivity(),Messages);
                    }
                    Log.e("Constraints","GET_RMS_RMA_DETAILS_URL : "+result);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    pdLoading.dismiss();
                    GlobalDialog.showOKDialog(getActivity(),e.getMessage());

                }
            } else {
                pdLoading.dismiss();
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
            }

        }
    }//ASYNC TASK CLASS
}//CLASS
