/*
 * Robolectric tests of the vendor Aadhaar section. The first test loads the stored record and
 * changes the date of birth and address. It meets a failed save, then a good one, and checks the
 * reload, the logs and the way on to the document upload. The second test types numbers into the
 * number field and checks the header colour that each one gives.
 */
package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.FileUpload.AadhaarCardImageUpload;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.acme.rms.Vendors.SectionForms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorAadhaarTest {

    @Test
    public void showsTheVendorsAadhaarSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_aadhaar);
        // These first values come from the server's stored record, before anything is typed.
        assertEquals("523478109625", text(form, R.id.txtAadhaarNumber));
        assertEquals("Ramesh", text(form, R.id.txtFirstName));
        assertEquals("12-May-1968", text(form, R.id.txtDOB));
        SectionForms.header(form, R.color.colorImageVendor);

        // Month 4 is May, so the field reads 21-May-1968.
        SectionForms.pickDate(main, form, R.id.txtDOB, 1968, 4, 21);
        assertEquals("21-May-1968", text(form, R.id.txtDOB));
        String address = SectionForms.unique("Ward ");
        Ui.type(form, R.id.txtAadhaarAddress, address);
        // A connection error comes first; the same typed values are then saved for real.
        SectionForms.saveFails(form);
        SectionForms.save(form, "AADHAAR details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_aadhaar);
        assertEquals(address, text(form, R.id.txtAadhaarAddress));
        assertEquals("523478109625", text(form, R.id.txtAadhaarNumber));
        SectionForms.header(form, R.color.colorImageVendor);
        // No log line may contain the number or the freshly typed address. A failing line is
        // reported as the assertion message.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("523478109625") || line.msg.contains(address));
        }
        Ui.nav(form, R.id.nav_document);
        // The document item on this form must lead to AadhaarCardImageUpload.
        assertTrue(VendorsFragmentTest.shown(main) instanceof AadhaarCardImageUpload);
    }

    @Test
    public void aNumberFailingTheVerhoeffCheckOrNotTwelveDigitsIsMarked() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Lak", R.id.btn_vendor_aadhaar);

        // The first two numbers differ only in the last digit. One turns the header lostColor, the
        // other colorCircleDarkGreen.
        Ui.type(form, R.id.txtAadhaarNumber, "432156789018");
        SectionForms.header(form, R.color.lostColor);
        Ui.type(form, R.id.txtAadhaarNumber, "432156789019");
        SectionForms.header(form, R.color.colorCircleDarkGreen);
        // Eleven digits are marked lostColor as well.
        Ui.type(form, R.id.txtAadhaarNumber, "43215678901");
        SectionForms.header(form, R.color.lostColor);
        SectionForms.home(main, form);
    }
}
