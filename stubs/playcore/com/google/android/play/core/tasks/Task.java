/*
 * Stand-in for the Play Store's in-app update service (see AppUpdateManagerFactory): a finished
 * check, which hands its result to each listener as it is added.
 */
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // The listener is called at once here, not posted to the main thread as in Play Core.
        listener.onSuccess(result);
        return this;
    }
}
