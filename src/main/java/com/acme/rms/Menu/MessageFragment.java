/*
 * onCreateView inflates the list and starts AsyncDashboardProjectSummary at once. The progress
 * indicator shows on the main thread, the GET of Constants.GET_DASHBOARD_PROJECT runs on a worker
 * thread through HttpHandler, and onPostExecute hides the indicator. It then fills the list from
 * the "Data" array, or shows the service's "Messages", or shows the error.
 */
package com.acme.rms.Menu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.acme.rms.DataGridView.KYCProgressBar;
import com.acme.rms.DataGridView.KYC_Dashboard_Project_Details;
import com.acme.rms.FileUpload.Constants;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.R;

import org.json.JSONObject;

/**
 * The KYC project summary: a row per project (KYC_Dashboard_Project_Details), loaded from the
 * dashboard project summary, with KYCProgressBar showing while it loads.
 */
public class MessageFragment extends Fragment {

    private ListView listView;
    /**
     * Holds the last raw response and is written from the worker thread.
     */
    private String jsonStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        listView = (ListView) rootView.findViewById(R.id.ProjectSummary);
        // A new task each time the view is built, so coming back to this screen loads the summary
        // again.
        new AsyncDashboardProjectSummary().execute();
        return rootView;
    }

    //ASYNC TASK CLASS
    private class AsyncDashboardProjectSummary extends AsyncTask<String, String, String> {
        // The screen may be left while it loads: the dialogs stay with the activity that showed them.
        Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The string "Show" or "Hide" tells KYCProgressBar which way to go.
            KYCProgressBar.ShowProgress(context, "Show");
        }

        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            // Null on any failure, since HttpHandler turns every error and any status other than
            // 200 into null.
            jsonStr = sh.makeServiceCall(Constants.GET_DASHBOARD_PROJECT);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first, so the indicator goes away on every outcome.
            KYCProgressBar.ShowProgress(context, "Hide");
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // Surrounding spaces are trimmed but case counts: "success" goes to the
                    // message branch.
                    if (jObject.getString("Status").trim().equals("Success")) {
                        listView.setAdapter(new KYC_Dashboard_Project_Details(context, jObject.getJSONArray("Data")));
                    } else {
                        GlobalDialog.showOKDialog(context, jObject.getString("Messages"));
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing "Status", "Data" or "Messages" key lands here, and the
                    // exception's message is shown.
                    GlobalDialog.showOKDialog(context, e.getMessage());
                }
            } else {
                // The cause of the failure is only in HttpHandler's log; the dialog shows a fixed
                // text.
                Log.e("Constraints", "GetDashboardProjectSummaryController Connection error: ");
                GlobalDialog.showOKDialog(context, "GetDashboardProjectSummaryController Connection error: ");
            }
        }
    }
}
