/*
 * Drives the dashboard report screen from the home screen of a project chosen by prefix. It picks
 * a report, then checks the URLs that the share and refresh items load into the WebView. It
 * fetches the refreshed URL through HttpHandler to check the page body and finds the shared mail
 * as the one new file in the outbox directory. Last, it checks that the summary opens over the
 * dashboard and that back returns to it.
 */
package com.acme.rms.Dashboard;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.acme.rms.GET.HttpHandler;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.Menu.MessageFragment;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.acme.rms.Vendors.VendorsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardWebViewTest {

    @Test
    public void refreshShowsThePickedReportOfTheChosenProjectShareMailsItAndTheSummaryOpensWithBack() throws Exception {
        MainActivity main = VendorsFragmentTest.homeWithProject("Tir");
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_kyc_reports);
        View root = screen(main).getView();
        ((Spinner) root.findViewById(R.id.cmbReportName)).setSelection(5);

        // Share before any Refresh sends the picked report.
        Ui.click(root, R.id.nav_home);
        String url = shadowOf((WebView) root.findViewById(R.id.browser)).getLastLoadedUrl();
        // Share sends the user's address as EMAIL_ID, while refresh below sends a dash.
        assertTrue(url, url.contains("API_NAME=GET_DASHBOARD_TSR_DETAILS&EMAIL_ID=asha.rao@acme.example"));

        Ui.click(root, R.id.nav_search);
        url = shadowOf((WebView) root.findViewById(R.id.browser)).getLastLoadedUrl();
        assertTrue(url, url.contains("API_NAME=GET_DASHBOARD_TSR_DETAILS&EMAIL_ID=-"));
        // A WebView loads nothing here: fetch its URL as it would.
        String page = new HttpHandler().makeServiceCall(url);
        // The body must show the report heading and an expected row and lack an excluded name, so
        // a page that ignored the chosen project fails.
        assertTrue(page, page.contains("<h3>TSR</h3>") && page.contains("<td>Murugan Pillai</td>") && !page.contains("Ramesh"));

        File outbox = new File(System.getProperty("stub.outbox"));
        // A missing outbox directory lists as null and counts as empty, so the diff below finds
        // only the file this share adds.
        Set<String> before = new HashSet<>(Arrays.asList(outbox.list() == null ? new String[0] : outbox.list()));
        Ui.click(root, R.id.nav_home);
        // Fetching the share URL is the request that writes the mail, since the WebView fetches
        // nothing.
        new HttpHandler().makeServiceCall(shadowOf((WebView) root.findViewById(R.id.browser)).getLastLoadedUrl());
        Set<String> after = new HashSet<>(Arrays.asList(outbox.list()));
        after.removeAll(before);
        assertEquals(1, after.size());
        String mail = new String(Files.readAllBytes(new File(outbox, after.iterator().next()).toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.startsWith("To: asha.rao@acme.example\nSubject: GET_DASHBOARD_TSR_DETAILS") && mail.contains("Wind lease title clear"));

        Ui.click(root, R.id.nav_banks);
        assertTrue(screen(main) instanceof MessageFragment);
        ListView summary = screen(main).getView().findViewById(R.id.ProjectSummary);
        // The summary list fills after its load, so the test waits for an adapter before pressing
        // back.
        Ui.waitUntil("the project summary", () -> summary.getAdapter() != null);
        main.onBackPressed();
        Ui.idle();
        // Back lands on the dashboard only if opening the summary kept the dashboard on the back
        // stack.
        assertTrue(screen(main) instanceof DashboardWebView);
    }

    /**
     * Read afresh on each call, since every navigation replaces the fragment in the container.
     */
    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
