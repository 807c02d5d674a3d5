/*
 * Lets a user pick a PAN card photo from the device, preview it, upload it as a multipart request,
 * and then save the typed PAN fields plus the server's answer as session JSON. onCreateView reads
 * the project name, the stored PAN JSON and a new-vendor flag from session; when the flag is
 * "GET", AsyncGetImagePANDetails fills the form and ImageLoadTask fetches the stored picture. The
 * bottom navigation drives the rest: pick (onActivityResult sets filePath, bitmap and IsSelected),
 * delete, back to vendors, or save (upload_file_multipart, which resolves the file through
 * getPath). Upload progress and results come back through uploadReceiver, which is registered in
 * onResume and unregistered in onPause, and they update the progress dialog and the alert label.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.PasswordTransformationMethod;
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
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.Profile.SessionVendorKey;
import com.acme.rms.R;
import com.acme.rms.Vendors.VendorsFragment;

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

public class ImageUploadVendorPANDetails extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener, SingleUploadBroadcastReceiver.Delegate{

    /**
     * Decoded in onActivityResult from the picked URI and shown as the preview.
     */
    private Bitmap bitmap;
    /**
     * Content URI returned by the picker, kept until save so getPath can turn it into a file path;
     * null until an image has been picked.
     */
    private Uri filePath;
    private BottomNavigationView mBtmView;
    private ImageView imageView;
    private TextView lblAlert;
    private ImageView VendorHeaderIcon;
    private TextView  VendorHeaderCaption;

    /**
     * Value stored under key "GET" in SessionIsNewVendor; the text "GET" selects loading existing
     * PAN details in onCreateView.
     */
    private String IS_NEW_VENDOR ;
    SessionIsNewVendor IsNewVendorsession ;

    /**
     * Request code for the image chooser. It differs from REQUEST_CODE (11), so onActivityResult
     * can tell a picked image from a picked date.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Matched in onRequestPermissionsResult to pick out the storage permission answer.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Id of the last tapped navigation item, recorded on every selection.
     */
    private int mMenuId;
    private static final String TAG = "AndroidUploadService";
    /**
     * One receiver per fragment, so onResume and onPause register and unregister the same
     * instance; each upload resets its delegate and upload id.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver =        new SingleUploadBroadcastReceiver();
    /**
     * Server response body from the last successful upload, decoded as UTF-8. onCompleted stores
     * it as IMAGE_URL, and the details loader prefers it over a record's own URL when it is
     * non-empty.
     */
    private String PAN_IMAGES_UPLOAD;

    /**
     * Created in the nav_save branch right after the upload starts; the progress, completion and
     * error callbacks update or dismiss it.
     */
    ProgressDialog dialog;
    /**
     * Set true once a picked image decodes and set false again by the details loader; save refuses
     * to proceed while it is false.
     */
    private  boolean IsSelected;

    /**
     * The "PAN" entry of the customer details session map, parsed later as a JSON array by
     * AsyncGetImagePANDetails.
     */
    private String KEY_GET_PAN_DETAILS_JSON;
    /**
     * IS_APPROVED of the last record parsed by the details loader; null until that loader has run.
     */
    private String G_IS_APPROVED;
    private String G_IMAGE_URL;


    SessionProjectName sessionProjectName;
    EditText ProjectName;

    private EditText dateOfBirthET;
    private EditText PANNumber;
    private EditText PanFirstName;
    private EditText PANSurName;
    private EditText PanFatherFirstName;


    SessionCustomerDetailsJSON CustomerDetailsJson;


    /**
     * Request code given to DatePickerFragment as its target; onActivityResult reads the
     * "selectedDate" extra for it.
     */
    public static final int REQUEST_CODE = 11;

    SearchView searchView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so upload callbacks reach this fragment through
        // the receiver while it is resumed.
        uploadReceiver.register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        uploadReceiver.unregister(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, repurposes the bottom menu, wires the form fields, loads session
        // values, picks the header styling and asks for storage permission.
        View view = inflater.inflate(R.layout.imageupload_vendor_pan, container, false);
        mBtmView=(BottomNavigationView)view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);

        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        mBtmView.getMenu().findItem(R.id.nav_document).setChecked(true);
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_add_a_photo_white_24dp);

        // nav_home and nav_search are reused as Delete and Refresh by changing only their icon and
        // title. onNavigationItemSelected treats nav_home as delete, and nav_search has no case,
        // so a tap on it only changes which item is checked.
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_delete_forever_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Delete");

        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        imageView = (ImageView)view.findViewById(R.id.imageView);
        lblAlert = (TextView) view.findViewById(R.id.lblFileUploadAlert);

        VendorHeaderIcon = (ImageView)view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView)view.findViewById(R.id.lblVendorHeaderCaption);


        dateOfBirthET = (EditText) view.findViewById(R.id.txtDOB);
        PANNumber = (EditText)view.findViewById(R.id.txtPANNumber);
        PanFirstName = (EditText)view.findViewById(R.id.txtPanFirstName);
        PANSurName = (EditText)view.findViewById(R.id.txtPANSurName);
        PanFatherFirstName = (EditText)view.findViewById(R.id.txtPanFatherFirstName);

        final FragmentManager fm=((AppCompatActivity)getActivity()).getSupportFragmentManager();
        // Tapping the date field opens DatePickerFragment targeted at this fragment with
        // REQUEST_CODE, so the chosen date comes back through onActivityResult instead of a direct
        // callback.
        dateOfBirthET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dialog=new DatePickerFragment();
                dialog.setTargetFragment(ImageUploadVendorPANDetails.this, REQUEST_CODE);
                dialog.show(fm, "datePicker");
            }
        });

        // The custom transformation returns the text unchanged, so the PAN number stays readable
        // as typed.
        PANNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());

        // get user data from session
        HashMap<String, String> project = sessionProjectName.getProjectName();

        // The PROJECT_NAME entry of the session map fills the project field.
        String projectName = project.get("PROJECT_NAME");
        ProjectName = (EditText)view.findViewById(R.id.txtProjectName);
        ProjectName.setText(projectName);


        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        // get user data from session
        HashMap<String, String> customerDetails = CustomerDetailsJson.getCustomerDetailsJson();
        // Read once per view creation; AsyncGetImagePANDetails later reads this field rather than
        // the session.
        KEY_GET_PAN_DETAILS_JSON = customerDetails.get("PAN");
        Log.e("Constraints", "GET_CUSTOMER_PAN_DETAILS :" + KEY_GET_PAN_DETAILS_JSON);


        // Any exception while reading the flag is only logged, so IS_NEW_VENDOR keeps whatever
        // value it already had when the check below runs.
        try {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            // get user data from session
            HashMap<String, String> isvendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR = isvendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
        }
        catch(Exception ex)
        {
            Log.e("Constraints", "IS_NEW_VENDOR" + ex.getMessage());
        }

        // A trimmed value of "GET" starts the details loader and shows the approved header (check
        // icon on colorImageVendor). Anything else shows lostColor with the not-completed icon.
        // The loader may restyle the header again once it reads IS_APPROVED.
        if (IS_NEW_VENDOR.trim().equals("GET")) {

            new AsyncGetImagePANDetails().execute();

            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));


        } else {

            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));


        }

        // Runs on every view creation, but returns at once when read access is already granted.
        requestStoragePermission();

        return  view;
   }



    @Override
    public void onProgress(int progress) {
        Log.d("PROGRESS","progress = "+progress);
        // The value is used directly as a percentage, matching the dialog maximum of 100 set in
        // the save branch.
        dialog.setProgress(progress);

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
        // Converts bytes to a percentage. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.0,
        // shown as 25. With totalBytes 0 the double division yields NaN or Infinity, which the int
        // cast turns into 0 or Integer.MAX_VALUE.
        double progress = (uploadedBytes / (double)totalBytes) * 100;
        Log.i("progress", String.valueOf(progress));
        dialog.setProgress((int) progress);    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {


        try {
            // The decoded body becomes the image URL saved below. If decoding throws, the dialog
            // is dismissed early and PAN_IMAGES_UPLOAD keeps its earlier value.
            PAN_IMAGES_UPLOAD = new String(serverResponseBody, "UTF-8");

        }
        catch(UnsupportedEncodingException ex)
        {
            Log.e("Constraints" ,"response"+ ex.getMessage());
            dialog.dismiss();
        }

        // A 500 and any other non-200 code show the same failure text.
        if(serverResponseCode == 200) {
            lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.wonColor, getActivity().getTheme()));
            lblAlert.setText("Selected File Uploaded");

        } else if(serverResponseCode == 500) {
            lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
            lblAlert.setText("Selected File Not Uploaded");

        }
        else{

            lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
            lblAlert.setText("Selected File Not Uploaded");

        }

        // Only a 200 writes the record: one object built from the current form texts, with "-" for
        // the middle name and the father's middle name and surname, plus the customer id and the
        // creator's phone number from session.
        if(serverResponseCode == 200) {

            try {
                JSONObject jsonObjSend = new JSONObject();

                jsonObjSend.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                jsonObjSend.put("FIRST_NAME", PanFirstName.getText().toString());
                jsonObjSend.put("MIDDLE_NAME","-");
                jsonObjSend.put("SUR_NAME", PANSurName.getText().toString());
                jsonObjSend.put("FATHER_FIRST_NAME", PanFatherFirstName.getText().toString());
                jsonObjSend.put("FATHER_MIDDLE_NAME","-");
                jsonObjSend.put("FATHER_SUR_NAME", "-");
                jsonObjSend.put("PAN_NUMBER", PANNumber.getText().toString());
                jsonObjSend.put("DATE_OF_BIRTH",dateOfBirthET.getText().toString());
                jsonObjSend.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // IS_APPROVED comes from the last record parsed by AsyncGetImagePANDetails, the image
                // URL from this upload's answer. If no details were loaded, the record is stored as
                // not approved.
                jsonObjSend.put("IS_APPROVED", G_IS_APPROVED == null ? "0" : G_IS_APPROVED);
                jsonObjSend.put("IMAGE_URL", PAN_IMAGES_UPLOAD);

                // Wraps the single object as a one-element array, for example {"CONTACT_ID":…}
                // becomes "[{"CONTACT_ID":…}]". This is the same array shape that
                // AsyncGetImagePANDetails parses.
                String Json = "[" + jsonObjSend.toString() + "]";
                CustomerDetailsJson.CreateVendorPANJson(Json);

            } catch (Exception ex) {

                // A failure while building or storing the JSON leaves the success label in place
                // and only closes the dialog.
                dialog.dismiss();
            }
        }


        // Reached on every path through onCompleted, so the dialog closes whatever the response
        // code.
        dialog.dismiss();

    }

    @Override
    public void onError(Exception exception) {
        // Any upload exception shows the same failure styling and text as a non-200 response.
        lblAlert.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
        lblAlert.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        lblAlert.setText("Selected File Not Uploaded");
        dialog.dismiss();
     }

    @Override
    public void onCancelled() {

    }



    public void onNewIntent(Intent intent) {
        // Only search intents are handled: the query extra is read and the search view, when one
        // is set, loses focus.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);

            if (searchView != null) {
                searchView.clearFocus();
            }


        }

    }

    @Override
    public void onClick(View v) {
        // The txtDOB case takes no action; the date picker is opened by the anonymous listener set
        // in onCreateView.
        switch (v.getId())
        {
            case R.id.txtDOB:
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Built before the switch but used only by the delete case.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());

        mMenuId=item.getItemId();

        // Checks the tapped item and unchecks every other one, so the checked state always follows
        // the last tap.
        for(int i=0; i<mBtmView.getMenu().size();i++)
        {
            MenuItem menuItem=mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId()==item.getItemId());

        }

        // Save has two guards that run before the switch: an empty customer id, or no freshly
        // picked image, sets a message in the label and returns true without uploading.
        if(item.getItemId() == R.id.nav_save) {
            if (SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()).trim().equals("") )
            {
                lblAlert.setText("Select Vendor Name Details");
                return true;
            }
            if (IsSelected == false) {
                lblAlert.setText("Select Image to Upload");
                return true;
            }
        }

        switch (item.getItemId())
        {
            // Replaces the shared fragment container with the vendor list; this fragment is not
            // added to the back stack.
            case R.id.nav_banks:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                VendorsFragment fragment =new VendorsFragment();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();

                break;
            case R.id.nav_document:

                showFileChooser();

                break;
            // Delete asks for confirmation. "Yes" clears the preview bitmap but leaves IsSelected
            // unchanged, so a later save is blocked by hasImage, which then shows the OK dialog
            // instead of uploading.
            case R.id.nav_home:
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageDelete);
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageView.setImageBitmap(null);
                    }
                });
                builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            case R.id.nav_save:
                // The upload is started before the progress dialog exists; the dialog is created
                // right after with a 0 to 100 range and can be cancelled by the user.
                if(hasImage(imageView))
                {

                    upload_file_multipart();

                    dialog = new ProgressDialog(getActivity());
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMessage("Uploading photo, please wait.");
                    dialog.setMax(100);
                    dialog.setCancelable(true);
                    dialog.show();
                }
                else
                {

                    GlobalDialog.showOKDialog(getActivity(), "Select Image to Upload");
                    return true;
                }

                break;
        }
        return true;
    }
    /**
     * Returns false for a null drawable and for a BitmapDrawable whose bitmap is null. Any other
     * drawable type counts as an image.
     */
    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }

    public void upload_file_multipart() {

        try {
            // Resolves the picked URI to a file path first; if getPath throws, the catch below
            // shows the exception message in an OK dialog and no upload starts.
            String path = getPath(filePath);

            // A fresh random id is given both to the receiver and to the request, tying this
            // upload's callbacks to this fragment.
            String uploadId = UUID.randomUUID().toString();
           // Query parameters carry the customer id, the content type "PAN" and the creator's
           // phone number, all read from session at call time and joined as plain text.
           String UPLOAD_URL =   "https://api.rms.example/api/FileUploading/" +  "AadhaarCardUpload?Account=" +
                   "ACCOUNT_PLACEHOLDER" + "&Token=" + "TOKEN_PLACEHOLDER" + "&CONTACT_ID=" +
                    SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()) + "&CONTENT_TYPE=" +
                    "PAN" + "&CREATED_BY=" + SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext());

            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(uploadId);
            // the query string carries the account credentials, so only the endpoint is logged
            Log.e(TAG,"A_CARD_UPLOAD_URL :" + UPLOAD_URL.substring(0, UPLOAD_URL.indexOf('?')));

            // The file is sent in a part named "url", with up to 2 retries; startUpload returns
            // right away and results arrive later through uploadReceiver.
            new MultipartUploadRequest(getActivity(), uploadId, UPLOAD_URL)
                    .addFileToUpload(path, "url") //Adding file
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            GlobalDialog.showOKDialog(getActivity(), exc.getMessage());

        }
    }

    /**
     * Opens a chooser limited to image MIME types; the result returns to onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        //limits the selection to image files
        intent.setType("image/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_IMAGE_REQUEST);
    }



    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult :" + data);
        // A date result from DatePickerFragment fills the birth date field with its "selectedDate"
        // extra.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            dateOfBirthET.setText(data.getStringExtra("selectedDate"));
        }
        // An image result is accepted only with RESULT_OK and a non-null data URI. If decoding
        // throws IOException, the stack trace is printed and the preview, filePath assignment
        // aside, and IsSelected stay as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null )
        {
            filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
                IsSelected = true;
                lblAlert.setText("");

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a picked content URI to a file path in two queries. Column 0 of the first row is
     * taken as a document id, and the text after its last ':' becomes the MediaStore _ID; for
     * example "image:42" gives "42". With no ':', lastIndexOf returns -1 and the whole string is
     * kept. The DATA column of that row in external images is then returned, or null when
     * external images have no such row.
     */
    public String getPath(Uri uri) {

        String pathFile = "";

        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();

        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getActivity().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        // When no external image matches the id, pathFile becomes null, and the upload then
        // receives a null path.
        pathFile = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
        cursor.close();
        Log.e(TAG ,"path :"+ pathFile);

        return pathFile;
    }

    /**
     * Both branches below send the same single-permission request; the rationale check only
     * separates a previously denied request from a first one.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        //If the user has denied the permission previously your code will come to this block
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //This is called if user has denied the permission before
            //In this case the permission is just asked again
            ActivityCompat.requestPermissions(getActivity(), new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE)  {
            // An empty grantResults array, as from an interrupted request, is treated the same as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches a bitmap from a URL off the UI thread and puts it into the given ImageView in
     * onPostExecute.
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
            // Any failure to connect or read is logged and returns null, and onPostExecute then
            // sets that null, clearing the view.
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url)
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Constraints", "ImageLoadTask: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                super.onPostExecute(result);
                imageView.setImageBitmap(result);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Constraints", "ImageLoadTask: " + e.getMessage());
            }
        }

    }


    /**
     * Fills the form from the PAN JSON array kept in session. Every element overwrites the same
     * fields, so with several records the last one wins. That includes G_IS_APPROVED, which
     * onCompleted reuses.
     */
    private class AsyncGetImagePANDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task is constructed, which needs getActivity() to be non-null at that
         * moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }
        @Override
        protected Void doInBackground(Void... params) {
            // No background work is done; all parsing and view updates run in onPostExecute on the
            // UI thread while the dialog is showing.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            String Json = KEY_GET_PAN_DETAILS_JSON;
            Log.e("Constraints", "KEY_GET_PAN_DETAILS_JSON: " + KEY_GET_PAN_DETAILS_JSON);
            if (Json != null) {
                try {

                    JSONArray jsonArray = new JSONArray(Json);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject c = jsonArray.getJSONObject(i);

                        // getString throws JSONException when a key is missing; that ends the
                        // loop, and the catch below dismisses the dialog.
                        String surName      =       c.getString("SUR_NAME");
                        String PAN_NUMBER   =       c.getString("PAN_NUMBER");
                        String DATE_OF_BIRTH       =       c.getString("DATE_OF_BIRTH");
                        String IMAGE_URL    =       c.getString("IMAGE_URL");
                        G_IS_APPROVED       =       c.getString("IS_APPROVED");
                        G_IMAGE_URL       =       c.getString("IMAGE_URL");

                        IsSelected = false;

                        // Record values are written first and then overwritten by SessionVendorKey
                        // values, so the displayed birth date and surname come from session.
                        dateOfBirthET.setText(DATE_OF_BIRTH);
                        PANNumber.setText(PAN_NUMBER);
                        PANSurName.setText(surName);

                        PanFirstName.setText(SessionVendorKey.GET_FIRST_NAME(getActivity().getApplicationContext()));
                        PANSurName.setText(SessionVendorKey.GET_LAST_NAME(getActivity().getApplicationContext()));
                        PanFatherFirstName.setText(SessionVendorKey.GET_FATHER_NAME(getActivity().getApplicationContext()));
                        dateOfBirthET.setText(SessionVendorKey.GET_DATE_OF_BIRTH(getActivity().getApplicationContext()));

                        // Picks the image source: a non-empty URL from an upload in this fragment
                        // wins, an empty one loads nothing, and null falls back to the record's
                        // IMAGE_URL.
                        if(PAN_IMAGES_UPLOAD != null) {

                            if(!PAN_IMAGES_UPLOAD.equals(""))
                            {
                                new ImageLoadTask(PAN_IMAGES_UPLOAD, imageView).execute();
                            }

                        }

                        else
                        {
                            new ImageLoadTask(IMAGE_URL, imageView).execute();
                        }

                        // A trimmed IS_APPROVED of "1" gives the approved header; any other value
                        // gives the not-completed styling.
                        if ( G_IS_APPROVED.trim().equals("1")) {

                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

                        } else {

                            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
                            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));

                        }

                    }
                    // Dismissed after the loop, so with an empty array the dialog still closes and
                    // the form stays blank.
                    pdLoading.dismiss();

                }
                catch (JSONException e) {

                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }
            }
            else {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }

        }
    }

    /**
     * Subclasses the password transformation but overrides getTransformation to return the source
     * text, so no character is masked.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }



}
