package com.acme.rms.FileUpload;

import android.view.View;
import android.widget.TextView;

import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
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
    public void uploadsTheChosenVendorsAadhaarImageToItsDetails() throws Exception {
        MainActivity main = Ui.home();
        View hub = VendorsFragmentTest.openHub(main);
        VendorsFragmentTest.chooseVendor(main, hub, "Lak");
        Ui.click(hub, R.id.btn_vendor_aadhaar);
        Ui.waitLoaded();
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);
        View upload = VendorsFragmentTest.shown(main).getView();
        Uploads.pick(main, upload);
        Ui.nav(upload, R.id.nav_save);
        Uploads.runUploadService();
        TextView alert = upload.findViewById(R.id.lblFileUploadAlert);
        Ui.waitUntil("the upload", () -> alert.getText().toString().equals("Selected File Uploaded"));

        Ui.nav(upload, R.id.nav_banks);
        Ui.waitLoaded();
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_banks);
        VendorsFragmentTest.chooseVendor(main, VendorsFragmentTest.shown(main).getView(), "Lak");
        String aadhaar = new SessionCustomerDetailsJSON(main).getCustomerDetailsJson().get("AADHAAR");
        assertArrayEquals(Files.readAllBytes(Uploads.IMAGE.toPath()),
                Uploads.get(new JSONArray(aadhaar).getJSONObject(0).getString("IMAGE_URL")));
    }
}
