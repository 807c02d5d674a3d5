package com.acme.rms.Profile;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SessionProfile {

    // Session Key
    public static String KEY_MY_PHONE;

    /**
     * Caches the number in KEY_MY_PHONE once it is non-empty and never reads it again. A null or
     * empty result, or missing READ_PHONE_STATE, means the next call tries again.
     */
    static public String getMyPhoneNumber(Context context) {
        if (TextUtils.isEmpty(KEY_MY_PHONE) && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            KEY_MY_PHONE = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .getLine1Number();
        }
        return KEY_MY_PHONE;
    }
}
