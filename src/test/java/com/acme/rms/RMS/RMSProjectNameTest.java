/*
 * Tests the RMS project screen's search box and supplies withProject(), which every other RMS test
 * starts from. withProject() opens the menu and the project screen, asks for suggestions, chooses
 * the first one and goes back to the menu. suggest() finds the first SearchView under the decor
 * view, types into its text box and reads the CUSTOMER_NAME column of the suggestion cursor. The
 * tests check which projects the signed-in user may see and that the chosen one carries over to
 * other screens.
 */
package com.acme.rms.RMS;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.acme.rms.RMS.RMSProcessTest.shown;
import static com.acme.rms.RMS.RMSProcessTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RMSProjectNameTest {

    /**
     * Depth-first search that returns the first SearchView met, or null when the tree holds none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the action bar's search box and returns the suggestions it offers. */
    static List<String> suggest(MainActivity main, String text) {
        SearchView search = searchView(main.getWindow().getDecorView());
        ((AutoCompleteTextView) search.findViewById(R.id.search_src_text)).setText(text);
        // Unlike Ui.suggest, the cursor is read after a single idle without retrying, so an empty
        // list can come back.
        Ui.idle();
        Cursor cursor = search.getSuggestionsAdapter().getCursor();
        List<String> out = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // The column is named CUSTOMER_NAME even for projects. Each value is the name, a
            // hyphen and the code, for example Network Support-11.
            out.add(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
        }
        return out;
    }

    /** Taps the first suggestion the search box offers. */
    static void choose(MainActivity main) {
        AutoCompleteTextView text = searchView(main.getWindow().getDecorView()).findViewById(R.id.search_src_text);
        // Calling the box's item listener with position 0 acts as a tap on the first suggestion;
        // no views are passed.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Ui.idle();
    }

    /** From the app's start, chooses the seeded RMS project "Network Support" (code 11); back on the RMS menu. */
    static MainActivity withProject() {
        MainActivity main = RMSProcessTest.openRms();
        tap(main, R.id.btn_vendor_project);
        // The prefix must leave the wanted project first, because choose() always takes position
        // 0.
        suggest(main, "Network");
        choose(main);
        main.onBackPressed();
        Ui.idle();
        return main;
    }

    private static String text(Fragment screen, int id) {
        return ((EditText) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void refreshListsTheProjectsAndTheChosenOneShowsOnTheOtherScreens() {
        MainActivity main = RMSProcessTest.openRms();
        Fragment screen = tap(main, R.id.btn_vendor_project);
        tap(main, R.id.nav_search);

        // Lower-case input still finds capitalised names, and only projects with the user's codes,
        // 0 and 11, are listed.
        assertEquals(List.of("Central Returns-0"), suggest(main, "c"));
        assertEquals("a project outside the user's codes (0, 11)", List.of(), suggest(main, "Leg"));
        assertEquals(List.of("Network Support-11"), suggest(main, "net"));
        choose(main);
        assertEquals("Network Support", text(screen, R.id.txtProjectName));
        assertEquals("11", text(screen, R.id.txtProjectCode));

        main.onBackPressed();
        Ui.idle();
        Fragment customers = tap(main, R.id.btn_vendor_customer_master);
        // The customer master screen shows the project chosen on the project screen.
        assertEquals("Network Support", text(customers, R.id.txtProjectName));
    }

    @Test
    public void theFirstVisitFetchesTheProjectsWithoutRefresh() {
        MainActivity main = RMSProcessTest.openRms();
        tap(main, R.id.btn_vendor_project);

        // There is no refresh tap here, so the list must already be fetched when the screen opens.
        assertTrue(suggest(main, "Cen").contains("Central Returns-0"));
    }
}
