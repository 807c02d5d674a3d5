/*
 * Opens the dashboard with a chosen project and, for each of three list cards, checks three
 * things. Search must show several rows; tapping a row and searching again must narrow the list to
 * that row's key; and the home item must share the result. Sharing is proven by listing the
 * directory named by the stub.outbox system property before and after, then reading the single new
 * file.
 */
package com.acme.rms.RMS;

import android.widget.GridView;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.acme.rms.RMS.RMAProcessTest.column;
import static com.acme.rms.RMS.RMAProcessTest.tapRow;
import static com.acme.rms.RMS.RMSProcessTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RMSDashboardTest {

    private static Set<File> outbox() {
        File[] files = new File(System.getProperty("stub.outbox")).listFiles();
        // listFiles() returns null when the directory is missing, and that is treated as an empty
        // outbox.
        return files == null ? new HashSet<>() : new HashSet<>(Arrays.asList(files));
    }

    @Test
    public void eachListLoadsFiltersByTheNumberBoxAndShares() throws Exception {
        MainActivity main = RMSProjectNameTest.withProject();
        tap(main, R.id.btn_rms_dashboard);
        int[] cards = {R.id.btn_vendor_rma_details, R.id.btn_vendor_rsc_approval, R.id.btn_vendor_fr};
        int[] keys = {R.id.RMA_NUMBER, R.id.CUSTOMER_NAME, R.id.PART_NUMBER};
        String[] picks = {"RMA1002", "Metro Cables", "SW3328TP"};
        for (int i = 0; i < cards.length; i++) {
            // The three arrays are index-aligned: a card, the row field that is its key, and a
            // value one of its rows must hold.
            GridView grid = tap(main, cards[i]).getView().findViewById(R.id.RMADetails);
            tap(main, R.id.nav_search);
            List<String> all = column(grid, keys[i]);
            assertTrue(all.toString(), all.size() > 1 && all.contains(picks[i]));

            // The tapped row fills the number box, and the second search filters by it.
            tapRow(grid, all.indexOf(picks[i]));
            tap(main, R.id.nav_search);
            assertEquals(Collections.singletonList(picks[i]), column(grid, keys[i]));

            Set<File> before = outbox();
            tap(main, R.id.nav_home);
            assertEquals("Success", Ui.dialogMessage());
            Set<File> sent = outbox();
            // Removing the earlier files leaves only what this share wrote, and exactly one new
            // file is expected.
            sent.removeAll(before);
            assertEquals(1, sent.size());
            String mail = new String(Files.readAllBytes(sent.iterator().next().toPath()), StandardCharsets.UTF_8);
            // The mail must open with a To: line for the signed-in user and mention the picked
            // value.
            assertTrue(mail, mail.startsWith("To: asha.rao@acme.example\n") && mail.contains(picks[i]));

            // Back must return to the dashboard so that the next card is tapped from it.
            main.onBackPressed();
            Ui.idle();
            assertTrue(RMSProcessTest.shown(main) instanceof RMSDashboard);
        }
    }
}
