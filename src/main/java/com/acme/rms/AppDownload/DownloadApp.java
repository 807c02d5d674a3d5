/*
 * Runs the Google Play in-app update flow from an activity. On creation and on each tap of the
 * check view, checkForAppUpdate requests update info and prefers a flexible update, falling back
 * to an immediate one. In a flexible update, a registered install-state listener waits for the
 * download to finish, then shows a snackbar whose action installs it. onResume queries again so a
 * finished download or an interrupted immediate update is picked up after the user returns. Flow
 * results come back through onActivityResult, keyed by REQ_CODE_VERSION_UPDATE.
 */
package com.acme.rms.AppDownload;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.acme.rms.R;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class DownloadApp extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to both startUpdateFlowForResult calls and matched in onActivityResult.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Replaced on each check. onResume depends on onCreate having created it first.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Registered with the manager only on the flexible path, and unregistered once a download
     * finishes, the flow fails or the activity is destroyed.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    private StackAppVersion CheckUpdatePlayStore;
    private TextView txtCheckUpdate__C, lblAlert__C, lblNotes__C;
    public String PackageName, PlayStoreVersion;


    ProgressDialog pDialog;
    /**
     * The broadcast action that DownloadService uses for its local completion and error intents.
     */
    public static final String PROGRESS_UPDATE = "progress_update";
    public static final String FILE_PATH = "FILE_PATH";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity_splash);
        pDialog = new ProgressDialog(this);
        lblAlert__C = findViewById(R.id.lblAlert);
        lblNotes__C = findViewById(R.id.Notes);
        txtCheckUpdate__C = findViewById(R.id.CheckUpdate);
        txtCheckUpdate__C.setOnClickListener(this);


        PackageName = "com.acme.rms";

        StringBuffer PrivacyPolicies = new StringBuffer();
        PrivacyPolicies.append("\n APP_NAME       :   ACME KYC")
                .append("\n DEVELOPED BY   :   JOHN DOE (IT APP. DEV. Mgr)")
                .append("\n VERSION_CODE   :   10")
                .append("\n VERSION_NAME   :   RMS V0.1.10");
        lblNotes__C.setText(PrivacyPolicies.toString());
        // Called last in onCreate, so appUpdateManager exists before the first onResume reads it.
        checkForAppUpdate();
    }



    /**
     * The update info arrives asynchronously in the success listener, so an update has not
     * necessarily started when this method returns.
     */
    private void checkForAppUpdate() {
        // The listener of an earlier check is let go before a new one is made.
        unregisterInstallStateUpdListener();
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Returns a task that you use to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                // Only the DOWNLOADED status acts; pending, downloading and installing states are
                // ignored.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    Log.e("Constraints", "Update DOWNLOADED");
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };


        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                // Any other availability, such as no update, ends the check without feedback.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    Log.e("Constraints", "Update UPDATE_AVAILABLE");

                    // Flexible is chosen whenever it is allowed, even if immediate is also
                    // allowed. The listener is registered before the flow starts so the DOWNLOADED
                    // event cannot be missed.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                        Log.e("Constraints", "Update FLEXIBLE");

                        // Before starting an update, register a listener for updates.
                        appUpdateManager.registerListener(installStateUpdatedListener);
                        // Start an update.
                        startAppUpdateFlexible(appUpdateInfo);
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Start an update.

                        Log.e("Constraints", "Update IMMEDIATE");

                        startAppUpdateImmediate(appUpdateInfo);
                    }
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate.
        checkNewAppVersionState();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_VERSION_UPDATE:
                // Only a non-OK result unregisters the listener. RESULT_OK leaves it registered so
                // a flexible download can still report completion.
                if (resultCode != RESULT_OK) { //RESULT_OK / RESULT_CANCELED / RESULT_IN_APP_UPDATE_FAILED
                    Log.e("Constraints", "Update flow failed! Result code: " + resultCode);
                    // If the update is cancelled or fails,
                    // you can request to start the update again.
                    unregisterInstallStateUpdListener();
                }

                break;
        }
    }

    /**
     * Covers the case where the user leaves the activity during an update and comes back.
     */
    private void checkNewAppVersionState() {

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                                //FLEXIBLE:
                                // If the update is downloaded but not installed,
                                // notify the user to complete the update.
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    // The snackbar is shown again on each resume for as long as
                                    // the update stays downloaded but not installed.
                                    popupSnackbarForCompleteUpdateAndUnregister();
                                }

                                //IMMEDIATE:
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    // If an in-app update is already running, resume the update.
                                    startAppUpdateImmediate(appUpdateInfo);
                                }
                            }
                        });
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar visible until its action is taken or it is dismissed.
     * completeUpdate() installs the downloaded update and restarts the app.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.CheckUpdate), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getTheme()));
        snackbar.show();

        // After the download has finished, no further install states are needed, so the listener
        // is dropped.
        unregisterInstallStateUpdListener();
    }

    private void unregisterInstallStateUpdListener() {
        // The null checks let this run before any check has created the manager or listener, as
        // happens on the first checkForAppUpdate call.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // If the flow cannot be launched, the listener registered just before is removed.
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * The immediate path registers no listener, so a launch failure here has nothing to
     * unregister.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the manager from calling back into a
        // destroyed activity.
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.CheckUpdate) {
            // The button reruns the full check, replacing the manager and the listener.
            checkForAppUpdate();
        }
    }
}
