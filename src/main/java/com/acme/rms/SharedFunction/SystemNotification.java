/*
 * Posts a high-priority notification showing the given message on channel CHANNEL_NO_1, and first
 * creates that channel on Android O and later, where channels are required. Every call uses
 * notification id 1, so a new message replaces the previous notification instead of stacking
 * beside it.
 */
package com.acme.rms.SharedFunction;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.acme.rms.R;

public class SystemNotification {
    private static final String CHANNEL_ID = "CHANNEL_NO_1";
    public static String sendNotification(Context context,String message) {
        // Creating a channel that already exists only updates its name and description, so calling
        // this on every notification keeps working; the description ends up as the latest message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "KYC";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName,NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        String  channelName="KYC";
        // Before Android O the channel id is ignored and the priority set below decides how
        // prominently the notification appears.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,CHANNEL_ID);
        notification.setSmallIcon(R.mipmap.ic_launcher_round);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notification.setContentText(message);
        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notification.setTicker(channelName);
        notification.setChannelId(CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification.setVibrate(new long[0]);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1,notification.build());
     return null;
    }
}
