/*
 * Tests the vendor Voter ID form's image upload. The entered date and EPC number travel with the
 * image into the session's VOTERS row. A vendor with no voter details gets the typed number back
 * on its form. Failures and files outside MediaStore are reported in dialogs, and a gallery row
 * naming no file starts no upload. open expects the form to be shown already and returns its
 * loaded upload screen.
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
public class ImageUploadVendorVoterIDTest {

    /** From the Voter ID form: opens its image upload, loaded. */
    private static View open(MainActivity main) {
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);
        Ui.waitLoaded();
        return VendorsFragmentTest.shown(main).getView();
    }

    @Test
    public void uploadsTheImageWithTheVoterDetailsAndShowsItOnTheNextVisit() throws Exception {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_voter_id);
        View upload = open(main);
        // The zero-based month 4 is May, matching the stored 22-May-1968.
        SectionForms.pickDate(main, upload, R.id.txtDOB, 1968, 4, 22);
        // The EPC number prefilled for this vendor, kept to compare with the stored row.
        String epc = ((TextView) upload.findViewById(R.id.txtEPCNumber)).getText().toString();
        Uploads.upload(main, upload);

        // The VOTERS section is JSON array text, and its first row is the one checked.
        JSONObject stored = new JSONArray(new SessionCustomerDetailsJSON(main).getCustomerDetailsJson().get("VOTERS")).getJSONObject(0);
        assertEquals("22-May-1968", stored.getString("DATE_OF_BIRTH"));
        assertEquals(epc, stored.getString("EPC_NUMBER"));
        assertArrayEquals(Files.readAllBytes(Uploads.IMAGE.toPath()), Uploads.get(stored.getString("IMAGE_URL")));

        Ui.nav(upload, R.id.nav_banks);
        Ui.waitLoaded();
        // After returning to the form and waiting for it, reopening the upload must load the
        // stored image as a bitmap.
        ImageView image = open(main).findViewById(R.id.imageView);
        Ui.waitUntil("the uploaded image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
    }

    @Test
    public void theFirstUploadOfAVendorWithNoVoterDetailsFillsTheForm() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Tir");
        SectionForms.open(main, VendorsFragmentTest.openHub(main), "Mur", R.id.btn_vendor_voter_id);
        View upload = open(main);
        // This vendor has no voter row, so the EPC number is typed rather than prefilled.
        Ui.type(upload, R.id.txtEPCNumber, "TNV0456789");
        Uploads.upload(main, upload);
        Ui.nav(upload, R.id.nav_banks);
        Ui.waitLoaded();
        // Back on the form, the number typed for the first upload must show.
        assertEquals("TNV0456789", ((TextView) VendorsFragmentTest.shown(main).getView().findViewById(R.id.txtEPCNumber)).getText().toString());
    }

    @Test
    public void anUploadThatFailsOrCannotStartSaysSo() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_voter_id);
        View upload = open(main);
        Uploads.failUpload(main, upload);

        Uploads.saveOutsideMediaStore(main, upload);
        assertTrue(Uploads.messages().toString(), Uploads.messages().contains("Please specify a file path!"));
    }

    @Test
    public void anImageWithNoFileOnTheDeviceIsNotUploadedAndTheScreenSaysWhy() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_voter_id);
        View upload = open(main);
        // A gallery row whose file path is null models an image with no file on the device.
        Uploads.pick(main, upload, null);

        Ui.nav(upload, R.id.nav_save);

        // The app's OK dialog tells why; the upload's progress dialog opens over it all the same.
        assertTrue(Uploads.messages().toString(), Uploads.messages().contains("Please specify a file path!"));
        // With no started service, nothing was uploaded even though the progress dialog opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
