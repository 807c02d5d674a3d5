/*
 * Plays the device's part in the upload tests: a content provider that answers the app's image
 * chooser, and a runner for the upload service that the app only starts. Tests call pick, or
 * upload, failUpload or saveOutsideMediaStore, which pick, save, and then run or withhold the
 * service. path and inMediaStore are static state that pick resets and the provider reads on every
 * query. messages gathers dialog texts for screens that report in dialogs, and get fetches stored
 * image URLs for byte comparison.
 */
package com.acme.rms.FileUpload;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.acme.rms.R;
import com.acme.rms.Ui;

import net.gotev.uploadservice.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the host does for an upload here: the gallery that picks an image, and the run of the upload service. */
final class Uploads {

    /** The picked image: a PNG of the app's own art. */
    static final File IMAGE = new File("src/main/res/drawable-mdpi/ic_check_circle.png").getAbsoluteFile();

    /** The file path that the gallery's row names for the image, or null when it names none. */
    private static String path;

    /** Whether MediaStore's images list the picked image (an image another app keeps may not be). */
    private static boolean inMediaStore;

    private Uploads() {
    }

    static void pick(Activity activity, View screen) {
        // Uses the bundled PNG's real path, so the row names a file that exists.
        pick(activity, screen, IMAGE.getPath());
    }

    /**
     * The user allows reading the storage if the screen asked and taps its photo item, then the
     * gallery answers the screen's image chooser with the image, as a content Uri whose row names
     * the file path given.
     */
    static void pick(Activity activity, View screen, String filePath) {
        // Reset on every pick, so an earlier test's null path or unlisted image does not carry
        // over.
        path = filePath;
        inMediaStore = true;
        // A pending storage request is granted and its result delivered, so the screen goes on to
        // the chooser; with none the step is skipped.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Ui.nav(screen, R.id.nav_document);
        // The same provider serves the gallery authority and MediaStore's, so both the document
        // lookup and the MediaStore query reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "com.acme.rms.test.gallery");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult chooser;
        // Skips other started activities until the chooser, and fails the assertion if none was
        // started.
        do {
            chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("an image chooser", chooser);
        } while (!Intent.ACTION_CHOOSER.equals(chooser.intent.getAction()));
        // The last segment is the percent-encoded form of the row's document id image:7.
        Uri image = Uri.parse("content://com.acme.rms.test.gallery/document/image%3A7");
        // Opening the content Uri streams the real PNG, so a screen that reads the bytes gets the
        // file itself.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(image, () -> {
            try {
                return new FileInputStream(IMAGE);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        Intent picked = new Intent().setData(image);
        // Delivers the pick as the chooser's OK result, then idles so the screen handles it.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        Ui.idle();
    }

    /** Picks an image from an app whose images MediaStore does not list, and saves: no upload starts. */
    static void saveOutsideMediaStore(Activity activity, View screen) {
        pick(activity, screen);
        // Unlisting after the pick keeps the preview set, while the save's MediaStore query finds
        // no row.
        inMediaStore = false;
        Ui.nav(screen, R.id.nav_save);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** The messages of the dialogs on screen, the app's OK dialogs and the upload's progress dialog alike. */
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog no longer showing, or without the standard message view, adds null, so the
            // list stays as long as getShownDialogs.
            TextView message = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            messages.add(message == null ? null : message.getText().toString());
        }
        return messages;
    }

    /** Runs the upload service that the screen started, as Android would. */
    static void runUploadService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the upload service was started", started);
        // Builds the service with the started intent and runs one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
    }

    /** Picks the image, saves, and waits until the screen says the upload is done. */
    static void upload(Activity activity, View screen) {
        pick(activity, screen);
        Ui.nav(screen, R.id.nav_save);
        runUploadService();
        TextView alert = screen.findViewById(R.id.lblFileUploadAlert);
        Ui.waitUntil("the upload", () -> alert.getText().toString().equals("Selected File Uploaded"));
    }

    /** Picks the image and saves while the back end is down: the screen says the upload failed and closes its progress dialog. */
    static void failUpload(Activity activity, View screen) {
        pick(activity, screen);
        Ui.nav(screen, R.id.nav_save);
        TextView alert = screen.findViewById(R.id.lblFileUploadAlert);
        // The down switch covers only the service run and is cleared in finally, so a failed wait
        // cannot leave later tests with the back end down.
        System.setProperty("stub.down", "true");
        try {
            runUploadService();
            Ui.waitUntil("the upload's failure", () -> alert.getText().toString().equals("Selected File Not Uploaded"));
        } finally {
            System.clearProperty("stub.down");
        }
        // After the failure, no progress dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** The body of a GET of the URL. */
    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The rows of the gallery's documents and of MediaStore's images: one, the image's, whatever is asked (none of MediaStore's for an image it does not list). */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"document_id", MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE});
            // An unlisted image leaves MediaStore queries empty, while gallery queries always get
            // the row, with whatever path pick set, even null.
            if (inMediaStore || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
                cursor.addRow(new Object[]{"image:7", path, IMAGE.getName(), IMAGE.length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports PNG, matching IMAGE.
            return "image/png";
        }

        /**
         * Writes are ignored: insert returns null, and delete and update change no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
