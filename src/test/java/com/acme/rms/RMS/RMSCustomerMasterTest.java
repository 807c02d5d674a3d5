/*
 * Tests the customer master screen for a chosen project. Save checks the required fields one at a
 * time, and a unique name is created and then offered on the part master screen. A name the
 * project already holds is refused with the server's message. offered() lists what an
 * auto-complete box's adapter holds and is shared by the other RMS tests.
 */
package com.acme.rms.RMS;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.acme.rms.RMS.RMSProcessTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RMSCustomerMasterTest {

    /** What a pick box (an AutoCompleteTextView) offers. */
    static List<String> offered(Fragment screen, int id) {
        ListAdapter adapter = ((AutoCompleteTextView) screen.getView().findViewById(id)).getAdapter();
        List<String> out = new ArrayList<>();
        // A box with no adapter yields an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).toString());
        }
        return out;
    }

    private static void fill(View form, String name) {
        Ui.type(form, R.id.txtVendorName, name);
        Ui.type(form, R.id.txtCustomerAddress, "9 Lake Road, Pune");
        Ui.type(form, R.id.txtContactName, "Irfan Khan");
        Ui.type(form, R.id.txtContactNumber, "9822044444");
        Ui.type(form, R.id.txtContactEmailID, "irfan@delta.example");
        Ui.type(form, R.id.txtCustomerGSTNumber, "27ABCDE3456J1Z4");
    }

    @Test
    public void theFormChecksItsFieldsAndTheCreatedCustomerIsOffered() {
        MainActivity main = RMSProjectNameTest.withProject();
        View form = tap(main, R.id.btn_vendor_customer_master).getView();

        tap(main, R.id.nav_save);
        // An empty form stops at the first check, the customer name.
        assertEquals("Select Customer Name", Ui.dialogMessage());
        String name = "Delta Networks " + System.nanoTime();
        fill(form, name);
        // Only the contact name is cleared, so the next save names that field. The expected text
        // has two spaces before Contact.
        Ui.type(form, R.id.txtContactName, "");
        tap(main, R.id.nav_save);
        assertEquals("Input  Contact Name", Ui.dialogMessage());

        Ui.type(form, R.id.txtContactName, "Irfan Khan");
        tap(main, R.id.nav_save);
        assertEquals("Customer " + name + " created", Ui.dialogMessage());

        main.onBackPressed();
        Ui.idle();
        Fragment parts = tap(main, R.id.btn_vendor_part_master);
        // Offered entries append a hyphen and the new id, so only the name prefix is matched.
        assertTrue(offered(parts, R.id.cmbCustomerName).stream().anyMatch(c -> c.startsWith(name + "-")));
    }

    @Test
    public void aNameTheProjectHoldsShowsTheServersRefusal() {
        MainActivity main = RMSProjectNameTest.withProject();
        View form = tap(main, R.id.btn_vendor_customer_master).getView();
        fill(form, "Sun Telecom");

        tap(main, R.id.nav_save);
        // The refusal comes back from the server and is shown as the dialog text.
        assertEquals("Customer Sun Telecom already exists", Ui.dialogMessage());
    }
}
