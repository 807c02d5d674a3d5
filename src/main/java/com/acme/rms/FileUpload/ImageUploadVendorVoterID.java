/*
 * Shows a voter ID form with an image, lets the user pick a gallery picture, uploads it as a
 * multipart request through the upload service, and on success stores the form fields and returned
 * image URL as a JSON array in session storage. When the create-view step finds the new-vendor
 * flag equal to "GET", AsyncGetVoterIDImageDetails fills the form from the stored voter JSON and
 * ImageLoadTask downloads the saved image. Upload progress and results come back through
 * SingleUploadBroadcastReceiver delegate callbacks, which update the shared progress dialog and
 * alert label. The receiver is registered in onResume and unregistered in onPause. The dialog
 * those callbacks use is created only by the save action.
 */
package com.acme.rms.FileUpload;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.acme.rms.Function.DatePickerFragment;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.Profile.SessionVendorKey;
import com.acme.rms.R;
import com.acme.rms.Vendors.VendorVoterID;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Acts as the bottom navigation listener, as a click listener whose handler has no cases, and as
 * the delegate of the upload receiver that reports progress, errors and completion.
 */
public class ImageUploadVendorVoterID extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, SingleUploadBroadcastReceiver.Delegate{
    private BottomNavigationView mBtmView;
    private int mMenuId;

    /**
     * Request code for the date picker's target-fragment result; onActivityResult tells it apart
     * from PICK_IMAGE_REQUEST (1), so the two values must stay different.
     */
    public static final int REQUEST_CODE = 11;


    public String CONTACT_ID=null;
    SearchView searchView = null;

    private TextView VendorHeaderCaption;
    private TextView lblAlert;
    private ImageView VendorHeaderIcon;

    private EditText ProjectName;
    private EditText dateOfBirthET;
    private EditText EPCNumber;
    private EditText FullName;
    private EditText VoterFatherName;
    private EditText VoterConstituent;

    /**
     * Last date string returned by the date picker; it is also copied into the date of birth
     * field.
     */
    private String selectedDate;

    /**
     * Upload progress dialog, created only in the save branch of onNavigationItemSelected;
     * onProgress, onError and onCompleted all call into it.
     */
    ProgressDialog dialog;


    /**
     * Becomes true only after a gallery bitmap is decoded and shown in onActivityResult; the save
     * guard refuses to upload while it is false, even if a downloaded image is displayed.
     */
    private boolean IsSelected;
    //Image request code
    private int PICK_IMAGE_REQUEST = 1;

    //storage permission code
    private static final int STORAGE_PERMISSION_CODE = 123;

    /**
     * Content Uri of the picked image; getPath turns it into a file path when the upload starts.
     */
    private Uri filePath;

    private ImageView imageView;

    //Bitmap to get image from gallery
    private Bitmap bitmap;

    private String jsonStr;

    SessionProjectName sessionProjectName;

    /**
     * Image URL and approval flag of the last element read from the stored voter JSON;
     * G_IS_APPROVED stays null when no details were loaded.
     */
    private String G_IMAGE_URL;
    private String G_IS_APPROVED;

    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionIsNewVendor IsNewVendorsession;

    /**
     * Value of the "GET" key from the new-vendor session; after trimming, "GET" triggers the
     * prefill task.
     */
    private String IS_NEW_VENDOR;
    /**
     * Raw JSON array string stored under "VOTERS"; the prefill task parses it and onCompleted
     * replaces it with a new one-element array.
     */
    private String KEY_VOTER_DETAILS_JSON;
    /**
     * Response body of the latest upload completion, read as the uploaded image's URL; it is
     * preferred over G_IMAGE_URL when the image is reloaded and is saved as IMAGE_URL.
     */
    private String G_VOTER_IMAGE_URL;

    private static final String TAG = "AndroidUploadService";


