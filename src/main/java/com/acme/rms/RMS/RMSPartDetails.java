/*
 * Looks up part records for an RMA number, shows them in a grid, and asks the server to share them
 * by email. Two AsyncTask inner classes read the RMA field on a background thread and send it as
 * "-" when it is empty. The refresh path parses the response's Data array into SampleProducts and
 * binds it to the grid through RMSPartMasterExport; the share path only reports the returned
 * status. Tapping a grid row copies its PART_NUMBER text back into the RMA field, so a following
 * refresh or share targets that value. Each task shows a non-cancelable progress dialog in
 * onPreExecute and dismisses it on every branch of onPostExecute.
 */
package com.acme.rms.RMS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.acme.rms.DataGridView.RMSPartMasterExport;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.RMSRMADetailsSession;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionUsers;
import com.acme.rms.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMSPartDetails extends Fragment implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        Toolbar.OnMenuItemClickListener,AdapterView.OnItemClickListener
{

    private BottomNavigationView mBtmView;

    /**
     * jsonStr holds the last raw response written by either task; selectedDate is set only in
     * onActivityResult.
     */
    public String jsonStr,selectedDate;
    private EditText ProjectName,RMANumber;
    private GridView gridView;
    /**
     * Written by renderSampleProduct and read by createGridView; it stays null until the first
     * successful refresh.
     */
    private JSONArray SampleProducts;
    /**
     * Request code matched in onActivityResult to pick out the result that carries selectedDate.
     */
    public static final int REQUEST_CODE = 180;
    RMSRMADetailsSession RMASession;


    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rms_part_details, viewGroup, false);
        // Retaining the instance keeps fields such as SampleProducts across activity recreation;
        // onActivityCreated sets the same flag again.
        setRetainInstance(true);

        mBtmView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");
        // nav_home is relabelled Share and nav_document Delete, because the menu resource is
        // shared with other screens.
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_share_email_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Share");
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_delete_forever_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_document).setTitle("Delete");

        removeActiveCenterFragments();

        ProjectName = (EditText) rootView.findViewById(R.id.txtProjectName);
        RMANumber = (EditText) rootView.findViewById(R.id.txtRMANumber);
        // The project name is taken from the session, so it reflects whatever was stored there
        // before this screen opened.
        ProjectName.setText(SessionBTWID.GET_MY_BTW_NAME(getActivity().getApplicationContext()));
        RMASession = new RMSRMADetailsSession(getActivity().getApplicationContext());

        gridView = (GridView) rootView.findViewById(R.id.RMADetails);

        // Item Click Listener for the GridView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads the row's PART_NUMBER view rather than the adapter item, so the field receives
            // exactly the text shown in the grid.
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.PART_NUMBER);
                RMANumber.setText(textView.getText().toString());

            }
        });

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    private void createGridView() {
        try {
            // Any failure building or binding the adapter is logged and the stored RMA details are
            // reset to an empty string.
            RMSPartMasterExport adapter = new RMSPartMasterExport(getActivity(), SampleProducts);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("Constraints", "createGridView" + e.getMessage());
            RMASession.PUT_RMA_DETAILS("");
        }
    }

    private void renderSampleProduct(String SampleProduct) {
        try {
            // A parse failure shows the exception message in a dialog and leaves the previous
            // SampleProducts unchanged.
            SampleProducts = new JSONArray(SampleProduct);
        } catch (Exception e) {
            GlobalDialog.showOKDialog(getActivity(), e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data is read only when the request code matches and the result is RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedDate = data.getStringExtra("selectedDate");
            Log.e("Constraints", "selectedDate : " + selectedDate);
        }

    }

    private void removeActiveCenterFragments() {
        List list = new ArrayList<>();
        if ((list.size() > 0) && (list != null)) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Iterator<Fragment> iter = list.iterator();
            while (iter.hasNext()) {
                ft.remove(iter.next());
            }
            list.clear();
            ft.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.e("Constraints", "SELECTED CUSTOMER NAME: " + adapterView.getItemAtPosition(position).toString());

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_search:
                System.exit(1);
                Log.e("Constraints", "nav_search Selected: ");
                return true;
        }
        return false;
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Sets every item's check state by hand so that only the tapped item stays checked.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_banks:
                // Returns to the dashboard without a back-stack entry, so Back does not come back
                // to this screen.
                FragmentTransaction ft_dashboard = getFragmentManager().beginTransaction();
                ft_dashboard.replace(R.id.fragment_container, new RMSDashboard());
                ft_dashboard.commit();
                break;
            case R.id.nav_search:
                // A fresh task object is made on each tap because an AsyncTask instance can be
                // executed only once.
                new AsyncRMSPartDetailsDataPost().execute();
                break;

            case R.id.nav_home:
                // nav_home is the last case, so the missing break just ends the switch.
                new AsyncPartShare().execute();
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /*ASYNC TASK: get method*/
    private class AsyncPartShare extends AsyncTask<String, String, String> {
        /**
         * The dialog is built when the task object is constructed, so the task must be created
         * while the fragment is attached to an activity.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                String RMANUM = "";
                // An empty field is sent as "-"; any other text is sent as typed, after encoding.
                if (RMANumber.getText().toString().equals("")) {
                    RMANUM = "-";
                } else {
                    RMANUM = RMANumber.getText().toString();
                }
                // URLEncoder turns spaces into "+", which the replace then turns into "%20"; for
                // example "RMA 12" is sent as "RMA%2012". The email ID from the session is encoded
                // the same way.
                String GET_SHARE_EMAIL_URL = "https://api.rms-vendor.example/api/Get/GetShareDetails?" +
                        "Account=ACCOUNT_PLACEHOLDER&" +
                        "Token=TOKEN_PLACEHOLDER&" +
                        "BTW_ID=" + SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext()) +
                        "&RMA_NUMBER=" + URLEncoder.encode(RMANUM, "UTF-8").replace("+", "%20") + "&API_NAME=RMSPartMastersDetails&EMAIL_ID=" + URLEncoder.encode(SessionUsers.GET_MY_EMAIL_ID(getActivity().getApplicationContext()), "UTF-8").replace("+", "%20") + "";
                // credentials are masked before logging
                Log.e("Constraints", "GET_SHARE_EMAIL_URL : " + GET_SHARE_EMAIL_URL.replaceAll("(Account|Token)=[^&]*", "$1=***"));
                // On an exception the message text is returned instead of a response, so
                // onPostExecute tries to parse it as JSON and its catch shows the parse error in a
                // dialog.
                jsonStr = sh.makeServiceCall(GET_SHARE_EMAIL_URL);
            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, whether from the call or from an exception with no message, is only
            // logged before the dialog is closed.
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // Both keys are required; if either is missing, getString throws and the catch
                    // shows the error in a dialog.
                    String Messages = jObject.getString("Messages");
                    String Status = jObject.getString("Status");
                    if (Status.trim().equals("Success")) {
                        // On success the RMA field is cleared and the dialog shows the Status
                        // text; on failure it shows the server's Messages.
                        RMANumber.setText("");
                        GlobalDialog.showOKDialog(getActivity(), Status);
                    } else {
                        GlobalDialog.showOKDialog(getActivity(), Messages);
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
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /*ASYNC TASK: get method*/
    private class AsyncRMSPartDetailsDataPost extends AsyncTask<String, String, String> {
        /**
         * Same lifecycle as the share task: the dialog is tied to the activity that is current
         * when the task is created.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                String RMANUM = "";
                // Same rule as the share task: an empty field becomes "-" so the query always
                // carries an RMA_NUMBER value.
                if (RMANumber.getText().toString().equals("")) {
                    RMANUM = "-";
                } else {
                    RMANUM = RMANumber.getText().toString();
                }
                String GET_PART_MASTERS = "https://api.rms-vendor.example/api/Get/RMSPartMastersDetails?" +
                        "Account=ACCOUNT_PLACEHOLDER&" +
                        "Token=TOKEN_PLACEHOLDER&" +
                        "BTW_ID=" + SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext()) +
                        "&RMA_NUMBER=" + URLEncoder.encode(RMANUM, "UTF-8").replace("+", "%20") + " ";
                // credentials are masked before logging
                Log.e("Constraints", "GET_RMS_RMA_DETAILS_URL : " + GET_PART_MASTERS.replaceAll("(Account|Token)=[^&]*", "$1=***"));
                // The response is kept in jsonStr as well as being returned to onPostExecute.
                jsonStr = sh.makeServiceCall(GET_PART_MASTERS);
            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    String Messages = jObject.getString("Messages");
                    String Status = jObject.getString("Status").trim();
                    if (Status.trim().equals("Success")) {
                        // The Data array is turned back into a string and parsed again by
                        // renderSampleProduct; that call must come before createGridView, which
                        // reads SampleProducts.
                        JSONArray jsonArray = jObject.getJSONArray("Data");
                        Log.e("Constraints", "POST JSON RESULT: " + jsonArray.toString());
                        renderSampleProduct(jsonArray.toString());
                        createGridView();
                        // The field is cleared after a successful load, so a later refresh without
                        // new input sends "-".
                        RMANumber.setText("");
                    } else {
                        GlobalDialog.showOKDialog(getActivity(), Messages);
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
            pdLoading.setMessage("\tLoading...");
            // Non-cancelable, so Back cannot close the dialog while the request runs; only
            // onPostExecute dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }
}
