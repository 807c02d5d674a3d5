/*
 * Robolectric test of the vendor Form E section. It checks the stored record, whose received date
 * is blank and whose category, Applied, is not completed. It fills in both dates through their
 * pickers, sets the remark and the Approved category, and goes through a failed save and then a
 * good one. After reopening, it expects every value back and a completed header.
 */
package com.acme.rms.Vendors;

import android.view.View;
import android.widget.Spinner;

import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.SectionForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorFormETest {

    @Test
    public void showsTheVendorsFormESavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_form_e);
        assertEquals("Pavagada Solar Park-1", text(form, R.id.txtProjectName));
        assertEquals("Ramesh Gowda", text(form, R.id.txtMutationVendorName));
        assertEquals("Awaiting receipt", text(form, R.id.txtRemark));
        assertEquals("12-Jan-2026", text(form, R.id.txtDOB));
        // The received date starts blank and is only filled in through its picker.
        assertEquals("", text(form, R.id.txtFormEDateOFReceived));
        assertEquals("Applied", selected(form, R.id.cmbCategory));
        assertFalse(completed(main, form));

        String remark = "Received " + System.nanoTime();
        Ui.type(form, R.id.txtRemark, remark);
        ((Spinner) form.findViewById(R.id.cmbCategory)).setSelection(4);
        // Each pickDate confirms its dialog before the next field is tapped. Month 5 gives
        // 19-Jun-2026 and month 0 gives 13-Jan-2026.
        pickDate(main, form, R.id.txtFormEDateOFReceived, 2026, 5, 19);
        pickDate(main, form, R.id.txtDOB, 2026, 0, 13);
        assertEquals("19-Jun-2026", text(form, R.id.txtFormEDateOFReceived));
        assertEquals("13-Jan-2026", text(form, R.id.txtDOB));
        saveFails(form);
        save(form, "FORM_E details saved");

        form = reopen(main, form, "Ram", R.id.btn_vendor_form_e);
        assertEquals(remark, text(form, R.id.txtRemark));
        assertEquals("13-Jan-2026", text(form, R.id.txtDOB));
        assertEquals("19-Jun-2026", text(form, R.id.txtFormEDateOFReceived));
        assertEquals("Approved", selected(form, R.id.cmbCategory));
        // With the category at Approved, the header shows completed.
        assertTrue(completed(main, form));

        home(main, form);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }
}
