/*
 * Robolectric test of the Download app card. The click must ask Android to start DownloadService,
 * and the test starts it the way Android would. It then waits for notification 0 to read
 * "Downloaded Completed" and compares ACME.apk in Downloads byte for byte with latest.apk in the
 * directory named by the stub.data property.
 */
package com.acme.rms.AppDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void theDownloadEntryPutsTheLatestPackageInDownloadsAndCompletesItsNotification() throws Exception {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_download_app);
        // The click only asks for the service; this checks which service was asked for.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Android would run the service it was asked to start.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Ui.waitUntil("the download", () -> {
            // Notification id 0 carries the download's progress and final text.
            Notification n = shadowOf(notifications).getNotification(0);
            return n != null && "Downloaded Completed".equals(n.extras.getString(Notification.EXTRA_TEXT));
        });
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ACME.apk");
        // The saved package must match the source file byte for byte, not just exist.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stub.data"), "latest.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }
}