    /**
     * One receiver for the fragment's lifetime; upload_file_multipart gives it this fragment as
     * delegate and the new upload id before each upload starts.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =
            new SingleUploadBroadcastReceiver();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    //standard android fragment lifecycle methods
    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the receiver is attached only between resume and
        // pause.
        uploadReceiver.register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        uploadReceiver.unregister(getActivity());
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.imageupload_vendor_voters, container, false);

        mBtmView = view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Keeps the document item checked at start and gives three items new icons and titles:
        // document picks a photo, home becomes Delete, search becomes Refresh.
        mBtmView.getMenu().findItem(R.id.nav_document).setChecked(true);

        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_add_a_photo_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_delete_forever_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Delete");
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        imageView = view.findViewById(R.id.imageView);

        VendorHeaderIcon = (ImageView) view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) view.findViewById(R.id.lblVendorHeaderCaption);
        lblAlert = (TextView) view.findViewById(R.id.lblFileUploadAlert);

        dateOfBirthET = (EditText) view.findViewById(R.id.txtDOB);

        ProjectName= (EditText)view.findViewById(R.id.txtProjectName);

        EPCNumber = (EditText)view.findViewById(R.id.txtEPCNumber);
        FullName= (EditText)view.findViewById(R.id.txtFullName);
        VoterFatherName = (EditText)view.findViewById(R.id.txtVoterFatherName);
        VoterConstituent = (EditText)view.findViewById(R.id.txtVoterConstituent);


        // The cast means the host must be an AppCompatActivity; the manager is final so the date
        // field's click listener can use it.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();


        dateOfBirthET.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AppCompatDialogFragment datePicker = new DatePickerFragment();
                // The target fragment and REQUEST_CODE route the picker's result to
                // onActivityResult, which reads a "selectedDate" extra for that code.
                datePicker.setTargetFragment(ImageUploadVendorVoterID.this, REQUEST_CODE); // set the request code
                datePicker.show(fm, "datePicker");
            }
        });


        // Fills the project field from the "PROJECT_NAME" entry of the project-name session.
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());

        HashMap<String, String> project = sessionProjectName.getProjectName();

        String PROJECT_NAME= project.get("PROJECT_NAME");

        ProjectName.setText(PROJECT_NAME);

        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> CustomerDetailsJsonItem = CustomerDetailsJson.getCustomerDetailsJson();
        // Read before the prefill task starts, because that task parses this field in its
        // onPostExecute.
        KEY_VOTER_DETAILS_JSON = CustomerDetailsJsonItem.get("VOTERS");
        Log.e("Constraints", "GET_CUSTOMER_LAND_DETAILS_JSON :" + KEY_VOTER_DETAILS_JSON);

        // A failure while reading the new-vendor session is only logged; IS_NEW_VENDOR then keeps
        // its previous value.
        try {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> PrefIsNewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = PrefIsNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
        }catch (Exception ex)
        {
            Log.e("Constraints", "IS_NEW_VENDOR" + ex.getMessage());
        }

        // For "GET" the prefill task starts and the header first shows the approved look
        // (colorImageVendor with a check icon); the task may repaint it from IS_APPROVED. Any
        // other value shows the not-completed look with lostColor and an error icon.
        if (IS_NEW_VENDOR.trim().equals("GET")) {
            new ImageUploadVendorVoterID.AsyncGetVoterIDImageDetails().execute();

            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

        }else
        {
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

        }


        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Remembers the last selected item id.
        mMenuId = item.getItemId();

        // Single selection done by hand: the loop checks the tapped item and unchecks every other
        // item in the menu.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }

        // Save guards, checked in order: an empty customer id (after trimming, so "  " counts as
        // empty) asks for vendor details, then an unset IsSelected asks for an image. Either one
        // returns before the switch, so no upload starts.
        if (item.getItemId() == R.id.nav_save) {
            if(SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()).trim().equals(""))
            {
                lblAlert.setText("Select Vendor Name Details"); return true;
            }
           else if (IsSelected == false) {
                lblAlert.setText("Select Image to Upload");
                return true;
            }
        }

        switch (item.getItemId()) {

            // Replaces the fragment container with the VendorVoterID screen.
            case R.id.nav_banks:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new VendorVoterID());
                transaction.commit();
                break;

            case R.id.nav_document:
                showFileChooser();
                break;


            case R.id.nav_save:

                // hasImage tests what the ImageView shows now. The upload starts first and the
                // progress dialog is built afterwards; the receiver callbacks then drive this
                // dialog, which has a range of 0 to 100.
                if (hasImage(imageView)) {
                   upload_file_multipart();
                    dialog = new ProgressDialog(getActivity());
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMessage("Uploading photo, please wait.");
                    dialog.setMax(100);
                    dialog.setCancelable(true);
                    dialog.show();

                }
                else {
                    GlobalDialog.showOKDialog(getActivity(), "Select Image to Upload");
                }

                break;

            // The Delete item only asks for confirmation: Yes replaces the container with
            // ChatFragment and No closes the dialog.
            case R.id.nav_home:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, new ChatFragment());
                        fragmentTransaction.commit();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
                break;
        }

        // Returns true for every item, which shows it as the selected item.
        return true;
    }



    @Override
    public void onProgress(int progress) {

        // The value goes straight to the dialog, whose maximum is 100.
        Log.d("PROGRESS", "progress = " + progress);

        dialog.setProgress(progress);
    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
        // Percent from byte counts, for example 512000 of 2048000 gives 25.0 and then 25 after the
        // cast. With totalBytes 0 the double division gives NaN (cast to 0) or Infinity (cast to
        // Integer.MAX_VALUE).
        double percentage = (double) uploadedBytes / (double) totalBytes * 100;

        Log.i("progress", String.valueOf(percentage));

        dialog.setProgress((int) percentage);

    }

    @Override
    public void onError(Exception exception) {
        // Any upload error shows the failure text on the alert label and closes the progress
        // dialog.
        lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
        lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        lblAlert.setText("Selected File Not Uploaded");
        dialog.dismiss();
    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        try {
            // The body is decoded for every status code, not only 200. UTF-8 is always supported,
            // so the catch branch should not run in practice.
            G_VOTER_IMAGE_URL = new String(serverResponseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Constraints", "response" + e.getMessage());
            dialog.dismiss();
        }

        // Only 200 counts as success; 500 and any other code get the same failure message.
        if (serverResponseCode == 200) {
            lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.wonColor, getActivity().getTheme()));
            lblAlert.setText("Selected File Uploaded");
        } else if (serverResponseCode == 500) {
            lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
            lblAlert.setText("Selected File Not Uploaded");

        } else {
            lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
            lblAlert.setText("Selected File Not Uploaded");
        }

        // On success a one-object JSON array is built from the current form fields, the session
        // customer id and phone number, the approval flag and the returned URL. It replaces the
        // stored voter JSON in the same array shape the prefill task parses, for example
        // [{"CONTACT_ID":"…","IMAGE_URL":"…"}].
        if (serverResponseCode == 200) {
            try {

                JSONObject jSONObject = new JSONObject();

                jSONObject.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                jSONObject.put("FULL_NAME", FullName.getText().toString());
                jSONObject.put("FATHER_NAME", VoterFatherName.getText().toString());
                jSONObject.put("DATE_OF_BIRTH", dateOfBirthET.getText().toString());
                jSONObject.put("EPC_NUMBER", EPCNumber.getText().toString());
                jSONObject.put("CONSTITUENT_ASSEMBLY", VoterConstituent.getText().toString());
                jSONObject.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // If details were never loaded, the record is stored as not approved.
                jSONObject.put("IS_APPROVED", G_IS_APPROVED == null ? "0" : G_IS_APPROVED);
                jSONObject.put("IMAGE_URL", G_VOTER_IMAGE_URL);

                String IMAGE_DETAILS_JSON = "[" + jSONObject.toString() + "]";
                CustomerDetailsJson.CreateVendorVoterIDJson(IMAGE_DETAILS_JSON);

            }catch (Exception Ex)
            {
                dialog.dismiss();
            }

        }

       // The dialog is closed on every completion, whatever the status code.
       dialog.dismiss();
    }

    @Override
    public void onCancelled() {

    }


    /**
     * For search intents the query is read but not used; the search view only loses focus when one
     * has been set.
     */
    @Override
    public void onNewIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
            if (searchView != null) {
                searchView.clearFocus();
            }
        }
    }


    /**
     * True when a drawable is present; for a BitmapDrawable it also needs a non-null bitmap, while
     * any other drawable type counts as an image.
     */
    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }



    //This is the method uploading the image to the server
    public void upload_file_multipart() {
        try {
            String path = getPath(filePath);//Uri from activity result

            String uploadId = UUID.randomUUID().toString();
            String UPLOAD_URL = "https://api.rms.example/api/FileUploading/AadhaarCardUpload?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&CONTACT_ID="
                    + SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()) + "&CONTENT_TYPE=VOTER&CREATED_BY="+ SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext());

            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(uploadId);
            // credentials are masked before logging
            Log.e(TAG, "A_CARD_UPLOAD_URL :" + UPLOAD_URL.replaceAll("(Account|Token)=[^&]*", "$1=***"));

            new MultipartUploadRequest(getActivity(), uploadId, UPLOAD_URL)
                    .addFileToUpload(path, "url") //Adding file
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload
        } catch (Exception e) {
            GlobalDialog.showOKDialog(getActivity(), e.getMessage());
        }

    }

    //method to show file chooser
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    //handling the image chooser activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult :" + data);
        // The two request codes are checked separately, so a date result and an image result each
        // update only their own field.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedDate = data.getStringExtra("selectedDate");
            dateOfBirthET.setText(selectedDate);
        }
        // Stores the Uri, decodes the full bitmap and shows it, then sets IsSelected and clears
        // the alert. When decoding throws IOException, the trace is printed and IsSelected keeps
        // its earlier value.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
                IsSelected = true;
                lblAlert.setText("");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //method to get the file path from uri
    public String getPath(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        // The id is looked up in external MediaStore images to get the DATA file path. The first
        // query must return a row for getString to succeed; with no row in the second, no path is
        // returned.
        cursor = getActivity().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
        cursor.close();
        Log.e(TAG, "path :" + path);
        return path;
    }

    //Requesting permission
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }


    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads a URL on a background thread and decodes it into a bitmap, then sets the result on
     * the given ImageView on the main thread. The prefill task uses it with the saved or last
     * uploaded image URL.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }


        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL urlConnection = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlConnection
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream gives null when the bytes are not an image it can decode, and any
                // exception above also gives null.
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Constraints", "ImageLoadTask: "+e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                super.onPostExecute(result);
                // A null result clears the ImageView, so a failed download removes the image it
                // showed before.
                imageView.setImageBitmap(result);
            }catch (Exception ex)
            {
                ex.printStackTrace();
                Log.e("Constraints", "ImageLoadTask: "+ex.getMessage());
            }
        }
    }

    /**
     * doInBackground does nothing, so all parsing and view updates run in onPostExecute on the
     * main thread, with a non-cancelable loading dialog shown in between.
     */
    private class AsyncGetVoterIDImageDetails extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed, so getActivity must be available at that point;
         * onCreateView creates the task after the fragment's views exist.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // Each array element overwrites the form, so the last element wins. getString throws
            // JSONException for a missing key, which skips the remaining elements and goes to the
            // catch below.
            String jsonStr = KEY_VOTER_DETAILS_JSON;
            Log.e("Constraints", "KEY_AADHAAR_CARD_JSON: " + KEY_VOTER_DETAILS_JSON);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        String G_FULL_NAME=jsonobject.getString("FULL_NAME");
                        String G_FATHER_NAME=jsonobject.getString("FATHER_NAME");
                        String G_DATE_OF_BIRTH=jsonobject.getString("DATE_OF_BIRTH");
                        String G_EPC_NUMBER=jsonobject.getString("EPC_NUMBER");
                        String G_CONSTITUENT_ASSEMBLY=jsonobject.getString("CONSTITUENT_ASSEMBLY");
                        G_IS_APPROVED=jsonobject.getString("IS_APPROVED");
                        G_IMAGE_URL=jsonobject.getString("IMAGE_URL");


                        dateOfBirthET.setText(G_DATE_OF_BIRTH);
                        EPCNumber.setText(G_EPC_NUMBER);
                        FullName.setText(G_FULL_NAME);
                        VoterFatherName.setText(G_FATHER_NAME);
                        VoterConstituent.setText(G_CONSTITUENT_ASSEMBLY);


                        // Name, father name and date of birth are then replaced with the vendor
                        // session values, for example a first and last name joined by one space.
                        // The EPC number and constituency keep the JSON values.
                        FullName.setText(SessionVendorKey.GET_FIRST_NAME(getActivity().getApplicationContext()) +" "+ SessionVendorKey.GET_LAST_NAME(getActivity().getApplicationContext()));
                        VoterFatherName.setText(SessionVendorKey.GET_FATHER_NAME(getActivity().getApplicationContext()));
                        dateOfBirthET.setText(SessionVendorKey.GET_DATE_OF_BIRTH(getActivity().getApplicationContext()));

                        // The URL from an upload completed in this fragment takes priority;
                        // otherwise the stored IMAGE_URL is loaded only when it is not empty.
                        if(G_VOTER_IMAGE_URL==null)
                        {
                            if(!G_IMAGE_URL.equals("")) {
                                new ImageUploadVendorVoterID.ImageLoadTask(G_IMAGE_URL, imageView).execute();
                            }
                        }else
                        {
                                new ImageUploadVendorVoterID.ImageLoadTask(G_VOTER_IMAGE_URL, imageView).execute();
                        }

                        // After trimming, "1" shows the approved header with the check icon; any
                        // other value shows the not-completed header. This replaces the header set
                        // in onCreateView.
                        if (G_IS_APPROVED.trim().equals("1")) {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

                        }else
                        {
                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

                        }


                    }

                    // Dismiss the progress dialog

                    pdLoading.dismiss();

                } catch (final JSONException e) {
                    // On a parse error the failure is logged and the loading dialog is closed;
                    // fields set from earlier elements keep their values.
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());

                    // Dismiss the progress dialog

                    pdLoading.dismiss();
                }
            }

            else {
                // With no stored voter JSON, nothing is filled in and only the loading dialog is
                // closed.
                Log.e("Constraints", "Couldn't get json from server.");

                // Dismiss the progress dialog

                pdLoading.dismiss();
            }


        }

    }

}
