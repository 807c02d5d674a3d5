/*
 * Downloads a file from a fixed HTTPS endpoint into the public Downloads directory as ContentTitle
 * plus ".apk", replacing any earlier copy. onHandleIntent runs on the IntentService worker thread,
 * one intent at a time. It posts a notification under ID 0 and updates it with percentage progress
 * while bytes are copied. On success or IOException, a local broadcast with action
 * DownloadApp.PROGRESS_UPDATE carries the outcome under the "downloadComplete" key.
 */
package com.acme.rms.AppDownload;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.acme.rms.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {


    /**
     * Assigned at the start of each onHandleIntent, and later used by the update helpers and
     * onTaskRemoved.
     */
    private NotificationManager notificationManager;
    /**
     * Shared so that every progress update changes the same notification instead of creating a new
     * one.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Used both for the channel and the builder; on Android O and later the two must match for the
     * notification to appear.
     */
    private static final String CHANNEL_ID = "UPDATE";
    CharSequence name = "APP_UPDATE";
    private String path;
    private static final String ContentTitle = "ACME";
    Bundle resultData = new Bundle();

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InputStream is__V = null;
        OutputStream os__V = null;
        URLConnection connection__P = null;
        // total is a long, so total * 100 is computed in long arithmetic and cannot overflow for
        // large files.
        long total = 0;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


//`````````````````````````````````````` NOTIFICATION ````````````````````````````````````````````````````

        Log.e("Constraints", "DownloadPath : " + ContentTitle);

        // Notification channels exist only from API 26. On older versions the builder's channel ID
        // is ignored.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // On API 26 and later, the channel's low importance and null sound take precedence
            // over the builder's priority and sound settings.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);

        }


        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle(ContentTitle)
                .setContentText("Updating.....")
                .setDefaults(0)
                .setOngoing(false)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());


        // Every notify and cancel call in this service uses ID 0, so each one replaces the same
        // notification.
        notificationManager.notify(0, notificationBuilder.build());


        try {
            URL url__P = new URL("https://api.updates.example/api/Get/Updated?Account=YOUR_ACCOUNT_ID&Token=YOUR_API_TOKEN");
            connection__P = url__P.openConnection();
            connection__P.connect();

            // getContentLength returns -1 when the server sends no length, and in that case
            // progress is never computed.
            int fileLength = connection__P.getContentLength();

            is__V = new BufferedInputStream(connection__P.getInputStream());
            // Concatenating with "" turns the File into its path string.
            String path__V = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            Log.e("Constraints", "DownloadPath : " + path__V);

            File apkStorage__V = null;

            apkStorage__V = new File(path__V);
            if (!apkStorage__V.exists()) {
                apkStorage__V.mkdir();
                Log.e("Constraints", "apkStorage : Directory Created");
            }

            File apkDownloaded__V = new File(path__V);
            Log.e("Constraints", "apkDownloaded : " + apkDownloaded__V.getPath());
            if (!apkDownloaded__V.exists()) {
                apkDownloaded__V.createNewFile();
                Log.e("Constraints", "apkDownloaded : New File Created");
            }

            // The target is the fixed name inside Downloads. An existing file is deleted first so
            // the new download starts from an empty file.
            apkDownloaded__V = new File(apkDownloaded__V.getPath() + "/" + ContentTitle + ".apk");
            if (apkDownloaded__V.exists()) {
                apkDownloaded__V.delete();
                Log.e("Constraints", "DownloadService : File Deleted ");
            }

            // Records the final file path in a field.
            path = apkDownloaded__V.getPath();
            Log.e("Constraints", "DownloadService : " + path);

            os__V = new FileOutputStream(apkDownloaded__V);
            byte[] data__V = new byte[1024];
            int count__V;

            // read returns -1 at end of stream. It may fill only part of the 1024-byte buffer,
            // which is why write uses count__V.
            while ((count__V = is__V.read(data__V)) != -1) {
                total += count__V;

                if (fileLength > 0) {
                    // For example, with fileLength 2,000,000 and total 500,000, the result is
                    // 50,000,000 / 2,000,000 = 25 percent.
                    int progress = (int) ((total * 100) / fileLength);
                    updateNotification(progress);
                }
                os__V.write(data__V, 0, count__V);
            }

            os__V.flush();
            os__V.close();
            is__V.close();

            // Reached only after the whole stream has been copied; an IOException skips straight
            // to the catch block.
            onDownloadComplete(true);

        } catch (IOException e) {
            Log.e("Constraints", "DownloadService : " + e.getMessage());
            // The failure broadcast puts the message string under the same key that a success puts
            // its boolean.
            sendErrorUpdate(e.getMessage());
        } finally {
            // Also runs after the normal close calls; closing these streams a second time has no
            // effect.
            try {
                if (os__V != null) os__V.close();
                if (is__V != null) is__V.close();
            } catch (IOException e) {
                Log.e("Constraints", "DownloadService : " + e.getMessage());
            }
        }

    }

    private void updateNotification(int currentProgress) {
        // A maximum of 100 with indeterminate set to false gives a determinate bar showing the
        // percentage.
        notificationBuilder.setProgress(100, currentProgress, false);
        notificationBuilder.setContentText("Downloaded: " + currentProgress + "%");
        notificationManager.notify(0, notificationBuilder.build());

    }

    private void sendErrorUpdate(String message) {
        Intent intent = new Intent(DownloadApp.PROGRESS_UPDATE);
        intent.putExtra("downloadComplete", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendProgressUpdate(boolean isSuccessful) {
        Intent intent = new Intent(DownloadApp.PROGRESS_UPDATE);
        intent.putExtra("downloadComplete", isSuccessful);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * The notification is cancelled and then posted again under ID 0. setProgress(0, 0, false)
     * removes the progress bar.
     */
    private void onDownloadComplete(boolean isSuccessful) {
        sendProgressUpdate(isSuccessful);

        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Downloaded Completed");
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorLightGrey));
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The pattern alternates wait and vibrate durations in milliseconds, starting with a
        // one-second delay.
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        notificationManager.notify(0, notificationBuilder.build());

    }


    //OTHER METHODS
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the notification when the app's task is removed from the recent tasks list.
        notificationManager.cancel(0);
    }


}
