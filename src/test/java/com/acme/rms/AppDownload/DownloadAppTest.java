/*
 * Robolectric test of the DownloadApp screen opened from the home screen. It checks that the
 * screen shows the version text and does not start request 530 while no update is offered. After
 * offerUpdate(true), the check button must start request 530 on the store page of the app's
 * package.
 */
package com.acme.rms.AppDownload;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppTest {

    @After
    public void noUpdate() {
        // Resets the offer after each test so the next test starts without one.
        AppUpdateManagerFactory.offerUpdate(false);
    }

    @Test
    public void opensWithTheAboutTextChecksForAnUpdateAndItsButtonChecksAgain() {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_app_update);
        DownloadApp screen = Ui.next(main, DownloadApp.class);

        assertTrue(Ui.texts(screen.findViewById(R.id.Notes)).get(0).contains("VERSION_NAME   :   RMS V0.1.10"));
        ShadowActivity.IntentForResult last = shadowOf(screen).getNextStartedActivityForResult();
        // With no offer, either nothing is started for a result or what is started is not request
        // 530.
        assertNotEquals("no update: the store's update screen stays shut", 530, last == null ? 0 : last.requestCode);

        AppUpdateManagerFactory.offerUpdate(true);
        Ui.click(screen.getWindow().getDecorView(), R.id.CheckUpdate);
        ShadowActivity.IntentForResult update = shadowOf(screen).getNextStartedActivityForResult();
        // Once an update is offered, the check button starts request 530 for the store's update
        // screen.
        assertEquals(530, update.requestCode);
        assertEquals("market://details?id=com.acme.rms", update.intent.getDataString());
    }
}
