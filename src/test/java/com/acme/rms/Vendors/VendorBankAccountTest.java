/*
 * Robolectric test of the vendor bank account section. It checks the stored text fields and
 * spinners, changes the account number, bank name and two spinners, and goes through a failed save
 * and then a good one. It then reopens the section and checks every change along with the IFSC
 * field and the header colour.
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

@RunWith(RobolectricTestRunner.class)
public class VendorBankAccountTest {

    @Test
    public void showsTheVendorsBankAccountSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_bank_details);
        // The starting values are the server's record; spinners are compared by their selected
        // item.
        assertEquals("Canara Bank", text(form, R.id.cmbBankName));
        assertEquals("0412101012345", text(form, R.id.txtAccountNumber));
        assertEquals("Current Account", selected(form, R.id.cmbAccountType));
        assertEquals("Yes", selected(form, R.id.cmbLoan));
        assertEquals("No", selected(form, R.id.cmbLoanNOC));
        SectionForms.header(form, R.color.colorImageVendor);

        // A run-unique account number makes sure the reload shows this run's save.
        String account = SectionForms.unique("3301");
        Ui.type(form, R.id.txtAccountNumber, account);
        Ui.type(form, R.id.cmbBankName, "Indian Bank");
        ((Spinner) form.findViewById(R.id.cmbAccountType)).setSelection(0);
        ((Spinner) form.findViewById(R.id.cmbLoanNOC)).setSelection(1);
        // The spinners above are set by position: account type 0 reads back as "Saving Account",
        // loan NOC 1 as "Yes".
        SectionForms.saveFails(form);
        SectionForms.save(form, "BANKS details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_bank_details);
        assertEquals(account, text(form, R.id.txtAccountNumber));
        assertEquals("Indian Bank", text(form, R.id.cmbBankName));
        assertEquals("Saving Account", selected(form, R.id.cmbAccountType));
        assertEquals("Yes", selected(form, R.id.cmbLoanNOC));
        // The IFSC field is checked after the reload without being typed.
        assertEquals("CNRB0000412", text(form, R.id.txtIFSCCode));
        // The header keeps the completed colour after the changes.
        SectionForms.header(form, R.color.colorImageVendor);
        SectionForms.home(main, form);
    }
}
