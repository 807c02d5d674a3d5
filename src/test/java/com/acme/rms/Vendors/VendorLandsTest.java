/*
 * Robolectric tests of the vendor lands section. The first test changes an Approved record to
 * Pending, clears the rent field and saves. It checks that the reload shows the new values, a rent
 * of "0" and a header not completed. The second test saves once, then makes a save fail before
 * anything is sent, and checks that the earlier success message is not what is shown.
 */
package com.acme.rms.Vendors;

import android.view.View;
import android.widget.Spinner;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.SectionForms.selected;
import static com.acme.rms.Vendors.SectionForms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class VendorLandsTest {

    @Test
    public void showsTheVendorsLandSavesItPendingAndTheNextLoadShowsItNotCompleted() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_lands);
        assertEquals("112/3", text(form, R.id.txtKhasraNumber));
        assertEquals("25000", text(form, R.id.txtLandRent));
        assertEquals("LS-0112", text(form, R.id.txtLAND_SYSTEM_NUMBER));
        assertEquals("Bigha", selected(form, R.id.cmbAreaUOM));
        assertEquals("Other", selected(form, R.id.cmbLandCategory));
        // A stored status of Approved goes with the completed header colour.
        assertEquals("Approved", selected(form, R.id.cmbStatus));
        SectionForms.header(form, R.color.colorImageVendor);

        String khasra = SectionForms.unique("K-");
        Ui.type(form, R.id.txtKhasraNumber, khasra);
        // The rent field is emptied here; the reload shows it as "0".
        Ui.type(form, R.id.txtLandRent, "");
        Ui.type(form, R.id.txtLAND_SYSTEM_NUMBER, "LS-0113");
        ((Spinner) form.findViewById(R.id.cmbAreaUOM)).setSelection(0);
        ((Spinner) form.findViewById(R.id.cmbStatus)).setSelection(0);
        // The spinners above are set to position 0: area UOM reads back as "Acre" and status as
        // "Pending".
        SectionForms.save(form, "LAD_DETAILS details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_lands);
        assertEquals(khasra, text(form, R.id.txtKhasraNumber));
        assertEquals("0", text(form, R.id.txtLandRent));
        assertEquals("LS-0113", text(form, R.id.txtLAND_SYSTEM_NUMBER));
        assertEquals("Acre", selected(form, R.id.cmbAreaUOM));
        assertEquals("Pending", selected(form, R.id.cmbStatus));
        // A Pending status gives the lostColor header after the reload.
        SectionForms.header(form, R.color.lostColor);
        SectionForms.home(main, form);
    }

    @Test
    public void aSaveThatFailsBeforeSendingShowsNoEarlierAnswer() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Lak", R.id.btn_vendor_lands);
        Ui.type(form, R.id.txtKhasraNumber, "7/1");
        // This first save succeeds, so its message is the earlier answer that the second save must
        // not show again.
        SectionForms.save(form, "LAD_DETAILS details saved");

        // The project id is taken from the name's "-id" ending: without it nothing is sent.
        Ui.type(form, R.id.txtProjectName, "Pavagada");
        Ui.nav(form, R.id.nav_save);
        // No wait for a particular message here: the test waits for loading and then looks at
        // whatever dialog is present.
        Ui.waitLoaded();
        assertNotNull(Ui.dialogMessage());
        // A dialog must be present, and its text must differ from the first save's.
        assertNotEquals("LAD_DETAILS details saved", Ui.dialogMessage());
    }
}
