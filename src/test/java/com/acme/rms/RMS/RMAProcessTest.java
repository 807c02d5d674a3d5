/*
 * Tests the RMA screen reached from the RMS menu once a project is chosen, and holds the grid and
 * dialog helpers the dashboard test reuses. A form line is filled with part, serial, fault and
 * shipped date, and the home item adds it to the products grid. A tapped row loads back into the
 * form; the document item deletes it after a Yes, and save creates the RMA after another Yes.
 * Other tests check that a second visit still offers the cached lists, and that save needs a
 * listed customer whose id follows the last hyphen.
 */
package com.acme.rms.RMS;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.acme.rms.RMS.RMSCustomerMasterTest.offered;
import static com.acme.rms.RMS.RMSProcessTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RMAProcessTest {

    /** The text of one field of each row the grid shows. */
    static List<String> column(GridView grid, int id) {
        List<String> out = new ArrayList<>();
        // Each row view is built from the adapter instead of read from the grid's children, so
        // rows scrolled out of view are included.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Scrolls the grid to the row, as a user would, and taps it. */
    static void tapRow(GridView grid, int position) {
        // setSelection scrolls the row into view. Without the idle, the child view for that
        // position may not exist yet.
        grid.setSelection(position);
        Ui.idle();
        // Children are numbered from the first visible row, so the position is offset by
        // getFirstVisiblePosition(). For example, row 7 with row 5 at the top is child 2.
        View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        Ui.idle();
    }

    /** Answers "Yes" to the question on screen and waits for what that starts. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Yes usually starts a background task, so this waits for the loading dialog to go
        // rather than just running the looper once.
        Ui.waitLoaded();
    }

    private static void pickDate(MainActivity main, View form, int year, int month, int day) {
        Ui.click(form, R.id.txtSHIPPED_DATE);
        // The date field opens a dialog fragment tagged datePicker. Its DatePickerDialog is set
        // and confirmed directly.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // The month is zero-based, so (2025, 2, 5) means 5 March 2025, which the field shows as
        // 05-Mar-2025.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    private static void line(MainActivity main, View form, String serial, String fault) {
        Ui.type(form, R.id.cmbPartNumber, "SW3328TP");
        Ui.type(form, R.id.txtSerialNumber, serial);
        Ui.type(form, R.id.txtPartDescription, fault);
        // Every line gets the same part number and date; only the serial and fault vary.
        pickDate(main, form, 2025, 2, 5);
    }

    @Test
    public void selectAddsLinesDeleteRemovesOneAndSaveCreatesTheRma() {
        MainActivity main = RMSProjectNameTest.withProject();
        Fragment screen = tap(main, R.id.btn_vendor_rsc_approval);
        View form = screen.getView();
        GridView grid = form.findViewById(R.id.products);
        assertTrue(offered(screen, R.id.cmbCustomerName).contains("Sun Telecom-1"));
        assertTrue(offered(screen, R.id.cmbPartNumber).contains("SW3328TP"));

        tap(main, R.id.nav_home);
        // The home item checks the form in order. With no RMA number it stops at this dialog and
        // adds nothing.
        assertEquals("Input RMA Number", Ui.dialogMessage());
        String rma = "RMA" + System.nanoTime();
        Ui.type(form, R.id.txtRMANumber, rma);
        Ui.type(form, R.id.cmbCustomerName, "Sun Telecom-1");
        Ui.type(form, R.id.cmbPartNumber, "SW3328TP");
        Ui.type(form, R.id.txtSerialNumber, "SNA1");
        Ui.type(form, R.id.txtPartDescription, "No power");
        tap(main, R.id.nav_home);
        // All fields are filled except the date, so the check moves on to the shipped date.
        assertEquals("Select Shipped Date", Ui.dialogMessage());
        pickDate(main, form, 2025, 2, 5);
        assertEquals("05-Mar-2025", ((EditText) form.findViewById(R.id.txtSHIPPED_DATE)).getText().toString());

        tap(main, R.id.nav_home);
        // The home tap above added the first line. This fills the form again for a second one.
        line(main, form, "SNB2", "Fan noise");
        tap(main, R.id.nav_home);
        assertEquals(Arrays.asList("SNA1", "SNB2"), column(grid, R.id.SERIAL_NUMBER));

        tapRow(grid, 0);
        assertEquals("SNA1", ((EditText) form.findViewById(R.id.txtSerialNumber)).getText().toString());
        tap(main, R.id.nav_document);
        yes();
        // Deleting row 0 after the Yes leaves only the second line.
        assertEquals(Arrays.asList("SNB2"), column(grid, R.id.SERIAL_NUMBER));

        tapRow(grid, 0);
        // Row 0 is now the second line, and it is tapped back into the form before the save.
        tap(main, R.id.nav_save);
        yes();
        assertEquals("RMA " + rma + " created", Ui.dialogMessage());
    }

    @Test
    public void aSecondVisitOffersTheCachedListsOfTheFirst() {
        MainActivity main = RMSProjectNameTest.withProject();
        tap(main, R.id.btn_vendor_rsc_approval);
        // Going back and reopening builds a new screen, yet both lists must still offer what the
        // first visit loaded.
        main.onBackPressed();
        Ui.idle();
        Fragment screen = tap(main, R.id.btn_vendor_rsc_approval);
        assertTrue(offered(screen, R.id.cmbCustomerName).contains("Sun Telecom-1"));
        assertTrue(offered(screen, R.id.cmbPartNumber).contains("SW3328TP"));
    }

    @Test
    public void aSaveAsksForAListedCustomerAndSendsTheIdAfterTheLastHyphen() {
        MainActivity main = RMSProjectNameTest.withProject();
        View form = tap(main, R.id.btn_vendor_rsc_approval).getView();
        Ui.type(form, R.id.txtRMANumber, "RMA" + System.nanoTime());
        Ui.type(form, R.id.cmbCustomerName, "Sun Telecom");
        line(main, form, "SNC3", "No link");
        tap(main, R.id.nav_save);
        // Without the hyphen and id the name matches no listed entry, so save stops at this
        // dialog.
        assertEquals("Select Customer Name", Ui.dialogMessage());

        // This name carries hyphens of its own. The id is taken after the last hyphen (4 here), so
        // the earlier hyphens do not split it.
        Ui.type(form, R.id.cmbCustomerName, "Smith-Jones & Sons-4");
        tap(main, R.id.nav_save);
        yes();
        assertTrue(Ui.dialogMessage(), Ui.dialogMessage().endsWith(" created"));
    }
}
