/*
 * Runs the vendor parents form on one MainActivity. It opens the form for the vendor found by
 * "Ram", checks the stored names and ages, shows that the bar's search item throws away an edit,
 * then saves a new mother name and age. Reopening the card must show the saved values beside the
 * ones left untouched.
 */
package com.acme.rms.Vendors;

import android.view.View;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.SectionForms.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VendorParentsTest {

    @Test
    public void showsTheVendorsParentsSavesThemAndTheNextLoadShowsThem() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_father);
        assertEquals("Savitramma", text(form, R.id.txtParentsMotherName));
        assertEquals("82", text(form, R.id.txtParentsFatherAge));
        assertEquals("K", text(form, R.id.txtParentsFatherName));
        SectionForms.header(form, R.color.colorImageVendor);

        // The bar's search item shows the stored parents again.
        Ui.type(form, R.id.txtParentsFatherAge, "1");
        // Typing 1 first means the 82 read next can only come from reloading, not from text
        // already in the field.
        Ui.nav(form, R.id.nav_search);
        assertEquals("82", text(form, R.id.txtParentsFatherAge));

        String mother = SectionForms.unique("Savitri ");
        Ui.type(form, R.id.txtParentsMotherName, mother);
        Ui.type(form, R.id.txtMotherAge, "77");
        SectionForms.saveFails(form);
        SectionForms.save(form, "PARENTS details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_father);
        assertEquals(mother, text(form, R.id.txtParentsMotherName));
        assertEquals("77", text(form, R.id.txtMotherAge));
        // The contact number is not edited in this test, so the reload must still show the stored
        // one after the save.
        assertEquals("9845011111", text(form, R.id.txtParentsContactNumber));
        SectionForms.home(main, form);
    }
}
