/*
 * Robolectric tests of the update check reached from the home screen. checkForUpdate opens the
 * Check for update screen, asserts the version text shown, presses the check button and answers
 * Yes. Each test first sets the stub.store system properties and then waits for its outcome: an
 * offer whose UPDATE NOW opens the store page, no dialog at all, or an error message. The last
 * test removes external storage and expects a notice and no dialog.
 */
package com.acme.rms.AppDownload;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    /**
     * System properties belong to the whole JVM, so both are cleared after each test to keep one
     * test's store setting out of the next.
     */
    @After
    public void storeAsBefore() {
        System.clearProperty("stub.store.version");
        System.clearProperty("stub.store.down");
    }

    /** From the home screen: Check for update, then Yes. */
    private static MainActivity checkForUpdate() {
        // Storage is marked present, because the no-storage test shows the check stopping before
        // any dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_check_update);
        View root = main.findViewById(R.id.fragment_container);
        assertTrue(Ui.texts(root).get(0).contains("VERSION_NAME   :   RMS V0.1.10"));
        Ui.click(root, R.id.CheckUpdate);
        // The newest dialog is the question, and its positive button is the Yes.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        return main;
    }

    @Test
    public void aNewerVersionInTheStoreOffersUpdateNow() {
        // A store version one step past the RMS V0.1.10 shown on the screen.
        System.setProperty("stub.store.version", "RMS V0.1.11");
        MainActivity main = checkForUpdate();
        Ui.waitUntil("the offer", () -> Ui.dialogMessage() != null && Ui.dialogMessage().startsWith("This app version"));

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("UPDATE NOW", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        // UPDATE NOW must start an activity on the store page for the app's package.
        assertEquals("market://details?id=com.acme.rms", store.getDataString());
    }

    @Test
    public void theSameVersionInTheStoreOffersNothing() {
        checkForUpdate();
        Dialog loading = ShadowDialog.getLatestDialog();
        // With no properties set, the loading dialog closing marks the end of the check.
        Ui.waitUntil("the store's page", () -> !loading.isShowing());

        // A matching version leaves no message at all.
        assertEquals(null, Ui.dialogMessage());
    }

    @Test
    public void aStoreThatCannotBeReachedGivesItsError() {
        System.setProperty("stub.store.down", "true");
        checkForUpdate();
        Ui.waitUntil("the error", () -> Ui.dialogMessage() != null && Ui.dialogMessage().startsWith("Error : "));

        // The message must carry the failed-fetch text after "Error : ".
        assertTrue(Ui.dialogMessage(), Ui.dialogMessage().contains("HTTP error fetching URL"));
    }

    @Test
    public void withoutStorageItSaysSoAndAsksNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_check_update);
        Ui.click(main.findViewById(R.id.fragment_container), R.id.CheckUpdate);

        assertTrue(Ui.texts(main.findViewById(R.id.fragment_container)).contains("SD Card not found"));
        // No dialog means not even the question was asked.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
