/*
 * Tests the vendor voter ID form on one MainActivity. The first test opens it for the vendor found
 * by "Ram" and checks the stored values and header colour. It then changes the date, EPIC number
 * and constituency and saves, reopens to see them, and follows the document item to
 * ImageUploadVendorVoterID. The second test saves a voter ID for the vendor found by "Lak", goes
 * home and opens the card again through the hub's search, where the header comes back in
 * lostColor.
 */
package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.FileUpload.ImageUploadVendorVoterID;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.SectionForms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorVoterIDTest {

    @Test
    public void showsTheVendorsVoterIdSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_voter_id);
        assertEquals("KAV0123456", text(form, R.id.txtEPCNumber));
        assertEquals("Pavagada", text(form, R.id.txtVoterConstituent));
        assertEquals("Ramesh Gowda", text(form, R.id.txtFullName));
        assertEquals("K", text(form, R.id.txtVoterFatherName));
        SectionForms.header(form, R.color.colorImageVendor);

        SectionForms.pickDate(main, form, R.id.txtDOB, 1968, 4, 12);
        assertEquals("12-May-1968", text(form, R.id.txtDOB));
        String epic = SectionForms.unique("KAV");
        Ui.type(form, R.id.txtEPCNumber, epic);
        Ui.type(form, R.id.txtVoterConstituent, "Madhugiri");
        SectionForms.saveFails(form);
        SectionForms.save(form, "VOTERS details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_voter_id);
        assertEquals(epic, text(form, R.id.txtEPCNumber));
        assertEquals("Madhugiri", text(form, R.id.txtVoterConstituent));
        // Saving leaves this vendor's header colour as it was.
        SectionForms.header(form, R.color.colorImageVendor);
        Ui.nav(form, R.id.nav_document);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ImageUploadVendorVoterID);
    }

    @Test
    public void theFirstVoterIdOfAVendorIsShownNotApprovedOnTheNextLoad() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Lak", R.id.btn_vendor_voter_id);
        String epic = SectionForms.unique("KAL");
        Ui.type(form, R.id.txtEPCNumber, epic);
        SectionForms.save(form, "VOTERS details saved");

        SectionForms.home(main, form);
        // open, not reopen, is used after going home, so the vendor is searched on the hub again.
        form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Lak", R.id.btn_vendor_voter_id);
        assertEquals(epic, text(form, R.id.txtEPCNumber));
        assertEquals("Lakshmi Devi", text(form, R.id.txtFullName));
        // This vendor's first voter ID reloads in lostColor, while the first test's stored one
        // keeps colorImageVendor.
        SectionForms.header(form, R.color.lostColor);
    }
}
