/*
 * Robolectric tests of the vendor contact section. The section opens through its own helper, which
 * waits until the first name field has text instead of calling SectionForms.open. One test edits
 * and reloads an existing contact. Another creates a new vendor that can then be chosen by its
 * first name. The last saves a contact with no first name and gets the server's refusal.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorContactTest {

    /** From the hub: chooses the vendor and opens its contact form, loaded. */
    private static View openContact(MainActivity main, View hub, String name) {
        VendorsFragmentTest.chooseVendor(main, hub, name);
        Ui.click(hub, R.id.btn_vendor_contact);
        View contact = VendorsFragmentTest.shown(main).getView();
        // Because it waits on a non-empty first name, this helper fits only contacts that have
        // one; a blank form would never end the wait.
        Ui.waitUntil("the contact", () -> SectionForms.text(contact, R.id.txtFirstName).length() > 0);
        return contact;
    }

    @Test
    public void showsTheVendorsContactSavesItAndTheNextLoadShowsIt() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View contact = openContact(main, VendorsFragmentTest.openHub(main), "Lak");
        assertEquals("Pavagada Solar Park-1", SectionForms.text(contact, R.id.txtProjectName));
        assertEquals("Devi", SectionForms.text(contact, R.id.txtLastName));
        assertEquals("Mrs", ((Spinner) contact.findViewById(R.id.cmbTitle)).getSelectedItem());
        assertEquals("OBC", ((Spinner) contact.findViewById(R.id.cmbCategory)).getSelectedItem());

        // A per-run e-mail keeps the reload check from passing on an older save.
        String mail = "lakshmi" + System.nanoTime() % 100000 + "@mail.example";
        Ui.type(contact, R.id.txtEmailID, mail);
        // Month 1 is February, and the day is zero-padded: 09-Feb-1976.
        SectionForms.pickDate(main, contact, R.id.txtDOB, 1976, 1, 9);
        assertEquals("09-Feb-1976", SectionForms.text(contact, R.id.txtDOB));
        SectionForms.saveFails(contact);
        SectionForms.save(contact, "Vendor Lakshmi saved");

        // The back item returns to the hub, and its fresh View is used to choose the vendor again.
        Ui.nav(contact, R.id.nav_banks);
        contact = openContact(main, VendorsFragmentTest.shown(main).getView(), "Lak");
        assertEquals(mail, SectionForms.text(contact, R.id.txtEmailID));
        assertEquals("09-Feb-1976", SectionForms.text(contact, R.id.txtDOB));
        assertEquals("OBC", ((Spinner) contact.findViewById(R.id.cmbCategory)).getSelectedItem());
    }

    @Test
    public void savesANewVendorThatIsThenListed() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Tir");
        View hub = VendorsFragmentTest.openHub(main);
        VendorsFragmentTest.chooseVendor(main, hub, "Mur");
        // After a vendor is chosen, the home item is confirmed before the contact card is tapped.
        // The form then opens with an empty first name.
        Ui.nav(hub, R.id.nav_home);
        Ui.confirm();
        Ui.click(hub, R.id.btn_vendor_contact);
        View contact = VendorsFragmentTest.shown(main).getView();
        assertEquals("", SectionForms.text(contact, R.id.txtFirstName));

        // One letter from nanoTime % 26, followed by nanoTime % 100000, makes the first name
        // unique per run, and with it the expected save message.
        String first = "Suresh" + (char) ('a' + System.nanoTime() % 26) + System.nanoTime() % 100000;
        Ui.type(contact, R.id.txtFirstName, first);
        Ui.type(contact, R.id.txtLastName, "Naik");
        ((Spinner) contact.findViewById(R.id.cmbCategory)).setSelection(2);
        // The category spinner above is set to position 2, which reads back as "SC+ST". No failing
        // save is tried here.
        SectionForms.save(contact, "Vendor " + first + " saved");

        Ui.nav(contact, R.id.nav_banks);
        // Choosing the vendor by the new first name shows that the saved vendor is now listed.
        contact = openContact(main, VendorsFragmentTest.shown(main).getView(), first);
        assertEquals("Naik", SectionForms.text(contact, R.id.txtLastName));
        assertEquals("SC+ST", ((Spinner) contact.findViewById(R.id.cmbCategory)).getSelectedItem());
    }

    @Test
    public void aContactWithoutAFirstNameShowsTheServersReason() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        View hub = VendorsFragmentTest.openHub(main);
        // No vendor is chosen before the card is tapped, and only the last name is filled in.
        Ui.nav(hub, R.id.nav_home);
        Ui.confirm();
        Ui.click(hub, R.id.btn_vendor_contact);
        View contact = VendorsFragmentTest.shown(main).getView();
        Ui.type(contact, R.id.txtLastName, "Naik");

        SectionForms.save(contact, "FIRST_NAME is required");
        // After the refusal is confirmed, the contact form is still the shown fragment.
        assertTrue(VendorsFragmentTest.shown(main) instanceof VendorContact);
    }
}
