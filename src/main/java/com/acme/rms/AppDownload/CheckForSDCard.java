/*
 * Reports whether external storage is mounted, by comparing the current external storage state
 * with the mounted state.
 */
package com.acme.rms.AppDownload;

import android.os.Environment;

public class CheckForSDCard {


    //Check If SD Card is present or not method
    public static boolean isSDCardPresent() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return true;
        }

        return false;

    }

}
