/*
 * Posts a system notification on each broadcast it receives, saying the connection was gained or
 * lost according to isAPIConnected.isConnected; nothing is kept between broadcasts.
 */
package com.acme.rms.SharedFunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckConnectivity extends BroadcastReceiver {
    public CheckConnectivity() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isAPIConnected.isConnected(context)) {
            SystemNotification.sendNotification(context, "Internet Connected");
        }else {
            SystemNotification.sendNotification(context, "Internet Connection Lost");
        }
    }
}
