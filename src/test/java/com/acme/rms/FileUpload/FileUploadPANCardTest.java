/*
 * Covers the PAN card upload screen opened from the home screen's PAN check page. A picked image
 * shows in the preview and uploads, a failing back end or a file outside MediaStore is reported,
 * and saving with no image asks for one. Each test reaches the screen through open, which returns
 * the view of the fragment shown after the document item.
 */
package com.acme.rms.FileUpload;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;
import com.acme.rms.Vendors.VendorsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FileUploadPANCardTest {

    /** From the home screen: the PAN check page's document item opens the upload. */
    private static View open(MainActivity main) {
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_pan_check);
        Ui.nav(VendorsFragmentTest.shown(main).getView(), R.id.nav_document);
        return VendorsFragmentTest.shown(main).getView();
    }

    @Test
    public void uploadsThePickedImageAndSaysSo() {
        MainActivity main = Ui.home();
        View upload = open(main);
        TextView alert = upload.findViewById(R.id.lblFileUploadAlert);

        Uploads.pick(main, upload);
        assertNotNull(((ImageView) upload.findViewById(R.id.imageView)).getDrawable());
        Ui.nav(upload, R.id.nav_save);
        // The screen only starts the upload service; running it here is what delivers the result
        // to the alert.
        Uploads.runUploadService();

        // Waiting for any text first means a wrong message fails on the equality below rather than
        // as a timeout.
        Ui.waitUntil("the upload", () -> alert.length() > 0);
        assertEquals("Selected File Uploaded", alert.getText().toString());
    }

    @Test
    public void anUploadThatFailsOrCannotStartSaysSo() {
        MainActivity main = Ui.home();
        View upload = open(main);
        Uploads.failUpload(main, upload);

        Uploads.saveOutsideMediaStore(main, upload);
        assertEquals("Please specify a file path!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithNoImageAsksForOne() {
        MainActivity main = Ui.home();
        View upload = open(main);

        Ui.nav(upload, R.id.nav_save);

        assertEquals("Select Image to Upload", ((TextView) upload.findViewById(R.id.lblFileUploadAlert)).getText().toString());
    }
}
