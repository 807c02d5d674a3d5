/*
 * Stand-in for the Play Store's in-app update service (not the real library, which is not served
 * at a version with these packages): the members the app calls. It answers that no update is
 * available; only a test's own call to offerUpdate makes it offer one.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    static boolean updateOffered;

    /**
     * Ignores the context, which Play Core's factory uses.
     */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    /** For tests only: whether the store offers an update from now on. */
    public static void offerUpdate(boolean offered) {
        updateOffered = offered;
    }
}
