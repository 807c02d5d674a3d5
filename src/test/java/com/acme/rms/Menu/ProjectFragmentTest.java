/*
 * Drives the projects screen of the main activity under Robolectric. open() taps the home screen's
 * projects button, takes the fragment in the container and waits until the company spinner is
 * filled, because later steps select by position. The first test searches, picks a suggestion and
 * checks the filled fields. It then clears the form through a confirmed home tap, saves a new
 * project and finds it again by search. The second test checks that a save without a name only
 * raises a dialog.
 */
package com.acme.rms.Menu;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ProjectFragment open(MainActivity main) {
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_projects);
        ProjectFragment projects = (ProjectFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Spinner company = projects.getView().findViewById(R.id.cmbCompanyName);
        // The company list arrives from a background load. Returning earlier would let the later
        // setSelection(1) land on an empty spinner.
        Ui.waitUntil("the company list", () -> company.getCount() > 0);
        return projects;
    }

    @Test
    public void refreshSearchChooseClearAndSaveANewProject() {
        MainActivity main = Ui.home();
        View root = open(main).getView();
        // Clicking the menu item expands the action bar's search box, so it is no longer iconified
        // before suggestions are requested.
        shadowOf(main).clickMenuItem(R.id.nav_search);
        assertFalse(Ui.searchView(main).isIconified());

        Ui.nav(root, R.id.nav_search);
        List<String> found = Ui.suggest(Ui.searchView(main), "Tir");
        // Exactly one visible project matches the prefix, so the list holds a single entry: the
        // name, a hyphen and a number.
        assertEquals(Arrays.asList("Tirunelveli-Kayathar Wind Farm-2"), found);
        Ui.chooseSuggestion(Ui.searchView(main), 0);
        // Details load after the choice, so the code field is polled before the other fields are
        // read at once.
        Ui.waitUntil("the project's details", () -> text(root, R.id.txtProjectCode).equals("WND-TN-02"));
        assertEquals("Tirunelveli-Kayathar Wind Farm", text(root, R.id.txtProjectName));
        assertEquals("30", text(root, R.id.txtProjectCapacity));
        assertEquals("2-Acme Wind Energy", ((Spinner) root.findViewById(R.id.cmbCompanyName)).getSelectedItem());
        assertEquals("Purchase", ((Spinner) root.findViewById(R.id.cmbProjectType)).getSelectedItem());

        Ui.nav(root, R.id.nav_home);
        // The home item asks before clearing. confirm() taps the positive button, and only then
        // are the code and name fields empty.
        Ui.confirm();
        assertEquals("", text(root, R.id.txtProjectCode));
        assertEquals("", text(root, R.id.txtProjectName));

        // The nanoTime remainder, 0 to 99999, keeps the name different between runs so the later
        // search finds this run's save. For example, a remainder of 4217 gives the suffix -4217.
        String name = "Hosur Park-" + System.nanoTime() % 100000;
        Ui.type(root, R.id.txtProjectName, name);
        Ui.type(root, R.id.txtProjectCapacity, "20");
        Ui.type(root, R.id.txtProjectLandRequired, "80");
        ((Spinner) root.findViewById(R.id.cmbCompanyName)).setSelection(1);
        Ui.nav(root, R.id.nav_save);
        Ui.waitUntil("the save", () -> text(root, R.id.lblFileUploadAlert).contains("saved"));
        // After the save message appears, the code field holds the code the save produced.
        assertEquals("20001", text(root, R.id.txtProjectCode));

        Ui.nav(root, R.id.nav_search);
        found = Ui.suggest(Ui.searchView(main), "Hosur");
        // Suggestions end with a hyphen and a code, so the match is on the name plus '-'. The
        // whole list is the failure message.
        assertTrue(found.toString(), found.stream().anyMatch(s -> s.startsWith(name + "-")));
        // Typing the full name narrows the list so that position 0 is this run's project.
        Ui.suggest(Ui.searchView(main), name);
        Ui.chooseSuggestion(Ui.searchView(main), 0);
        Ui.waitUntil("its details", () -> text(root, R.id.txtProjectName).equals(name));
    }

    @Test
    public void saveWithoutANameAsksForItAndSendsNothing() {
        ProjectFragment projects = open(Ui.home());
        View root = projects.getView();
        Ui.type(root, R.id.txtProjectCapacity, "20");

        Ui.nav(root, R.id.nav_save);

        // The code field stays empty: a save without a name stops at the dialog.
        assertEquals("Input Project Name", Ui.dialogMessage());
        assertEquals("", text(root, R.id.txtProjectCode));
    }
}
