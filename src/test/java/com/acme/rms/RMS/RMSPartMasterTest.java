/*
 * Tests the part master screen for a chosen project. Its customer box must hold that project's
 * customers and not another project's. Save with no customer asks for one, and a filled form
 * creates a part whose number comes back without hyphens.
 */
package com.acme.rms.RMS;

import android.support.v4.app.Fragment;
import android.view.View;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.acme.rms.RMS.RMSCustomerMasterTest.offered;
import static com.acme.rms.RMS.RMSProcessTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RMSPartMasterTest {

    @Test
    public void theCustomerBoxOffersTheStoredCustomersAndSaveCreatesThePart() {
        MainActivity main = RMSProjectNameTest.withProject();
        Fragment screen = tap(main, R.id.btn_vendor_part_master);
        View form = screen.getView();

        // Entries are a name, a hyphen and an id. The third stored customer belongs to project 12
        // and must not be offered.
        assertTrue(offered(screen, R.id.cmbCustomerName).containsAll(java.util.Arrays.asList("Sun Telecom-1", "Metro Cables-2")));
        assertFalse("a customer of project 12", offered(screen, R.id.cmbCustomerName).contains("Old Depot Traders-3"));

        tap(main, R.id.nav_save);
        assertEquals("Select Customer Name", Ui.dialogMessage());
        long n = System.nanoTime();
        Ui.type(form, R.id.cmbCustomerName, "Sun Telecom-1");
        // nanoTime keeps the part number new on each run. For example, n = 123 types AP-123 and
        // expects AP123 in the message.
        Ui.type(form, R.id.txtPartNumber, "AP-" + n);
        Ui.type(form, R.id.txtPartDescription, "Wireless access point");
        tap(main, R.id.nav_save);
        // the form sends the part number without its hyphens
        assertEquals("Part AP" + n + " created", Ui.dialogMessage());
    }
}
