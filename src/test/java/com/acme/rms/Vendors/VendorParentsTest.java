package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.KycForms.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VendorParentsTest {

    @Test
    public void showsTheVendorsParentsSavesThemAndTheNextLoadShowsThem() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = KycForms.open(main, VendorsFragmentTest.openHub(main), R.id.btn_vendor_father, "Ram");
        assertEquals("Savitramma", text(form, R.id.txtParentsMotherName));
        assertEquals("82", text(form, R.id.txtParentsFatherAge));
        assertEquals("K", text(form, R.id.txtParentsFatherName));
        KycForms.header(form, R.color.colorImageVendor);

        // The bar's search item shows the stored parents again.
        Ui.type(form, R.id.txtParentsFatherAge, "1");
        Ui.nav(form, R.id.nav_search);
        assertEquals("82", text(form, R.id.txtParentsFatherAge));

        String mother = KycForms.unique("Savitri ");
        Ui.type(form, R.id.txtParentsMotherName, mother);
        Ui.type(form, R.id.txtMotherAge, "77");
        VendorContactTest.save(form, "PARENTS details saved");

        form = KycForms.reload(main, form, R.id.btn_vendor_father, "Ram");
        assertEquals(mother, text(form, R.id.txtParentsMotherName));
        assertEquals("77", text(form, R.id.txtMotherAge));
        assertEquals("9845011111", text(form, R.id.txtParentsContactNumber));
        KycForms.home(main, form);
    }
}
