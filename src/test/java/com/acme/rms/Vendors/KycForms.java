package com.acme.rms.Vendors;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steps shared by the tests of the vendor's section forms. */
final class KycForms {

    private KycForms() {
    }

    /** From the hub: chooses the vendor, opens the section's card and waits until the form is loaded. */
    static View open(MainActivity main, View hub, int card, String vendor) {
        VendorsFragmentTest.chooseVendor(main, hub, vendor);
        Ui.click(hub, card);
        Ui.waitLoaded();
        return VendorsFragmentTest.shown(main).getView();
    }

    /** Back to the hub with the bar, then the vendor's next load of the section. */
    static View reload(MainActivity main, View form, int card, String vendor) {
        Ui.nav(form, R.id.nav_banks);
        assertTrue(VendorsFragmentTest.shown(main) instanceof VendorsFragment);
        return open(main, VendorsFragmentTest.shown(main).getView(), card, vendor);
    }

    /** The bar's home item asks, and Yes leads to the home screen. */
    static void home(MainActivity main, View form) {
        Ui.nav(form, R.id.nav_home);
        Ui.confirm();
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static Object selected(View form, int id) {
        return ((Spinner) form.findViewById(id)).getSelectedItem();
    }

    /** Asserts the header's colour: the section completed (colorImageVendor), not (lostColor), or another. */
    static void header(View form, int color) {
        ColorDrawable caption = (ColorDrawable) form.findViewById(R.id.lblVendorHeaderCaption).getBackground();
        assertEquals(ContextCompat.getColor(form.getContext(), color), caption.getColor());
    }

    /** Text unique to this run, so tests sharing the server's store don't depend on their order. */
    static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }
}
