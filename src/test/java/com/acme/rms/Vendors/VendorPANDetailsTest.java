package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.FileUpload.ImageUploadVendorPANDetails;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.KycForms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorPANDetailsTest {

    @Test
    public void showsTheVendorsPanSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = KycForms.open(main, VendorsFragmentTest.openHub(main), R.id.btn_vendor_pan_card, "Ram");
        assertEquals("ABGPG1234K", text(form, R.id.txtPANNumber));
        assertEquals("Ramesh", text(form, R.id.txtPanFirstName));
        assertEquals("Gowda", text(form, R.id.txtPANSurName));
        assertEquals("K", text(form, R.id.txtPanFatherFirstName));
        KycForms.header(form, R.color.lostColor);

        VendorContactTest.pickDate(main, form, 1968, 4, 12);
        assertEquals("12-May-1968", text(form, R.id.txtDOB));
        String pan = KycForms.unique("ABGPG") + "K";
        Ui.type(form, R.id.txtPANNumber, pan);
        VendorContactTest.save(form, "PAN details saved");

        form = KycForms.reload(main, form, R.id.btn_vendor_pan_card, "Ram");
        assertEquals(pan, text(form, R.id.txtPANNumber));
        KycForms.header(form, R.color.lostColor);
        KycForms.home(main, form);
        View hub = VendorsFragmentTest.openHub(main);
        Ui.click(hub, R.id.btn_vendor_pan_card);
        Ui.waitLoaded();
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ImageUploadVendorPANDetails);
    }
}
