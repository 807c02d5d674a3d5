/*
 * Holds helpers shared by the vendor form tests, plus tests of the vendor hub itself.
 * homeWithProject picks a project through the Projects screen's search and goes back home. openHub
 * then opens the hub, and chooseVendor searches it and waits until the chosen vendor's contacts
 * are stored. shown reads whichever fragment fills the main container. The tests cover choosing a
 * vendor, a vendor whose name holds a hyphen, a section card with no vendor chosen, and clearing
 * the choice before a new contact.
 */
package com.acme.rms.Vendors;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VendorsFragmentTest {

    /** Chooses the project on the Projects screen, as the vendors' forms take it from there, and returns home. */
    public static MainActivity homeWithProject(String name) {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_projects);
        View projects = shown(main).getView();
        Ui.nav(projects, R.id.nav_search);
        Ui.suggest(Ui.searchView(main), name);
        Ui.chooseSuggestion(Ui.searchView(main), 0);
        // A filled project code is the sign that the chosen suggestion has been loaded into the
        // form.
        Ui.waitUntil("the project", () -> ((TextView) projects.findViewById(R.id.txtProjectCode)).length() > 0);
        main.onBackPressed();
        Ui.idle();
        return main;
    }

    /** Opens the vendor hub from the home screen. */
    public static View openHub(MainActivity main) {
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_vendors);
        return shown(main).getView();
    }

    /**
     * Returns the fragment now in fragment_container, or null when there is none; the tests read
     * it to see which screen a step left open.
     */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Refreshes the hub's vendor list, then searches the name and chooses the first vendor suggested. */
    public static List<String> chooseVendor(MainActivity main, View hub, String name) {
        Ui.nav(hub, R.id.nav_search);
        // The alert label is filled once the refresh has answered; the first test shows that it
        // then holds the hint text.
        Ui.waitUntil("the vendor list", () -> ((TextView) hub.findViewById(R.id.lblAlert)).getText().length() > 0);
        List<String> found = Ui.suggest(Ui.searchView(main), name);
        SessionCustomerDetailsJSON details = new SessionCustomerDetailsJSON(main);
        details.CreateVendorContactJson("");
        Ui.chooseSuggestion(Ui.searchView(main), 0);
        // CreateVendorContactJson("") runs just before the choice, so the CONTACTS entry is polled
        // only after it; the wait ends once that entry is non-empty.
        Ui.waitUntil("the vendor's sections", () -> !details.getCustomerDetailsJson().get("CONTACTS").isEmpty());
        return found;
    }

    @Test
    public void refreshSearchAndChooseAVendorOfTheChosenProjectLoadsItsSectionsAndItsContactCard() {
        MainActivity main = homeWithProject("Tir");
        View hub = openHub(main);

        List<String> found = chooseVendor(main, hub, "Mur");

        assertEquals("Click on magnify glass and select Vendor !", ((TextView) hub.findViewById(R.id.lblAlert)).getText().toString());
        assertEquals("[Murugan Pillai-3]", found.toString());
        // The quotes make the check match the whole JSON string of the first name, so a longer
        // name that merely starts with it would not pass.
        assertTrue(new SessionCustomerDetailsJSON(main).getCustomerDetailsJson().get("CONTACTS").contains("\"Murugan\""));
        Ui.click(hub, R.id.btn_vendor_contact);
        assertTrue(shown(main) instanceof VendorContact);
    }

    @Test
    public void aVendorWhoseNameHoldsAHyphenIsChosenByItsId() {
        MainActivity main = homeWithProject("Pav");
        View hub = openHub(main);
        Ui.nav(hub, R.id.nav_home);
        // Confirming the home item clears the chosen vendor, so the contact card opens empty for a
        // new vendor, as the last test checks.
        Ui.confirm();
        Ui.click(hub, R.id.btn_vendor_contact);
        View contact = shown(main).getView();
        String first = SectionForms.unique("Anne-Marie");
        Ui.type(contact, R.id.txtFirstName, first);
        SectionForms.save(contact, "Vendor " + first + " saved");

        Ui.nav(contact, R.id.nav_banks);
        chooseVendor(main, shown(main).getView(), first);
        // Suggestions read "name-id", as the first test's list shows; the stored name must be the
        // whole hyphenated first name, not the part before its first hyphen.
        assertEquals(first, SessionKey.GET_MY_CUSTOMER_NAME(main));
    }

    @Test
    public void aSectionCardWithNoVendorChosenAsksForOne() {
        MainActivity main = Ui.home();
        View hub = openHub(main);

        Ui.click(hub, R.id.btn_vendor_address);

        assertEquals("Select Vendor Name", Ui.dialogMessage());
        assertTrue(shown(main) instanceof VendorsFragment);
    }

    @Test
    public void aNewVendorOpensOnlyItsContact() {
        MainActivity main = homeWithProject("Pav");
        View hub = openHub(main);
        chooseVendor(main, hub, "Lak");

        Ui.nav(hub, R.id.nav_home);
        Ui.confirm();
        Ui.click(hub, R.id.btn_vendor_aadhaar);
        // Once the home item has been confirmed, any section card other than the contact asks for
        // a vendor again.
        assertEquals("Select Vendor Name", Ui.dialogMessage());

        Ui.click(hub, R.id.btn_vendor_contact);
        View contact = shown(main).getView();
        assertEquals("", ((TextView) contact.findViewById(R.id.txtFirstName)).getText().toString());
    }
}
