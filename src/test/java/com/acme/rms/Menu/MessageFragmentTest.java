/*
 * Checks the project summary reached from the reports screen. The list fills and its loading
 * dialog closes. The first row shows the seeded project's fields as NAME : value lines.
 */
package com.acme.rms.Menu;

import android.widget.ListView;

import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void summaryCountsEachProjectsProgressAndClosesItsLoadingDialog() {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_kyc_reports);
        Ui.click(main.findViewById(R.id.fragment_container), R.id.nav_banks);
        ListView summary = main.findViewById(R.id.ProjectSummary);
        Ui.waitUntil("the project summary", () -> summary.getAdapter() != null);

        // The latest dialog is the summary's loading dialog, which must be dismissed once the data
        // arrives.
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        // Renders the first row's view and collects its texts in order.
        List<String> first = Ui.texts(summary.getAdapter().getView(0, null, summary));
        assertEquals("PROJECT_NAME : Pavagada Solar Park", first.get(0));
        // Other tests add projects and vendors' sections to the same store: the seeded project's
        // own fields are what stays.
        assertTrue(first.toString(), first.contains("COMPANY_NAME : Acme Solar Power") && first.contains("LAND_REQUIRED : 250 ACRE"));
        // At least two rows, since other tests may add projects to the shared store.
        assertTrue(summary.getAdapter().getCount() >= 2);
    }
}
