/* Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory). */
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
