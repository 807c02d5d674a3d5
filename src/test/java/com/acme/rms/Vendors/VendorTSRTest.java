/*
 * Runs the vendor TSR form on one MainActivity. It opens the form for the vendor found by "Lak",
 * checks its stored remark, date and category, and checks that completed reports false. It then
 * edits the remark, category and date and saves. The reopened form must show the edits, completed
 * must turn true, and home must show ChatFragment.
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
public class VendorTSRTest {

    @Test
    public void showsTheVendorsTSRSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Lak", R.id.btn_vendor_tsr);
        assertEquals("Pavagada Solar Park-1", text(form, R.id.txtProjectName));
        assertEquals("Lakshmi Devi", text(form, R.id.txtMutationVendorName));
        assertEquals("Search report asked", text(form, R.id.txtRemark));
        assertEquals("03-Mar-2026", text(form, R.id.txtDOB));
        assertEquals("Applied", selected(form, R.id.cmbCategory));
        assertFalse(completed(main, form));

        String remark = "Report received " + System.nanoTime();
        Ui.type(form, R.id.txtRemark, remark);
        ((Spinner) form.findViewById(R.id.cmbCategory)).setSelection(4);
        // Months count from zero, so 3 shows as April.
        pickDate(main, form, R.id.txtDOB, 2026, 3, 2);
        assertEquals("02-Apr-2026", text(form, R.id.txtDOB));
        saveFails(form);
        save(form, "TSR details saved");

        form = reopen(main, form, "Lak", R.id.btn_vendor_tsr);
        assertEquals(remark, text(form, R.id.txtRemark));
        assertEquals("02-Apr-2026", text(form, R.id.txtDOB));
        // Position 4 of the category spinner is the one that reloads as Approved.
        assertEquals("Approved", selected(form, R.id.cmbCategory));
        // completed was false while the category was Applied, and it is true once Approved is
        // saved.
        assertTrue(completed(main, form));

        home(main, form);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }
}
