/*
 * Robolectric test of the vendor CLU section. It checks the stored record, whose "Applied"
 * category leaves the header not completed. It changes the number, amount, remark, category and
 * date, and goes through a failed save and then a good one. After reopening, it expects the new
 * values and a completed header.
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
public class VendorCLUTest {

    @Test
    public void showsTheVendorsCLUSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_clu);
        assertEquals("Pavagada Solar Park-1", text(form, R.id.txtProjectName));
        assertEquals("Ramesh Gowda", text(form, R.id.txtCLUVendorName));
        assertEquals("4471", text(form, R.id.txtCLUNumber));
        assertEquals("125000", text(form, R.id.txtCLUAmount));
        assertEquals("05-Dec-2025", text(form, R.id.txtDOB));
        assertEquals("Fee paid", text(form, R.id.txtRemark));
        assertEquals("Applied", selected(form, R.id.cmbCategory));
        // The stored category "Applied" does not count as completed.
        assertFalse(completed(main, form));

        // The CLU number is nanoTime modulo 1000000, so the reload shows this run's value.
        String number = String.valueOf(System.nanoTime() % 1000000);
        Ui.type(form, R.id.txtCLUNumber, number);
        Ui.type(form, R.id.txtCLUAmount, "130500");
        Ui.type(form, R.id.txtRemark, "Converted");
        ((Spinner) form.findViewById(R.id.cmbCategory)).setSelection(4);
        // The category spinner above is set to position 4, which reads back as "Approved". Month 0
        // is January, so the date shows 28-Jan-2026.
        pickDate(main, form, R.id.txtDOB, 2026, 0, 28);
        assertEquals("28-Jan-2026", text(form, R.id.txtDOB));
        saveFails(form);
        save(form, "CLU details saved");

        form = reopen(main, form, "Ram", R.id.btn_vendor_clu);
        assertEquals(number, text(form, R.id.txtCLUNumber));
        assertEquals("130500", text(form, R.id.txtCLUAmount));
        assertEquals("28-Jan-2026", text(form, R.id.txtDOB));
        assertEquals("Converted", text(form, R.id.txtRemark));
        assertEquals("Approved", selected(form, R.id.cmbCategory));
        // With the category at Approved, the header now shows completed.
        assertTrue(completed(main, form));

        home(main, form);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }
}
