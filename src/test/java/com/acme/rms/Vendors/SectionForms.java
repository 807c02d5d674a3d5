/*
 * Test helpers that walk a vendor section form the way a user does. open chooses the vendor on the
 * hub and taps the section's card; the tests then read fields with text and selected, change them,
 * and finish with save, saveFails, reopen or home. Every helper takes the root View of the
 * fragment shown at that moment, so after reopen the caller must use the View it returns.
 * saveFails wraps save in a system property. header and completed both read the background colour
 * of the header caption.
 */
package com.acme.rms.Vendors;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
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

/** Drives a vendor's section form from the vendor hub, as a user does. */
public final class SectionForms {

    /**
     * Only static helpers; no instances are made.
     */
    private SectionForms() {
    }

    /** From the hub: chooses the vendor, opens the section's card and waits until the form is loaded. */
    public static View open(MainActivity main, View hub, String vendor, int card) {
        VendorsFragmentTest.chooseVendor(main, hub, vendor);
        Ui.click(hub, card);
        // Waits before reading the shown fragment, so the caller gets the loaded form and not one
        // still waiting on the server.
        Ui.waitLoaded();
        return VendorsFragmentTest.shown(main).getView();
    }

    /** Goes back to the hub with the bar's back item, then opens the section again for the vendor. */
    static View reopen(MainActivity main, View form, String vendor, int card) {
        Ui.nav(form, R.id.nav_banks);
        // The hub's View is fetched again after the back item, because the old root belonged to
        // the form.
        return open(main, VendorsFragmentTest.shown(main).getView(), vendor, card);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Object selected(View root, int id) {
        return ((Spinner) root.findViewById(id)).getSelectedItem();
    }

    /** Taps the date field and sets the date in the picker it opens. */
    public static void pickDate(MainActivity main, View form, int field, int year, int month, int day) {
        Ui.click(form, field);
        // The click must have shown a DialogFragment tagged "datePicker"; if it did not, the
        // lookup returns null and this line throws.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // Months are zero-based here: (1968, 4, 21) appears in the field as 21-May-1968.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /** Saves with the bar's item and closes the server's message once it shows. */
    public static void save(View form, String message) {
        Ui.nav(form, R.id.nav_save);
        // String.equals gives false for a null message, so the wait ends only on the exact text
        // and never on a missing dialog.
        Ui.waitUntil("the server's message " + message, () -> message.equals(Ui.dialogMessage()));
        // Closes the server's dialog so the next step starts from the form.
        Ui.confirm();
    }

    /** Saves with the bar's item while the back end is down: the form says so. */
    static void saveFails(View form) {
        // The property is set only around this one save and cleared in finally. A later save, or a
        // failed assertion inside save, never finds it still set.
        System.setProperty("stub.down", "true");
        try {
            save(form, "Connection error");
        } finally {
            System.clearProperty("stub.down");
        }
    }

    /** Asserts the header's colour: the section completed (colorImageVendor), not (lostColor), or another. */
    static void header(View form, int color) {
        ColorDrawable caption = (ColorDrawable) form.findViewById(R.id.lblVendorHeaderCaption).getBackground();
        // The background must be a ColorDrawable. The expected resource colour is resolved with
        // the form's own context.
        assertEquals(ContextCompat.getColor(form.getContext(), color), caption.getColor());
    }

    /** Text unique to this run, so tests sharing the server's store don't depend on their order. */
    static String unique(String prefix) {
        // For example, unique("K-") may give "K-48213": the suffix is nanoTime modulo 100000.
        return prefix + System.nanoTime() % 100000;
    }

    /** Whether the form's header shows the section as completed. */
    static boolean completed(MainActivity main, View form) {
        int color = ((ColorDrawable) form.findViewById(R.id.lblVendorHeaderCaption).getBackground()).getColor();
        // Only colorImageVendor counts as completed; lostColor or any other colour gives false.
        return color == ContextCompat.getColor(main, R.color.colorImageVendor);
    }

    /** Leaves the form for the home screen with the bar's home item, confirmed. */
    static void home(MainActivity main, View form) {
        Ui.nav(form, R.id.nav_home);
        Ui.confirm();
        // Confirming the leave prompt must land on ChatFragment.
        assertTrue(VendorsFragmentTest.shown(main) instanceof ChatFragment);
    }
}
