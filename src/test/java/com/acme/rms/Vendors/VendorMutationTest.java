/*
 * Robolectric tests of the vendor mutation section. The first moves an Approved mutation back to
 * Pending with a new remark and date, and goes through a failed save and then a good one. It
 * checks that the reload is no longer completed. The second gives a vendor with no mutation its
 * first row and checks that the reload shows it.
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
public class VendorMutationTest {

    @Test
    public void showsTheVendorsMutationSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_mutation);
        assertEquals("Pavagada Solar Park-1", text(form, R.id.txtProjectName));
        assertEquals("Ramesh Gowda", text(form, R.id.txtMutationVendorName));
        assertEquals("Mutation entered", text(form, R.id.txtRemark));
        assertEquals("10-Jan-2026", text(form, R.id.txtDOB));
        assertEquals("Approved", selected(form, R.id.cmbCategory));
        // The stored Approved category shows as completed.
        assertTrue(completed(main, form));

        String remark = "Sent back " + System.nanoTime();
        ((Spinner) form.findViewById(R.id.cmbCategory)).setSelection(0);
        // The category spinner above is set to position 0, which reads back as "Pending".
        Ui.type(form, R.id.txtRemark, remark);
        // Month 2 is March, so the field shows 15-Mar-2026.
        pickDate(main, form, R.id.txtDOB, 2026, 2, 15);
        assertEquals("15-Mar-2026", text(form, R.id.txtDOB));
        saveFails(form);
        save(form, "MUTATION details saved");

        form = reopen(main, form, "Ram", R.id.btn_vendor_mutation);
        assertEquals(remark, text(form, R.id.txtRemark));
        assertEquals("15-Mar-2026", text(form, R.id.txtDOB));
        assertEquals("Pending", selected(form, R.id.cmbCategory));
        assertFalse(completed(main, form));

        home(main, form);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }

    /** A vendor's first mutation is a new row: the phone gives no number to post as CREATED_BY, and the form reads that field back. */
    @Test
    public void aVendorsFirstMutationShowsOnItsNextLoad() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Lak", R.id.btn_vendor_mutation);
        // This vendor has no mutation yet: the remark is empty, yet the header already shows the
        // completed colour.
        assertEquals("", text(form, R.id.txtRemark));
        assertTrue(completed(main, form));

        ((Spinner) form.findViewById(R.id.cmbCategory)).setSelection(1);
        // The category spinner above is set to position 1, which reads back as "Applied".
        Ui.type(form, R.id.txtRemark, "Applied at taluk office");
        save(form, "MUTATION details saved");

        form = reopen(main, form, "Lak", R.id.btn_vendor_mutation);
        assertEquals("Applied at taluk office", text(form, R.id.txtRemark));
        assertEquals("Applied", selected(form, R.id.cmbCategory));
        // Once the row exists with Applied, the header no longer shows completed.
        assertFalse(completed(main, form));
    }
}
