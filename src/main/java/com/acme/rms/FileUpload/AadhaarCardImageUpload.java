/*
 * Lets the user pick an image and upload it for the current vendor, driven by the bottom
 * navigation. The document item opens a picker, and onActivityResult previews the picked image and
 * keeps its Uri in filePath. The save item starts a multipart upload and a progress dialog.
 * uploadReceiver, registered only between onResume and onPause, passes that upload's events back
 * to the Delegate methods here, which move the dialog, set the alert text and close the dialog.
 * filePath, dialog and uploadReceiver are the state these steps share, so save only uploads after
 * an image has been picked.
 */
package com.acme.rms.FileUpload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import java.io.IOException;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;

/**
 * Uploads the chosen vendor's Aadhaar card image: pick an image, save uploads it with the vendor's
 * CONTACT_ID and CONTENT_TYPE=AADHAAR, and the screen reports the result and stores the new URL.
 */
public class AadhaarCardImageUpload extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, SingleUploadBroadcastReceiver.Delegate {
    /**
     * Log tag for the picker and completion failures logged below.
     */
    private static final String TAG = "AndroidUploadService";
    /**
     * Request code sent with the picker intent and matched in onActivityResult to recognise its
     * answer.
     */
    private int PICK_IMAGE_REQUEST = 1;

    private BottomNavigationView mBtmView;
    private ImageView imageView;
    private TextView lblAlert;
    /**
     * Null until a picked image decodes; save checks it to decide between prompting and uploading.
     */
    private Uri filePath;
    /**
     * Created anew for each upload and used by every upload callback below.
     */
    ProgressDialog dialog;

    /**
     * One receiver for the fragment's life; upload_file_multipart sets its delegate and upload id
     * before each upload.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();

    @Override
    public void onResume() {
        super.onResume();
        // Events reach this screen only while it is registered, so an upload that ends while the
        // screen is paused is not reported here.
        uploadReceiver.register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never registered twice.
        uploadReceiver.unregister(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imageupload_aadhaar, container, false);

        mBtmView = view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the document item as the selected one and gives it the add-photo icon.
        mBtmView.getMenu().findItem(R.id.nav_document).setChecked(true);
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_add_a_photo_white_24dp);

        imageView = view.findViewById(R.id.imageView);
        lblAlert = view.findViewById(R.id.lblFileUploadAlert);
        return view;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_document:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser's answer comes back to onActivityResult under PICK_IMAGE_REQUEST.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                break;
            case R.id.nav_save:
                // Without a picked image, save only asks for one and sends nothing.
                if (filePath == null) {
                    lblAlert.setText("Select Image to Upload");
                } else {
                    upload_file_multipart();
                }
                break;
            case R.id.nav_banks:
                // Pops this screen off the back stack, returning to the screen that opened it.
                getFragmentManager().popBackStack();
                break;
        }
        // Returning true for every item, handled or not, lets the view mark it as selected.
        return true;
    }

    public void upload_file_multipart() {
        try {
            // A new id for each upload; the receiver passes on only events carrying this id, so
            // events of an earlier upload are ignored.
            String uploadId = UUID.randomUUID().toString();
            // The query is joined from the session's customer id and phone number as they are,
            // with no encoding.
            String UPLOAD_URL = "https://api.rms.example/api/FileUploading/AadhaarCardUpload?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&CONTACT_ID="
                    + SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()) + "&CONTENT_TYPE=AADHAAR&CREATED_BY="
                    + SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext());

            // Delegate and id are set before the upload starts, so its first event already
            // matches.
            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(uploadId);

            // The picked file goes in the multipart field "url", and a failed upload is retried up
            // to 2 times.
            new MultipartUploadRequest(getActivity(), uploadId, UPLOAD_URL)
                    .addFileToUpload(filePath.toString(), "url")
                    .setMaxRetries(2)
                    .startUpload();

            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("Uploading photo, please wait.");
            // Max 100 matches the percent that onProgress receives.
            dialog.setMax(100);
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or starting the request is shown in an OK dialog, and
            // then no progress dialog appears.
            GlobalDialog.showOKDialog(getActivity(), e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer from this picker that carries a Uri is used; a cancelled pick
        // keeps the previous image and path.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // The bitmap is decoded before filePath changes, so an image that fails to decode
                // leaves the earlier pick in place and only logs the error.
                imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData()));
                filePath = data.getData();
                lblAlert.setText("");
            } catch (IOException e) {
                Log.e(TAG, "onActivityResult: " + e.getMessage());
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        // Receives the percent from SingleUploadBroadcastReceiver.onProgress, in the 0–100 range
        // set on the dialog.
        dialog.setProgress(progress);
    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
    }

    @Override
    public void onError(Exception exception) {
        // A failed upload gets the same text as a completed upload whose code is not 200.
        lblAlert.setText("Selected File Not Uploaded");
        dialog.dismiss();
    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        // Only HTTP 200 counts as uploaded; for example, a 500 shows "Selected File Not Uploaded"
        // and stores nothing.
        lblAlert.setText(serverResponseCode == 200 ? "Selected File Uploaded" : "Selected File Not Uploaded");
        if (serverResponseCode == 200) {
            // The answer is the new image's URL: the vendor's stored Aadhaar record takes it, as the
            // PAN and Voter ID uploaders do, so the form's next save sends it.
            try {
                SessionCustomerDetailsJSON CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
                // The stored details are read under the key "AADHAAR" and parsed as an array of
                // records.
                JSONArray records = new JSONArray(CustomerDetailsJson.getCustomerDetailsJson().get("AADHAAR"));
                // The whole response body, decoded as UTF-8, is taken as the URL.
                String url = new String(serverResponseBody, "UTF-8");
                for (int i = 0; i < records.length(); i++) {
                    // Every record in the array gets the same URL.
                    records.getJSONObject(i).put("IMAGE_URL", url);
                }
                // The updated array is written back in place of the stored one.
                CustomerDetailsJson.CreateVendorAadhaarJson(records.toString());
            } catch (Exception e) {
                // A failure here is only logged; the label still says the file was uploaded.
                Log.e(TAG, "onCompleted: " + e.getMessage());
            }
        }
        // The dialog closes on every completion, whether the code is 200 or not.
        dialog.dismiss();
    }

    @Override
    public void onCancelled() {
        dialog.dismiss();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
