/*
 * Robolectric test of the vendor address section. It checks the stored address and types a new
 * first line and pin code. It saves once while the back end is down and once for real, with only
 * the contacts permission granted, then reopens the section to check the values read back.
 */
package com.acme.rms.Vendors;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.Vendors.SectionForms.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VendorAddressTest {

    @Test
    public void showsTheVendorsAddressSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View form = SectionForms.open(main, VendorsFragmentTest.openHub(main), "Ram", R.id.btn_vendor_address);
        assertEquals("Ramesh Gowda", text(form, R.id.txtVendorName));
        assertEquals("14 Temple Street", text(form, R.id.txtAddressLine1));
        assertEquals("561202", text(form, R.id.txtPinCode));
        SectionForms.header(form, R.color.colorImageVendor);

        // A unique first line keeps the reload check from passing on data left by another run.
        String line = SectionForms.unique("House ");
        Ui.type(form, R.id.txtAddressLine1, line);
        Ui.type(form, R.id.txtPinCode, "561203");
        // The user has allowed contacts but not the phone's state: the save still goes through.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Phone-state permission is switched off on the shadow TelephonyManager, not merely left
        // ungranted.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        SectionForms.saveFails(form);
        SectionForms.save(form, "ADDRESS details saved");

        form = SectionForms.reopen(main, form, "Ram", R.id.btn_vendor_address);
        assertEquals(line, text(form, R.id.txtAddressLine1));
        assertEquals("561203", text(form, R.id.txtPinCode));
        // The district is checked after the reload although the test never types it.
        assertEquals("Tumakuru", text(form, R.id.txtDistrictName));
        SectionForms.home(main, form);
    }
}
