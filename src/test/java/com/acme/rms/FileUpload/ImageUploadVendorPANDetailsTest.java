/*
 * Tests the vendor PAN form's image upload. The entered date and PAN travel with the image into
 * the session's PAN row, and a vendor with no PAN details gets the typed number back on its form.
 * Failures and files outside MediaStore are reported in dialogs, and an image deleted before
 * saving starts no upload. Of the two open overloads, one chooses the vendor first; the other
 * assumes the hub has one chosen and also reopens the form from the hub the user returns to.
 */
package com.acme.rms.FileUpload;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.acme.rms.Vendors.SectionForms;
import com.acme.rms.Vendors.VendorsFragmentTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadVendorPANDetailsTest {

    /** From the vendor hub: opens the chosen vendor's PAN form, then the form's image upload, loaded. */
    private static View open(MainActivity main, View hub) {
        Ui.click(hub, R.id.btn_vendor_pan_card);
        // Each navigation waits for the next screen to load its data before its views are read.
        Ui.waitLoaded();
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);
        Ui.waitLoaded();
        return VendorsFragmentTest.shown(main).getView();
    }

    /** From the vendor hub: chooses the vendor, then opens its PAN form's image upload, loaded. */
    private static View open(MainActivity main, String vendor) {
        View hub = VendorsFragmentTest.openHub(main);
        VendorsFragmentTest.chooseVendor(main, hub, vendor);
        return open(main, hub);
    }

    @Test
    public void uploadsTheImageWithThePanDetailsAndShowsItOnTheNextVisit() throws Exception {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View upload = open(main, "Ram");
        // The month argument is zero-based, so 4 gives May, as the stored 21-May-1968 confirms.
        SectionForms.pickDate(main, upload, R.id.txtDOB, 1968, 4, 21);
        // The PAN prefilled for this vendor, kept to compare with the stored row.
        String pan = ((TextView) upload.findViewById(R.id.txtPANNumber)).getText().toString();
        Uploads.upload(main, upload);

        // The session store holds the PAN section as JSON array text, and the first row is the one
        // checked.
        JSONObject stored = new JSONArray(new SessionCustomerDetailsJSON(main).getCustomerDetailsJson().get("PAN")).getJSONObject(0);
        assertEquals("21-May-1968", stored.getString("DATE_OF_BIRTH"));
        assertEquals(pan, stored.getString("PAN_NUMBER"));
        assertArrayEquals(Files.readAllBytes(Uploads.IMAGE.toPath()), Uploads.get(stored.getString("IMAGE_URL")));

        Ui.nav(upload, R.id.nav_banks);
        // Back in the hub, reopening the upload must load the stored image from its URL into the
        // preview as a bitmap.
        ImageView image = open(main, VendorsFragmentTest.shown(main).getView()).findViewById(R.id.imageView);
        Ui.waitUntil("the uploaded image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
    }

    @Test
    public void theFirstUploadOfAVendorWithNoPanDetailsFillsTheForm() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Tir");
        View upload = open(main, "Mur");
        // This vendor has no PAN row yet, so the number is typed rather than prefilled.
        Ui.type(upload, R.id.txtPANNumber, "AMPPP4567Q");
        Uploads.upload(main, upload);
        Ui.nav(upload, R.id.nav_banks);
        Ui.click(VendorsFragmentTest.shown(main).getView(), R.id.btn_vendor_pan_card);
        Ui.waitLoaded();
        // Reopening the form must show the number that the first upload created.
        assertEquals("AMPPP4567Q", ((TextView) VendorsFragmentTest.shown(main).getView().findViewById(R.id.txtPANNumber)).getText().toString());
    }

    @Test
    public void anUploadThatFailsOrCannotStartSaysSo() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View upload = open(main, "Ram");
        Uploads.failUpload(main, upload);

        Uploads.saveOutsideMediaStore(main, upload);
        // This screen reports in an OK dialog, so the message is read from the shown dialogs
        // rather than a toast.
        assertTrue(Uploads.messages().toString(), Uploads.messages().contains("Please specify a file path!"));
    }

    @Test
    public void aPickedImageThenDeletedIsNotUploaded() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View hub = VendorsFragmentTest.openHub(main);
        VendorsFragmentTest.chooseVendor(main, hub, "Ram");
        View upload = open(main, hub);
        Uploads.pick(main, upload);
        Ui.nav(upload, R.id.nav_home);
        // Confirming the home item's prompt deletes the picked image, leaving the save below
        // nothing to send.
        Ui.confirm();

        Ui.nav(upload, R.id.nav_save);

        assertEquals("Select Image to Upload", Ui.dialogMessage());
        // No started service proves that no upload began.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
