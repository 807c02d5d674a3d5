/*
 * Shows a fixed verification web page inside a WebView, with a bottom navigation bar to reload it,
 * open the document upload screen or switch to the chat screen. onCreateView sets up the bar and
 * the WebView and starts the first load. onNavigationItemSelected then handles each tap, and taps
 * on document upload are refused until a customer ID is stored in SessionKey. The inner
 * WebViewClient keeps every link inside this WebView and turns certificate errors into a dialog
 * that cancels the load.
 */
package com.acme.rms.KYCMenu;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

import com.acme.rms.FileUpload.AadhaarCardImageUpload;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.R;

public class AadhaarCardFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView mBtmView;

    private int mMenuId;

    private WebView webView;

    ProgressDialog prDialog;

    String aadharNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters are not applied
        // until the fragment manager attaches it.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_aadhaarcard, null);

        mBtmView = v.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the banks item as selected when the screen first opens.
        MenuItem item = mBtmView.getMenu().findItem(R.id.nav_banks);
        item.setChecked(true);

        webView = v.findViewById(R.id.browser);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollbarPosition(200);

        // The home item is reused as a reload button, and its tap handler loads the start page
        // again.
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Refresh");

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollbarPosition(1000);
        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // when the cache has nothing.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The client set here replaces the one set a few lines above, so this instance handles the
        // load that follows.
        webView.setWebViewClient(new MyWebViewClient());

        webView.loadUrl("https://resident.uidai.gov.in/verify");

        return v;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();

        // Checks only the tapped item and unchecks all the others, so the bar shows one selection.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }
        if (item.getItemId() == R.id.nav_document) {

            // A vendor must be selected before documents can be uploaded
            String vendorID = SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext());
            Log.e("Constraints", "POST JSON: " + vendorID);
            // If no customer ID is stored, the method shows a toast and returns false before the
            // switch runs, so no upload screen opens.
            if (vendorID.trim().equals("")) {
                Toast.makeText(getActivity().getApplicationContext(), "Select Vendor Name", Toast.LENGTH_LONG).show();
                return false;
            }


        }
        // Each of the upload and chat cases replaces fragment_container and adds the change to the
        // back stack, so Back returns to this page.
        switch (item.getItemId()) {

            case R.id.nav_home:
                webView.loadUrl("https://resident.uidai.gov.in/verify");
                break;

            case R.id.nav_document:
                FragmentManager fragmentManager3 = getFragmentManager();
                FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                transaction3.replace(R.id.fragment_container, new AadhaarCardImageUpload());
                transaction3.addToBackStack(null);
                transaction3.commit();
                break;

            // No action here, but the method still returns true, so the item is shown as selected.
            case R.id.nav_search:
                break;


            case R.id.nav_banks:
                FragmentManager fragmentManager2 = getFragmentManager();
                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                transaction2.replace(R.id.fragment_container, new ChatFragment());
                transaction2.addToBackStack(null);
                transaction2.commit();
                break;
        }

        return true;
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every navigation, such as a tapped link, is loaded in this same WebView, and returning
         * true tells the WebView that the request has been handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView v, final SslErrorHandler handler, SslError error) {
            // Tell the user of the certificate problem; the page is not loaded
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String message;
            // Picks a message string for the main certificate error, and any code not listed gets
            // the default message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.notification_error_SSL_UNTRUSTED);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.notification_error_SSL_EXPIRED);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.notification_error_SSL_NOTYETVALID);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.notification_error_SSL_IDMISMATCH);
                    break;
                case SslError.SSL_INVALID:
                    message = getString(R.string.notification_error_SSL_INVALID);
                    break;
                case SslError.SSL_DATE_INVALID:
                    message = getString(R.string.notification_error_SSL_DATE_INVALID);
                    break;
                default:
                    message = getString(R.string.notification_error_SSL_DEFAULT);
                    break;
            }

            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setIcon(R.drawable.ic_camera_or_gallery);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the handler stops the page from loading; the dialog offers no way
                    // to go on.
                    handler.cancel();
                }
            });

            builder.show();
        }
    }





}
