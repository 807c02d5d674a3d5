/*
 * Checks the app's connection notices. After sign-in, a connectivity broadcast with no active
 * network posts Internet Connection Lost in notification 1, and one with a connected Wi-Fi network
 * posts Internet Connected there. The second test finds the job the app scheduled with id 0 and
 * checks that it runs ConnJobReceiveService. It then starts that service's job by hand with no
 * network and expects the same lost notice.
 */
package com.acme.rms.SharedFunction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckConnectivityTest {

    private static String notice(Context context) {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notices use id 1, so the later one replaces the earlier and this reads the current
        // text.
        return shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aConnectivityChangePostsWhetherTheNetworkIsThere() {
        MainActivity main = Ui.home();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is what the shadow reports as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idle() must run before the notice is
        // read.
        Ui.idle();
        assertEquals("Internet Connection Lost", notice(main));

        // A connected, available Wi-Fi network with subtype 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        assertEquals("Internet Connected", notice(main));
    }

    @Test
    public void theConnectionJobThatTheAppSchedulesPostsTheConnectionState() {
        MainActivity main = Ui.home();
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only a job scheduled with id 0 is found; otherwise getPendingJob returns null and the
        // next line throws.
        JobInfo job = jobs.getPendingJob(0);
        assertEquals(ConnJobReceiveService.class.getName(), job.getService().getClassName());
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The system runs the job when its time comes.
        Robolectric.setupService(ConnJobReceiveService.class).onStartJob(null);
        assertEquals("Internet Connection Lost", notice(main));
    }
}
