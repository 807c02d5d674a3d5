/*
 * Shows a dashboard report for the current project in a WebView, with a bottom navigation bar
 * turned into three actions: open MessageFragment, Share and Refresh. onCreateView fills the
 * project name from the session and offers six fixed report codes in a spinner.
 * onNavigationItemSelected turns the chosen code into a server API name and builds the page URL
 * from session project identifiers. Refresh stores that API name in REPORT_NAME, and a later Share
 * reuses it, so the two actions share state across taps. MyWebViewClient keeps followed links
 * inside the same WebView and, on certificate errors, cancels the load and shows a dialog.
 */
package com.acme.rms.Dashboard;

import android.content.DialogInterface;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Menu.MessageFragment;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionProjectIDKey;
import com.acme.rms.Profile.SessionUsers;
import com.acme.rms.R;

import java.util.HashMap;

public class DashboardWebView extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView mBtmView;
    /**
     * Id of the last tapped bottom-bar item, overwritten on every selection.
     */
    private int mMenuId;
    private WebView webView;

    /**
     * Last URL handed to the WebView by Share or Refresh; each tap rebuilds it from scratch.
     */
    private String WEB_VIEW_URL;

    private EditText ProjectName;

    SessionProjectName sessionProjectName;
    private Spinner ReportName;

    /**
     * Server API name chosen by the last Refresh; it stays null until the first Refresh, and that
     * null is what makes Share fall back to the spinner.
     */
    private String REPORT_NAME;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root layout params in the XML are not applied at
        // inflation time.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.dashboard_webview, null);

        mBtmView = (BottomNavigationView)rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);

        // The bar's items keep their ids but change meaning here: nav_banks starts checked, and
        // nav_home and nav_search are relabelled as Share and Refresh, which is how the switch
        // below treats them.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_share_email_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Share");

        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        webView = (WebView) rootView.findViewById(R.id.browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new MyWebViewClient());
        // Every load goes to the network, never to a cached copy: Refresh shows current data and
        // each Share reaches the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ProjectName = (EditText) rootView.findViewById(R.id.txtProjectName);
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        // Reads the project name stored under the PROJECT_NAME key; a missing key gives null,
        // which the EditText shows as empty text.
        HashMap<String, String> projectSummary = sessionProjectName.getProjectName();
        String PROJECT_NAME = projectSummary.get("PROJECT_NAME");
        ProjectName.setText(PROJECT_NAME);

        ReportName = (Spinner)rootView.findViewById(R.id.cmbReportName);
        // Spinner codes in display order; Refresh maps PROJECT_SUMMARY to
        // KYC_DASHBOARD_PROJECT_SUMMARY and every other code to GET_DASHBOARD_ followed by the
        // code.
        final String[] items = new String[]{"PROJECT_SUMMARY","KYC_DETAILS","FORM_E_DETAILS","MUTATION_DETAILS","FR_DETAILS","TSR_DETAILS"};

        ArrayAdapter<String> adapterState = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapterState.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ReportName.setAdapter(adapterState);

        return rootView;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();
        // Checks only the tapped item and clears the rest, so exactly one item shows as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {

            case R.id.nav_banks: {
                // Replaces the dashboard with MessageFragment in fragment_container; the
                // back-stack entry lets Back return to this screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new MessageFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }

            // Share uses REPORT_NAME as last set by Refresh, not the spinner's current choice; before
            // any Refresh, the spinner's choice, named as Refresh names it. It sends the user's email
            // id as EMAIL_ID.
            case R.id.nav_home:
                // Example: with no Refresh yet and KYC_DETAILS selected, shared becomes
                // GET_DASHBOARD_KYC_DETAILS; with PROJECT_SUMMARY selected it becomes
                // KYC_DASHBOARD_PROJECT_SUMMARY.
                String shared = REPORT_NAME != null ? REPORT_NAME
                        : ReportName.getSelectedItem().toString().equals("PROJECT_SUMMARY") ? "KYC_DASHBOARD_PROJECT_SUMMARY"
                        : "GET_DASHBOARD_" + ReportName.getSelectedItem();
                // BTW_ID, PROJECT_ID and EMAIL_ID are read from the session helpers on each tap,
                // so the URL follows whatever project and user are current at that moment.
                WEB_VIEW_URL = "https://api.rms.example/ShareEmail/AWSShow.aspx?Account=ACCOUNT_PLACEHOLDER&Token=" +
                        "TOKEN_PLACEHOLDER&BTW_ID=" +
                        SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext()) + "&PROJECT_ID=" +
                        SessionProjectIDKey.GET_MY_PROJECT_ID(getActivity().getApplicationContext()) +
                        "&API_NAME=" +
                        shared +
                        "&EMAIL_ID=" + SessionUsers.GET_MY_EMAIL_ID(getActivity().getApplicationContext());

                // The URL carries the account credentials, so only the report name is logged
                Log.e("Constraints","API_WEB_VIEW: " + shared);
                webView.loadUrl(WEB_VIEW_URL);
                break;

            case R.id.nav_search:{
                // An empty selection shows a dialog and leaves REPORT_NAME, WEB_VIEW_URL and the
                // page unchanged.
                if(ReportName.getSelectedItem().toString().equals("")){
                    GlobalDialog.showOKDialog(getActivity(),"Select Report Name");
                    return true;
                }
                else{
                    // Example: choosing FR_DETAILS stores GET_DASHBOARD_FR_DETAILS. A code not
                    // matched by this chain leaves REPORT_NAME at its previous value, or null
                    // before any Refresh.
                    if(ReportName.getSelectedItem().toString().equals("PROJECT_SUMMARY")){
                        REPORT_NAME = "KYC_DASHBOARD_PROJECT_SUMMARY";
                    }
                    else if(ReportName.getSelectedItem().toString().equals("KYC_DETAILS")){
                        REPORT_NAME = "GET_DASHBOARD_KYC_DETAILS";
                    }
                    else if(ReportName.getSelectedItem().toString().equals("FORM_E_DETAILS")){
                        REPORT_NAME = "GET_DASHBOARD_FORM_E_DETAILS";
                    }
                    else if(ReportName.getSelectedItem().toString().equals("MUTATION_DETAILS")){
                        REPORT_NAME = "GET_DASHBOARD_MUTATION_DETAILS";
                    }
                    else if(ReportName.getSelectedItem().toString().equals("FR_DETAILS")){
                        REPORT_NAME = "GET_DASHBOARD_FR_DETAILS";
                    }
                    else if(ReportName.getSelectedItem().toString().equals("TSR_DETAILS")){
                        REPORT_NAME = "GET_DASHBOARD_TSR_DETAILS";
                    }
                    // Same URL as Share, except EMAIL_ID is fixed to "-" instead of the user's
                    // email id.
                    WEB_VIEW_URL = "https://api.rms.example/ShareEmail/AWSShow.aspx?Account=ACCOUNT_PLACEHOLDER&Token=" +
                            "TOKEN_PLACEHOLDER&BTW_ID=" +
                            SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext()) + "&PROJECT_ID=" +
                            SessionProjectIDKey.GET_MY_PROJECT_ID(getActivity().getApplicationContext()) +
                            "&API_NAME=" +
                            REPORT_NAME +
                            "&EMAIL_ID=-";

                    Log.e("Constraints","API_WEB_VIEW: " + REPORT_NAME);
                    webView.loadUrl(WEB_VIEW_URL);
                }
            }
            break;
        }
        // Returns true for every item, the empty-selection case included, so the bar keeps the
        // tapped item shown as selected.
        return true;
    }

    /**
     * Keeps navigation inside this WebView and turns certificate errors into a message dialog.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps followed links inside this WebView
            // instead of passing them to another app.
            view.loadUrl(url);
            return true;
        }
        /**
         * Overrides WebViewClient by matching signature and adds nothing to the default behaviour.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
        public void onReceivedSslError(WebView view, final SslErrorHandler handlerFinal, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Starts from the generic message, so any primary error not matched below still gets
            // text; an expired certificate, for example, reports SSL_EXPIRED and selects the
            // expired-certificate string.
            int messageId =  R.string.notification_error_SSL_DEFAULT;
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    messageId = R.string.notification_error_SSL_UNTRUSTED;
                    break;
                case SslError.SSL_EXPIRED:
                    messageId = R.string.notification_error_SSL_EXPIRED;
                    break;
                case SslError.SSL_IDMISMATCH:
                    messageId = R.string.notification_error_SSL_IDMISMATCH;
                    break;
                case SslError.SSL_NOTYETVALID:
                    messageId = R.string.notification_error_SSL_NOTYETVALID;
                    break;
                case SslError.SSL_DATE_INVALID:
                    messageId = R.string.notification_error_SSL_DATE_INVALID;
                    break;
                case SslError.SSL_INVALID:
                    messageId = R.string.notification_error_SSL_INVALID;
                    break;
            }

            builder.setTitle(R.string.app_name);
            builder.setMessage(messageId);
            builder.setIcon(R.drawable.ic_camera_or_gallery);
            // The load is cancelled before the dialog appears, so the page is abandoned whatever
            // the user does; the OK button only closes the dialog.
            handlerFinal.cancel();

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }
}
