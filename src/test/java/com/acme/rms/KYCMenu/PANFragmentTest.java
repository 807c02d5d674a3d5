/*
 * Checks the PAN check screen: it loads the PAN verification page and reloads it on refresh after
 * the user leaves. It refuses a failing certificate through the Aadhaar test's shared check, and
 * its document item opens the PAN card upload.
 */
package com.acme.rms.KYCMenu;

import android.view.View;
import android.webkit.WebView;

import com.acme.rms.FileUpload.FileUploadPANCard;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.acme.rms.Vendors.VendorsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PANFragmentTest {

    @Test
    public void showsThePanPageReloadsItAndOpensThePanCardUpload() {
        String page = "https://www1.incometaxindiaefiling.gov.in/e-FilingGS/Services/VerifyYourPanDeatils.html";
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_pan_check);
        View screen = VendorsFragmentTest.shown(main).getView();
        WebView browser = screen.findViewById(R.id.browser);
        assertEquals(page, shadowOf(browser).getLastLoadedUrl());

        // The user follows a link away from it, then refreshes.
        browser.loadUrl("about:blank");
        Ui.nav(screen, R.id.nav_home);
        // Refresh must return to the fixed page, not the blank one loaded just before.
        assertEquals(page, shadowOf(browser).getLastLoadedUrl());

        AadhaarCardFragmentTest.refusesAFailedCertificate(browser, page);

        Ui.nav(screen, R.id.nav_document);
        // Unlike the Aadhaar screen, no vendor is chosen first; the document item opens the upload
        // directly.
        assertTrue(VendorsFragmentTest.shown(main) instanceof FileUploadPANCard);
    }
}
