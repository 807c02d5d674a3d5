/*
 * Shows app details in a fragment and checks whether a newer release is listed on Google Play.
 * Tapping the check view first requires mounted external storage, then asks for confirmation.
 * After that, AppCheckGooglePlayVersion fetches the Play listing page with Jsoup on a worker
 * thread and compares the scraped version text with a fixed version name. Any difference offers to
 * open the store listing. The background and UI thread steps pass results through
 * mLatestVersionName, where failures are marked by an "Error" prefix that the UI step checks
 * before comparing.
 */
package com.acme.rms.AppDownload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.R;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class CheckUpdate extends Fragment implements View.OnClickListener {
    private TextView txtCheckUpdate__C, lblAlert__C, lblNotes__C;
    /**
     * Holds either the scraped version text or a message starting with "Error : ". It is written
     * by doInBackground and overwritten in onPostExecute.
     */
    private String mLatestVersionName;
    /**
     * Stays null until onPostExecute assigns the fixed installed version name just before
     * comparing.
     */
    private String appVersionName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_check_update, container, false);


        lblAlert__C = v.findViewById(R.id.lblAlert);
        lblNotes__C = v.findViewById(R.id.Notes);
        txtCheckUpdate__C = v.findViewById(R.id.CheckUpdate);
        txtCheckUpdate__C.setOnClickListener(this);


        // The version name appended here is the same literal that onPostExecute compares against
        // the scraped one.
        StringBuffer PrivacyPolicies = new StringBuffer();
        PrivacyPolicies.append("\n APP_NAME           :   ACME KYC")
                .append("\n DEVELOPED BY     :   JOHN DOE (IT APP. DEV. Mgr)")
                .append("\n VERSION_CODE    :   10")
                .append("\n VERSION_NAME   :   RMS V0.1.10");
        lblNotes__C.setText(PrivacyPolicies.toString());


        return v;
    }



    @Override
    public void onClick(final View v) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        int id = v.getId();

        if (id == R.id.CheckUpdate) {


            // When storage is not mounted, no dialog is shown and no network request starts; only
            // the alert label changes.
            if (CheckForSDCard.isSDCardPresent()) {

                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(R.string.setMessageUpdate);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // A fresh task is created on every confirmation, because an AsyncTask
                        // instance can be executed only once.
                        new AppCheckGooglePlayVersion().execute();
                        return;
                    }
                });
                // The empty handler still gives the dialog a "No" button, which dismisses it on
                // press.
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });


                alertDialogBuilder.show();
            } else {

                lblAlert__C.setText("SD Card not found");
            }
        }
    }



    /**
     * Needs both mLatestVersionName and appVersionName to be set. An error marker such as "Error :
     * timeout" has "Error" as its first five characters, so it is shown in an OK dialog instead of
     * being compared.
     */
    private void CheckUPdate() {


        if (mLatestVersionName.substring(0, 5).equals("Error")) {
            Log.e("Constraints", "mLatestVersionName : " + mLatestVersionName.substring(0, 5));
            GlobalDialog.showOKDialog(getActivity(), mLatestVersionName);
            return;
        }

        // This is a plain inequality, not an ordering, so any difference, such as "RMS V0.1.10"
        // against "RMS V0.1.11", triggers the update prompt.
        if (!appVersionName.equals(mLatestVersionName)) {




            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle("Please update your app");
            alertDialogBuilder.setMessage("This app version is no longer supported. Please update your app from the Play Store.");
            alertDialogBuilder.setIcon(R.drawable.ic_camera_or_gallery);
            alertDialogBuilder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    final String appPackageName = getActivity().getPackageName();

                    try {
                        // The market scheme opens the store app. If no activity handles it,
                        // ActivityNotFoundException falls back to the web listing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });





            alertDialogBuilder.show();
        }
    }




    ///GET PLAY STORE CURRENT RELEASED VERSION
    @SuppressLint("StaticFieldLeak")
    private class AppCheckGooglePlayVersion extends AsyncTask<String, String, String> {
        /**
         * Built at task construction with getActivity(), so the task must be created while the
         * fragment is attached.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());


        //this method will be running on UI thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // Not cancelable, so the user is blocked until one of the paths in onPostExecute or
            // doInBackground dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }


        @Override
        protected String doInBackground(String... params) {

            try {
                // Runs on the worker thread, and Jsoup.get() blocks until the page arrives or
                // fails.
                String UrlPlayStore = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Log.e("Constraints", "CheckGooglePlayVersion  Url : " + UrlPlayStore);
                org.jsoup.nodes.Document document = Jsoup.connect(UrlPlayStore).get();
                // Selects every element whose itemprop attribute equals softwareVersion. text()
                // joins the texts of all matches with spaces and yields an empty string if none
                // match.
                Elements element = document.getElementsByAttributeValue("itemprop", "softwareVersion");
                Log.e("Constraints", "CheckGooglePlayVersion : " + element.text());
                mLatestVersionName = element.text();
            } catch (Exception e) {
                pdLoading.dismiss();
                // The "Error : " prefix is how onPostExecute tells a failure apart from a version
                // string.
                mLatestVersionName = "Error : " + e.getMessage();
            }
            // The returned string is delivered to onPostExecute on the UI thread as its parameter.
            return mLatestVersionName;
        }




        //this method will be running on UI thread
        @Override
        protected void onPostExecute(String jsonObject) {



            if (jsonObject != null) {
                try {
                    // This is the installed version name that the scraped value is checked
                    // against.
                    appVersionName = "RMS V0.1.10";
                    mLatestVersionName = jsonObject;

                    // A value such as "Error : timeout" is shown as-is in an OK dialog, and no
                    // comparison is made.
                    if (mLatestVersionName.substring(0, 5).equals("Error")) {
                        Log.e("Constraints", "CheckGooglePlayVersion : " + mLatestVersionName.substring(0, 5));
                        GlobalDialog.showOKDialog(getActivity(), mLatestVersionName);

                    } else {
                        // Equal strings mean the listing matches the installed name, so no dialog
                        // is shown.
                        if (!appVersionName.equals(mLatestVersionName)) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("Please update your app");
                            alertDialogBuilder.setMessage("This app version is no longer supported. Please update your app from the Play Store.");
                            alertDialogBuilder.setIcon(R.drawable.ic_camera_or_gallery);
                            alertDialogBuilder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    final String appPackageName = getActivity().getPackageName();

                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            });

                            alertDialogBuilder.show();

                        }

                        // The loader is dismissed only after the update dialog, if any, has been
                        // shown.
                        pdLoading.dismiss();
                    }

                } catch (Exception e) {
                    Log.e("Constraints", "CheckGooglePlayVersion parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), "CheckGooglePlayVersion  "+e.getMessage());
                    pdLoading.dismiss();
                }
            }
            else {
                // Covers a null result from doInBackground, reported as a connection error.
                Log.e("Constraints", "CheckGooglePlayVersion Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "CheckGooglePlayVersion Connection error: ");
                pdLoading.dismiss();
            }

        }



        //this method will be running on UI thread
        @Override
        protected void onProgressUpdate(String... values) {

        }
    }


}
