/*
 * Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory): what a check
 * found.
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {

    private final boolean available;

    AppUpdateInfo(boolean available) {
        this.available = available;
    }

    public int updateAvailability() {
        return available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /**
     * Ignores the type asked for, unlike Play Core, which may allow one update type and not
     * another.
     */
    public boolean isUpdateTypeAllowed(int updateType) {
        return available;
    }

    public int installStatus() {
        return InstallStatus.UNKNOWN;
    }
}
