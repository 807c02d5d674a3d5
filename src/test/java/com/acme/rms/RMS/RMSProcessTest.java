/*
 * Tests the RMS menu and provides the navigation helpers the other RMS tests use. openRms() signs
 * in and opens the menu. tap() clicks a view of the fragment in the container, waits until no
 * loading dialog remains, and returns whichever fragment is shown then. The test opens each card,
 * checks the screen's class and goes back, then checks that the home item builds a new menu
 * fragment.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RMSProcessTest {

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** From the app's start: signs in and opens the RMS menu from the home screen. */
    static MainActivity openRms() {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_rms);
        assertTrue(shown(main) instanceof RMSProcess);
        return main;
    }

    /** Taps a card (or bottom bar item) of the screen shown and waits for what it loads. */
    static Fragment tap(MainActivity main, int id) {
        // The click goes to the current fragment's view, so the id must belong to that screen.
        Ui.click(shown(main).getView(), id);
        Ui.waitLoaded();
        // The fragment is read again after loading, since the click may have replaced it.
        return shown(main);
    }

    @Test
    public void eachCardOpensItsScreenAndHomeReloadsTheMenu() {
        MainActivity main = openRms();
        int[] cards = {R.id.btn_vendor_project, R.id.btn_vendor_customer_master, R.id.btn_vendor_part_master,
                R.id.btn_vendor_rsc_approval, R.id.btn_rms_dashboard};
        // cards and screens are index-aligned: card i must open an instance of screens[i].
        Class<?>[] screens = {RMSProjectName.class, RMSCustomerMaster.class, RMSPartMaster.class, RMAProcess.class,
                RMSDashboard.class};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(screens[i], tap(main, cards[i]).getClass());
            main.onBackPressed();
            Ui.idle();
            assertTrue(shown(main) instanceof RMSProcess);
        }

        // The signed-in user is not of department 1: the home item reloads the RMS menu.
        Fragment menu = shown(main);
        Fragment again = tap(main, R.id.nav_banks);
        assertTrue(again instanceof RMSProcess);
        // assertNotSame shows that a new fragment was created rather than the old one kept.
        assertNotSame(menu, again);
    }
}
