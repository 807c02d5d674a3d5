/*
 * Shows the current project's RMA records in a grid, cached between visits as a JSON array string
 * in RMSRMADetailsSession. On view creation the cached string is parsed into SampleProducts and
 * bound to the grid, and tapping a row copies its RMA number into the RMANumber field. The bottom
 * navigation drives the rest: one item swaps in RMSDashboard, Refresh runs AsyncRMADetailsDataPost
 * to fetch, store and re-render details, and Share runs AsyncRMAShare to request a share to the
 * user's email. Both tasks build a GET URL from session values and block with a progress dialog
 * until the response is handled.
 */
package com.acme.rms.RMS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.acme.rms.DataGridView.RMADetailsGridView;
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

/**
 * Registers itself as the bottom-navigation listener; the grid gets its own anonymous click
 * listener instead of this class's onItemClick.
 */
public class RMADetails extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Toolbar.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    private BottomNavigationView mBtmView;
    /**
     * Parsed form of the cached or fetched RMA JSON; it stays null until renderSampleProduct
     * succeeds and is what createGridView hands to the adapter.
     */
    private JSONArray SampleProducts;
    private GridView gridView;
    private EditText ProjectName, RMANumber;
    /**
     * jsonStr holds the raw body of the last request made by either task, and selectedDate is set
     * only by an onActivityResult matching REQUEST_CODE.
     */
    public String RMA_JSON_STRING, jsonStr, selectedDate;
    RMSRMADetailsSession RMASession;

    /**
     * Request code that onActivityResult must match before it reads the selectedDate extra.
     */
    public static final int REQUEST_CODE = 180;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rms_rma_details_process, container, false);
        // Retaining the instance keeps fields such as SampleProducts across configuration changes
        // instead of recreating the fragment.
        setRetainInstance(true);
        mBtmView = root.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // The shared bottom menu is relabelled here: nav_banks stays checked and leads back to the
        // dashboard, while nav_search, nav_home and nav_document become Refresh, Share and Delete.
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
        // The project name is filled from the stored BTW name, not from the server response.
        ProjectName.setText(SessionBTWID.GET_MY_BTW_NAME(getActivity().getApplicationContext()));

        gridView = (GridView) root.findViewById(R.id.RMADetails);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the number from the tapped row's view rather than the adapter data, so the
                // row layout must contain R.id.RMA_NUMBER.
                TextView txtRMANumber = view.findViewById(R.id.RMA_NUMBER);
                RMANumber.setText(txtRMANumber.getText().toString());
            }
        });
        RMASession = new RMSRMADetailsSession(getActivity().getApplicationContext());
        try {
            // Restores the list that Refresh last saved, so the grid shows without a network call.
            RMA_JSON_STRING = RMASession.GET_RMA_DETAILS().get("RMS_RMA_DETAILS");
            Log.e("Constraints", "KEY_RMS_RMA_DETAILS : " + RMA_JSON_STRING);
            // An empty string means nothing was saved; if the lookup yields null, equals throws
            // and the catch below resets the stored value.
            if (!RMA_JSON_STRING.equals("")) {
                renderSampleProduct(RMA_JSON_STRING);
                createGridView();
            }
        } catch (Exception e) {
            Log.e("Constraints", "KEY_RMS_RMA_DETAILS" + e.getMessage());
            // Storing an empty string makes the next creation skip parsing instead of failing
            // again on the same value.
            RMASession.PUT_RMA_DETAILS("");
        }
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
     * Binds SampleProducts with a new adapter each time, replacing whatever the grid showed
     * before; any exception also clears the cached details.
     */
    private void createGridView() {
        try {
            RMADetailsGridView adapter = new RMADetailsGridView(getActivity(), SampleProducts);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("Constraints", "createGridView" + e.getMessage());
            RMASession.PUT_RMA_DETAILS("");
        }
    }

    /**
     * On a parse failure SampleProducts keeps its previous value and the error text is shown in a
     * dialog, so the following createGridView may show older data or receive null.
     */
    private void renderSampleProduct(String jsonResponse) {
        try {
            SampleProducts = new JSONArray(jsonResponse);
        } catch (Exception e) {
            GlobalDialog.showOKDialog(getActivity(), e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for REQUEST_CODE with RESULT_OK is read; anything else leaves selectedDate
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedDate = data.getStringExtra("selectedDate");
            Log.e("Constraints", "selectedDate : " + selectedDate);
        }
    }

    private void removeActiveCenterFragments() {
        // The list always starts empty, so no fragment is removed here
        List<Fragment> activeFrags = new ArrayList<>();

        if (activeFrags.size() > 0) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment frag : activeFrags) {
                fragmentTransaction.remove(frag);
            }
            activeFrags.clear();
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Logs the item's string form; it runs only where this fragment is registered as a
        // listener, which the grid is not.
        String selectedFromList = (adapterView.getItemAtPosition(i).toString());
        Log.e("Constraints", "SELECTED CUSTOMER NAME: " + selectedFromList);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Check only the selected item of the bottom navigation
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        // nav_banks replaces the container with the dashboard, while nav_search and nav_home start
        // a network task; true is returned for every item, including unhandled ones.
        switch (item.getItemId()) {
            case R.id.nav_banks:
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new RMSDashboard());
                fragmentTransaction.commit();
                break;
            case R.id.nav_search:
                // A new task is built on each tap because an AsyncTask instance can be executed
                // only once.
                new AsyncRMADetailsDataPost().execute();
                break;
            case R.id.nav_home:
                new AsyncRMAShare().execute();
                break;
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Calls Fragment's default handler, which returns false, so this class's own
        // onOptionsItemSelected override is bypassed here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_search:
                System.exit(1);
                Log.e("Constraints", "nav_search Selected: ");
                return true;
        }
        return false;
    }

    /**
     * Asks the server to share the RMA template for the entered number to the signed-in user's
     * email, then shows Status or Messages in a dialog.
     */
    private class AsyncRMAShare extends AsyncTask<String, String, String> {
        /**
         * Built with the fragment's activity when the task is constructed, so the task must be
         * created while the fragment is attached.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String RMA_NUMBER = RMANumber.getText().toString().equals("") ? "-" : RMANumber.getText().toString();
                // An empty field is sent as "-" so the parameter is never blank; values are
                // URL-encoded and + becomes %20, so "RMA 7" is sent as RMA%207.
                String url;
                url = "https://api.rmsportal.example/api/Get/GetShare"
                        + "?Account=ACCOUNT_PLACEHOLDER"
                        + "&Token=TOKEN_PLACEHOLDER"
                        + "&BTW_ID=" + SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext())
                        + "&RMA_NUMBER=" + URLEncoder.encode(RMA_NUMBER, "UTF-8").replace("+", "%20")
                        + "&API_NAME=MAIPU_RMA_TEMPLETE"
                        + "&EMAIL_ID=" + URLEncoder.encode(SessionUsers.GET_MY_EMAIL_ID(getActivity().getApplicationContext()), "UTF-8").replace("+", "%20");
                // The regex masks both credentials before logging: Account=abc&Token=xyz becomes
                // Account=***&Token=*** while the rest of the URL stays readable.
                Log.e("Constraints", "GET_SHARE_EMAIL_URL : " + url.replaceAll("(Account|Token)=[^&]*", "$1=***"));
                // Runs on the background thread and stores the body in the shared jsonStr field,
                // which the detail task also writes.
                jsonStr = sh.makeServiceCall(url);

            } catch (Exception httpRequestFailed) {
                pdLoading.dismiss();
                // The exception message goes to onPostExecute as if it were a body, so JSON
                // parsing decides what is shown; a null message takes the connection-error branch.
                return (httpRequestFailed.getMessage());
            }

            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means neither a body nor an exception message arrived; only a log line
            // is written and the dialog closed.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String Messages = jsonObject.getString("Messages");
                    String Status = jsonObject.getString("Status");
                    // Both keys must exist or getString throws into the catch; Status is trimmed,
                    // and anything but Success shows Messages while success clears the field and
                    // shows Status.
                    if (!Status.trim().equals("Success")) {
                        GlobalDialog.showOKDialog(getActivity(), Messages);
                    } else {
                        RMANumber.setText("");
                        GlobalDialog.showOKDialog(getActivity(), Status);
                    }
                    Log.e("Constraints", "GET_RMS_RMA_DETAILS_URL : " + result);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    pdLoading.dismiss();
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                }
            } else {
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
                pdLoading.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            // Not cancelable, so the dialog stays up until an onPostExecute branch or the
            // exception path dismisses it.
            pdLoading.show();
        }
    }

    /**
     * Fetches details for the entered number, or for "-" when the field is empty, and on success
     * replaces both the cached session value and the grid.
     */
    private class AsyncRMADetailsDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String RMA_NUMBER = RMANumber.getText().toString().equals("") ? "-" : RMANumber.getText().toString();
                String url;
                url = "https://api.rmsportal.example/api/Get/GetRMADetails"
                        + "?Account=ACCOUNT_PLACEHOLDER"
                        + "&Token=TOKEN_PLACEHOLDER"
                        + "&BTW_ID=" + SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext())
                        + "&RMA_NUMBER=" + URLEncoder.encode(RMA_NUMBER, "UTF-8").replace("+", "%20") + " ";
                Log.e("Constraints", "GET_RMS_RMA_DETAILS_URL : " + url.replaceAll("(Account|Token)=[^&]*", "$1=***"));
                jsonStr = sh.makeServiceCall(url);

            } catch (Exception httpRequestFailed) {
                pdLoading.dismiss();
                return (httpRequestFailed.getMessage());
            }

            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String Messages = jsonObject.getString("Messages");
                    String Status = jsonObject.getString("Status");
                    if (!Status.trim().equals("Success")) {
                        GlobalDialog.showOKDialog(getActivity(), Messages);
                    } else {
                        // The Data array is saved before rendering so the next onCreateView
                        // restores exactly this list.
                        JSONArray jActual = jsonObject.getJSONArray("Data");
                        Log.e("Constraints", "POST JSON RESULT: " + jActual.toString());
                        RMASession.PUT_RMA_DETAILS(jActual.toString());
                        renderSampleProduct(jActual.toString());
                        createGridView();
                        // Clearing the field makes the next Refresh send "-" unless a row is
                        // tapped or a number is typed.
                        RMANumber.setText("");
                    }
                    Log.e("Constraints", "GET_RMS_RMA_DETAILS_URL : " + result);
                    pdLoading.dismiss();
                } catch (Exception e) {
                    pdLoading.dismiss();
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                }
            } else {
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
                pdLoading.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
    }


}
