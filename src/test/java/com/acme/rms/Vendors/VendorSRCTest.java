/*
 * Runs the vendor RSC form on one MainActivity. It opens the form for the vendor found by "Ram"
 * and checks the stored text, date and spinner choices, and that completed reports true. It then
 * edits the stamp-duty place, both spinners and the date, and saves. The reopened form must show
 * every edit and completed must now be false, and going home must put ChatFragment back in the
 * container.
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
public class VendorSRCTest {

    @Test
    public void showsTheVendorsRSCSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_rsc_approval);
        assertEquals("Pavagada Solar Park-1", text(form, R.id.txtProjectName));
        assertEquals("Ramesh Gowda", text(form, R.id.txtRSCVendorName));
        assertEquals("Tumakuru", text(form, R.id.txtStrStampdutyplace));
        assertEquals("Ceiling cleared", text(form, R.id.txtRemark));
        assertEquals("02-Feb-2026", text(form, R.id.txtDOB));
        assertEquals("Yes", selected(form, R.id.cmbCeilingApproval));
        assertEquals("No", selected(form, R.id.cmbStampDutyExemption));
        assertTrue(completed(main, form));

        // The nanoTime suffix makes the place differ on every run, so finding it after reopening
        // proves that this run's save stored it.
        String place = "Madhugiri " + System.nanoTime();
        Ui.type(form, R.id.txtStrStampdutyplace, place);
        ((Spinner) form.findViewById(R.id.cmbCeilingApproval)).setSelection(2);
        ((Spinner) form.findViewById(R.id.cmbStampDutyExemption)).setSelection(1);
        pickDate(main, form, R.id.txtDOB, 2026, 4, 6);
        assertEquals("06-May-2026", text(form, R.id.txtDOB));
        saveFails(form);
        save(form, "RSC details saved");

        form = reopen(main, form, "Ram", R.id.btn_vendor_rsc_approval);
        assertEquals(place, text(form, R.id.txtStrStampdutyplace));
        assertEquals("06-May-2026", text(form, R.id.txtDOB));
        // Position 2 of the ceiling spinner reloads as No, and position 1 of the stamp-duty
        // spinner reloads as Yes.
        assertEquals("No", selected(form, R.id.cmbCeilingApproval));
        assertEquals("Yes", selected(form, R.id.cmbStampDutyExemption));
        // completed changes from true to false once the ceiling approval is saved as No.
        assertFalse(completed(main, form));

        home(main, form);
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }
}
