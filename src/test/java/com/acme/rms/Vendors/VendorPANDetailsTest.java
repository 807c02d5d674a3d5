/*
 * Runs the vendor PAN form end to end on one MainActivity, each step starting from the screen the
 * last one left open. It chooses a project, opens the PAN card of the vendor found by "Ram", and
 * checks its stored values and header colour. It then changes the birth date and PAN number and
 * saves. Reopening must show the new number, and back home the hub's PAN card must open again
 * without a new vendor search and lead through its document item to ImageUploadVendorPANDetails.
 */
package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.FileUpload.ImageUploadVendorPANDetails;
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
public class VendorPANDetailsTest {

    @Test
    public void showsTheVendorsPanSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_pan_card);
        assertEquals("ABGPG1234K", text(form, R.id.txtPANNumber));
        assertEquals("Ramesh", text(form, R.id.txtPanFirstName));
        assertEquals("Gowda", text(form, R.id.txtPANSurName));
        assertEquals("K", text(form, R.id.txtPanFatherFirstName));
        SectionForms.header(form, R.color.lostColor);

        // The month passed is counted from zero: 4 shows as May in the field, as the assertion
        // below checks.
        SectionForms.pickDate(main, form, R.id.txtDOB, 1968, 4, 12);
        assertEquals("12-May-1968", text(form, R.id.txtDOB));
        String pan = SectionForms.unique("ABGPG") + "K";
        Ui.type(form, R.id.txtPANNumber, pan);
        SectionForms.saveFails(form);
        SectionForms.save(form, "PAN details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_pan_card);
        assertEquals(pan, text(form, R.id.txtPANNumber));
        SectionForms.header(form, R.color.lostColor);
        SectionForms.home(main, form);
        View hub = VendorsFragmentTest.openHub(main);
        Ui.click(hub, R.id.btn_vendor_pan_card);
        Ui.waitLoaded();
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ImageUploadVendorPANDetails);
    }
}
