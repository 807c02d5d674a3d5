/*
 * Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory): checks for an
 * update and opens the store's page for it; it downloads and installs nothing.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(AppUpdateManagerFactory.updateOffered));
    }

    /** Nothing is downloaded here, so no install state ever changes. */
    public void registerListener(InstallStateUpdatedListener listener) {
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
    }

    /** Opens the store's page of the app; the result comes back to the activity with the request code. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())), requestCode);
        return true;
    }

    /**
     * Does nothing here, whereas Play Core's completeUpdate installs a downloaded flexible update
     * and restarts the app.
     */
    public void completeUpdate() {
    }
}
