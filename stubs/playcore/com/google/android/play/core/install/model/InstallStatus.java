/* Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory). */
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    /**
     * Play Core gives DOWNLOADED the value 11 and uses 1 for PENDING.
     */
    public static final int DOWNLOADED = 1;
}
