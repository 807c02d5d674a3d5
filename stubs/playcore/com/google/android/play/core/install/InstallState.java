/* Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory). */
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
