package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.FileUpload.ImageUploadVendorVoterID;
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
public class VendorVoterIDTest {

    @Test
    public void showsTheVendorsVoterIdSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = KycForms.open(main, VendorsFragmentTest.openHub(main), R.id.btn_vendor_voter_id, "Ram");
        assertEquals("KAV0123456", text(form, R.id.txtEPCNumber));
        assertEquals("Pavagada", text(form, R.id.txtVoterConstituent));
        assertEquals("Ramesh Gowda", text(form, R.id.txtFullName));
        assertEquals("K", text(form, R.id.txtVoterFatherName));
        KycForms.header(form, R.color.colorImageVendor);

        VendorContactTest.pickDate(main, form, 1968, 4, 12);
        assertEquals("12-May-1968", text(form, R.id.txtDOB));
        String epic = KycForms.unique("KAV");
        Ui.type(form, R.id.txtEPCNumber, epic);
        Ui.type(form, R.id.txtVoterConstituent, "Madhugiri");
        VendorContactTest.save(form, "VOTERS details saved");

        form = KycForms.reload(main, form, R.id.btn_vendor_voter_id, "Ram");
        assertEquals(epic, text(form, R.id.txtEPCNumber));
        assertEquals("Madhugiri", text(form, R.id.txtVoterConstituent));
        KycForms.header(form, R.color.colorImageVendor);
        Ui.nav(form, R.id.nav_document);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ImageUploadVendorVoterID);
    }

    @Test
    public void theFirstVoterIdOfAVendorIsShownNotApprovedOnTheNextLoad() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = KycForms.open(main, VendorsFragmentTest.openHub(main), R.id.btn_vendor_voter_id, "Lak");
        String epic = KycForms.unique("KAL");
        Ui.type(form, R.id.txtEPCNumber, epic);
        VendorContactTest.save(form, "VOTERS details saved");

        KycForms.home(main, form);
        form = KycForms.open(main, VendorsFragmentTest.openHub(main), R.id.btn_vendor_voter_id, "Lak");
        assertEquals(epic, text(form, R.id.txtEPCNumber));
        assertEquals("Lakshmi Devi", text(form, R.id.txtFullName));
        KycForms.header(form, R.color.lostColor);
    }
}
