/*
 * Connects each card of the home layout to one destination. onCreateView makes this fragment the
 * click listener of every id in ENTRIES, and onClick switches on the clicked id. Most cards go
 * through open, which puts a new screen in R.id.fragment_container so Back comes home. The
 * app-update card starts the DownloadApp activity, the download card starts DownloadService, and
 * logout clears the sign-in state and ends the activity.
 */
package com.acme.rms.Menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.acme.rms.AppDownload.CheckUpdate;
import com.acme.rms.AppDownload.DownloadApp;
import com.acme.rms.AppDownload.DownloadService;
import com.acme.rms.Dashboard.DashboardWebView;
import com.acme.rms.Function.SessionManagement;
import com.acme.rms.KYCMenu.AadhaarCardFragment;
import com.acme.rms.KYCMenu.PANFragment;
import com.acme.rms.Permission.PermissionContact;
import com.acme.rms.R;
import com.acme.rms.RMS.RMSProcess;
import com.acme.rms.Starting.SplashLogout;
import com.acme.rms.Vendors.VendorsFragment;

/**
 * The home screen: a card for each part of the app.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    /**
     * Every id here must exist in fragment_chat, or findViewById returns null and onCreateView
     * fails. A new card needs both an entry here and a case in onClick.
     */
    private static final int[] ENTRIES = {R.id.btn_home_projects, R.id.btn_home_vendors, R.id.btn_home_rms,
            R.id.btn_home_kyc_reports, R.id.btn_home_aadhaar_check, R.id.btn_home_pan_check, R.id.btn_home_permissions, R.id.btn_home_check_update,
            R.id.btn_home_app_update, R.id.btn_home_download_app, R.id.btn_home_logout};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        for (int id : ENTRIES) {
            v.findViewById(id).setOnClickListener(this);
        }
        return v;
    }

    /** Shows the screen in place of the home screen; Back returns here. */
    private void open(Fragment screen) {
        // addToBackStack records the replace, so Back undoes it and shows the home screen again.
        // Each click adds one more entry.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, screen)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View v) {
        // An id with no case does nothing.
        switch (v.getId()) {
            case R.id.btn_home_projects:
                open(new ProjectFragment());
                break;
            case R.id.btn_home_vendors:
                open(new VendorsFragment());
                break;
            case R.id.btn_home_rms:
                open(new RMSProcess());
                break;
            case R.id.btn_home_kyc_reports:
                open(new DashboardWebView());
                break;
            case R.id.btn_home_aadhaar_check:
                open(new AadhaarCardFragment());
                break;
            case R.id.btn_home_pan_check:
                open(new PANFragment());
                break;
            case R.id.btn_home_permissions:
                open(new PermissionContact());
                break;
            case R.id.btn_home_check_update:
                open(new CheckUpdate());
                break;
            case R.id.btn_home_app_update:
                // A separate activity on top of MainActivity; its Back returns here.
                startActivity(new Intent(getActivity(), DownloadApp.class));
                break;
            case R.id.btn_home_download_app:
                // Downloads the latest app package into Downloads, with a progress notification.
                getActivity().startService(new Intent(getActivity(), DownloadService.class));
                break;
            case R.id.btn_home_logout:
                // The sign-in state lives in the "login" preferences and in SessionManagement:
                // clear both, then show the logout splash over the sign-in screen.
                SharedPreferences.Editor editor = getActivity()
                        .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                editor.clear();
                // commit writes at once, so the cleared state is already saved when the next
                // activity starts.
                editor.commit();
                new SessionManagement(getActivity().getApplicationContext()).logoutUser();
                startActivity(new Intent(getActivity(), SplashLogout.class));
                // Ending MainActivity removes the signed-in home screen from the stack, so Back
                // cannot return to it.
                getActivity().finish();
                break;
        }
    }
}
