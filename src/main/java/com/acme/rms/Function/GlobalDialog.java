/*
 * Shows a titled alert whose OK button only closes it. The builder always runs on the main looper,
 * either at once or posted to it.
 */
package com.acme.rms.Function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.acme.rms.R;

/**
 * The app's OK message dialog.
 */
public class GlobalDialog {

    /**
     * Shows the message with an OK button. Safe to call from a worker thread: the dialog is always
     * shown on the main thread. A null message shows an empty dialog.
     */
    public static void showOKDialog(final Context context, final String message) {
        // The dialog work is wrapped in a Runnable so the same code can run at once or be posted.
        Runnable show = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(message == null ? "" : message)
                        .setPositiveButton("OK", null)
                        .show();
            }
        };
        // When the caller is already on the main thread, the dialog is up when the call returns;
        // otherwise it appears after the posted Runnable runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
