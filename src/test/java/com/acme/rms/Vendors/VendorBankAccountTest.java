package com.acme.rms.Vendors;

import android.view.View;
import android.widget.Spinner;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.KycForms.selected;
import static com.acme.rms.Vendors.KycForms.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VendorBankAccountTest {

    @Test
    public void showsTheVendorsBankAccountSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = KycForms.open(main, VendorsFragmentTest.openHub(main), R.id.btn_vendor_bank_details, "Ram");
        assertEquals("Canara Bank", text(form, R.id.cmbBankName));
        assertEquals("0412101012345", text(form, R.id.txtAccountNumber));
        assertEquals("Current Account", selected(form, R.id.cmbAccountType));
        assertEquals("Yes", selected(form, R.id.cmbLoan));
        assertEquals("No", selected(form, R.id.cmbLoanNOC));
        KycForms.header(form, R.color.colorImageVendor);

        String account = KycForms.unique("3301");
        Ui.type(form, R.id.txtAccountNumber, account);
        Ui.type(form, R.id.cmbBankName, "Indian Bank");
        ((Spinner) form.findViewById(R.id.cmbAccountType)).setSelection(0);
        ((Spinner) form.findViewById(R.id.cmbLoanNOC)).setSelection(1);
        VendorContactTest.save(form, "BANKS details saved");

        form = KycForms.reload(main, form, R.id.btn_vendor_bank_details, "Ram");
        assertEquals(account, text(form, R.id.txtAccountNumber));
        assertEquals("Indian Bank", text(form, R.id.cmbBankName));
        assertEquals("Saving Account", selected(form, R.id.cmbAccountType));
        assertEquals("Yes", selected(form, R.id.cmbLoanNOC));
        assertEquals("CNRB0000412", text(form, R.id.txtIFSCCode));
        KycForms.header(form, R.color.colorImageVendor);
        KycForms.home(main, form);
    }
}
