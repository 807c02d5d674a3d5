/*
 * Checks that an Aadhaar image uploaded from a vendor's form survives that form's next save. After
 * the upload, the test returns to the form and saves it. It then compares the content at the
 * stored row's IMAGE_URL byte for byte with the picked file.
 */
package com.acme.rms.FileUpload;

import android.view.View;

import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.acme.rms.Vendors.SectionForms;
import com.acme.rms.Vendors.VendorsFragmentTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class AadhaarCardImageUploadTest {

    @Test
    public void uploadsTheChosenVendorsAadhaarImageAndTheFormsNextSaveKeepsIt() throws Exception {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_aadhaar);
        Ui.nav(form, R.id.nav_document);
        View upload = VendorsFragmentTest.shown(main).getView();
        Uploads.upload(main, upload);

        Ui.nav(upload, R.id.nav_banks);
        Ui.waitLoaded();
        SectionForms.save(VendorsFragmentTest.shown(main).getView(), "AADHAAR details saved");
        // The save's answer holds the server's row, which the app stores
        String aadhaar = new SessionCustomerDetailsJSON(main).getCustomerDetailsJson().get("AADHAAR");
        assertArrayEquals(Files.readAllBytes(Uploads.IMAGE.toPath()),
                Uploads.get(new JSONArray(aadhaar).getJSONObject(0).getString("IMAGE_URL")));
    }
}
