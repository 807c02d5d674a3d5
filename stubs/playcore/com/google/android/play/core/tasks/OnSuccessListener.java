/* Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory). */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
