/*
 * Tests the Aadhaar check screen. It loads the verification page, reloads it on refresh after the
 * user leaves it, and refuses a failing certificate. Its document item opens the chosen vendor's
 * Aadhaar upload, or warns by toast when no vendor is chosen. refusesAFailedCertificate is shared
 * with PANFragmentTest.
 */
package com.acme.rms.KYCMenu;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.acme.rms.FileUpload.AadhaarCardImageUpload;
import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.acme.rms.Vendors.VendorsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AadhaarCardFragmentTest {

    /**
     * The page the screen must load, also passed as the URL of the failing certificate.
     */
    static final String VERIFY = "https://resident.uidai.gov.in/verify";

    @Test
    public void showsTheVerifyPageReloadsItAndOpensTheChosenVendorsAadhaarUpload() {
        MainActivity main = VendorsFragmentTest.homeWithProject("Pav");
        // A vendor is chosen in the hub first and back returns home, since the document item needs
        // a chosen vendor.
        VendorsFragmentTest.chooseVendor(main, VendorsFragmentTest.openHub(main), "Ram");
        main.onBackPressed();
        Ui.idle();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_aadhaar_check);
        View page = VendorsFragmentTest.shown(main).getView();
        WebView browser = page.findViewById(R.id.browser);
        assertEquals(VERIFY, shadowOf(browser).getLastLoadedUrl());

        // The user follows a link away from it, then refreshes.
        browser.loadUrl("about:blank");
        // Refresh must reload the verification page, not the blank one loaded last.
        Ui.nav(page, R.id.nav_home);
        assertEquals(VERIFY, shadowOf(browser).getLastLoadedUrl());

        refusesAFailedCertificate(browser, VERIFY);

        Ui.nav(page, R.id.nav_document);
        assertTrue(VendorsFragmentTest.shown(main) instanceof AadhaarCardImageUpload);
    }

    @Test
    public void theDocumentItemWithNoVendorChosenAsksForOne() {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_aadhaar_check);

        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);

        assertEquals("Select Vendor Name", ShadowToast.getTextOfLatestToast());
        // Without a vendor, the screen stays on the check page instead of opening the upload.
        assertTrue(VendorsFragmentTest.shown(main) instanceof AadhaarCardFragment);
    }

    /** The page's certificate fails its checks: the user is told, taps OK, and the page is not loaded. */
    static void refusesAFailedCertificate(WebView browser, String url) {
        // The handler's shadow records whether cancel or proceed was called.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // Calls the screen's WebViewClient directly with an untrusted-certificate error that
        // carries no certificate.
        shadowOf(browser).getWebViewClient().onReceivedSslError(browser, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        Ui.idle();
        assertEquals("The site's security certificate is not trusted.", Ui.dialogMessage());
        Ui.confirm();
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }
}
