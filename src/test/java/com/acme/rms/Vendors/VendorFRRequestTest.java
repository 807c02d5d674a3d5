/*
 * Robolectric test of the vendor FR request section. It checks the stored record, whose "Pending
 * of Approval" category is not completed. It sets a new remark, the Approved category and a date,
 * and saves once. After reopening, it expects those values, a completed header and a way home.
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
public class VendorFRRequestTest {

    @Test
    public void showsTheVendorsFRRequestSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_fr);
        assertEquals("Pavagada Solar Park-1", text(form, R.id.txtProjectName));
        assertEquals("Ramesh Gowda", text(form, R.id.txtMutationVendorName));
        assertEquals("Sent to revenue office", text(form, R.id.txtRemark));
        assertEquals("20-Jan-2026", text(form, R.id.txtDOB));
        assertEquals("Pending of Approval", selected(form, R.id.cmbCategory));
        // The stored category "Pending of Approval" does not count as completed.
        assertFalse(completed(main, form));

        // The full nanoTime makes the remark unique to this run.
        String remark = "Order issued " + System.nanoTime();
        Ui.type(form, R.id.txtRemark, remark);
        ((Spinner) form.findViewById(R.id.cmbCategory)).setSelection(4);
        // The category spinner above is set to position 4, which reads back as "Approved". Month 1
        // gives 11-Feb-2026.
        pickDate(main, form, R.id.txtDOB, 2026, 1, 11);
        assertEquals("11-Feb-2026", text(form, R.id.txtDOB));
        // Only a successful save is tried here, with no connection-error step.
        save(form, "FRU details saved");

        form = reopen(main, form, "Ram", R.id.btn_vendor_fr);
        assertEquals(remark, text(form, R.id.txtRemark));
        assertEquals("11-Feb-2026", text(form, R.id.txtDOB));
        assertEquals("Approved", selected(form, R.id.cmbCategory));
        assertTrue(completed(main, form));

        home(main, form);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }
}
