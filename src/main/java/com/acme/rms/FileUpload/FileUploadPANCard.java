/*
 * Lets the user pick one image, preview it, and upload it as a multipart request, with a bottom
 * navigation bar driving every action. The document item opens a chooser, and the result's Uri is
 * kept in filePath while its bitmap fills imageView. Save resolves that Uri to a file path through
 * getPath and starts the upload. uploadReceiver is registered only while the fragment is resumed,
 * and it reports progress, errors and completion through the Delegate methods, which update the
 * ProgressDialog and lblAlert.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.R;

import java.io.IOException;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

public class FileUploadPANCard extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, SingleUploadBroadcastReceiver.Delegate
{
    private static final String TAG = "AndroidUploadService";

    private BottomNavigationView mBtmView;
    private int mMenuId;

    private Button ButtonSelect;
    private EditText editText;
    private ImageView imageView;

    private Bitmap bitmap;
    /**
     * Content Uri of the last picked image, set only in onActivityResult and read by getPath on
     * upload; deleting the preview does not clear it.
     */
    private Uri filePath;

    /**
     * Passed to the chooser and checked again in onActivityResult to recognise its result.
     */
    private int PICK_IMAGE_REQUEST = 1;

    private TextView lblAlert;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * A single receiver for the fragment's lifetime, re-pointed at each upload through setDelegate
     * and setUploadID.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means upload events are delivered only
        // while the fragment is resumed.
        uploadReceiver.register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        uploadReceiver.unregister(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fileupload_pancard, null);

        requestStoragePermission();
        mBtmView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);

        // The document item starts checked and becomes the add-photo button, and the home item is
        // relabelled Delete; the switch below acts on these ids, not on the labels.
        mBtmView.getMenu().findItem(R.id.nav_document).setChecked(true);
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_add_a_photo_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_delete_forever_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Delete");

        imageView = (ImageView) rootView.findViewById(R.id.imageView);

        lblAlert = (TextView) rootView.findViewById(R.id.lblFileUploadAlert);

        return  rootView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void upload_file_multipart()
    {
        // Any exception from resolving the path or from building and starting the request ends in
        // the catch below as a short toast.
        try {
            String path = getPath(filePath);
            // A fresh random id per upload is given to both the receiver and the request.
            String uploadId =
                    UUID.randomUUID().toString();
            uploadReceiver.setDelegate(this);
            uploadReceiver.setUploadID(uploadId);

            // Sends the file as the part named url, with up to two retries; the outcome arrives
            // later through the Delegate methods.
            new MultipartUploadRequest(getActivity(), uploadId, "https://api.vendor.example/api/FileUploading/PANCardUpload?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN")
                    .addFileToUpload(path, "url") //Adding file
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload

        } catch (Exception exc) {
            Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"onActivityResult :");

        // Other request codes, a cancelled chooser, or a missing Uri leave filePath and the
        // preview as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            filePath = data.getData();
            try {
                // filePath is already updated here, so if loading the bitmap fails the old preview
                // stays while the new Uri is the one Save would upload.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes two queries: it keeps the text after the last colon of the first row's column 0 as a
     * media id, so image:42 becomes 42, then returns that image's DATA column, or null when no row
     * matches.
     */
    public String getPath(Uri uri)
    {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getActivity().getContentResolver().query( android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);

        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
        cursor.close();
        Log.e(TAG,"path :"+ path);


        return path;
    }

    /**
     * Returns at once when read storage is already granted, otherwise asks through the host
     * activity under STORAGE_PERMISSION_CODE.
     */
    private void  requestStoragePermission(){
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
            return;
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == STORAGE_PERMISSION_CODE)
        {
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getActivity(),"Permission granted now you can read the storage",Toast.LENGTH_LONG).show();
            }else{
                //displaying another toast if permission is not granted
                Toast.makeText(getActivity(),"Oops you just denied the permission",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        mMenuId = item.getItemId();

        // Unchecks every item except the tapped one; returning true below keeps the tapped item
        // shown as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++)
        {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }

        switch (item.getItemId())
        {
            case R.id.nav_home:
            {
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageDelete);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears only the preview; filePath stays set, but Save checks the image
                        // view and so asks for a new image.
                        imageView.setImageBitmap(null);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                builder.show();

                break;
            }
            case R.id.nav_banks:
            {
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FragmentManager manager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, new ChatFragment());
                        fragmentTransaction.commit();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                builder.show();

                break;
            }
            case R.id.nav_document:
            {
                showFileChooser();
                break;
            }
            case R.id.nav_save:
            {
                // Save needs a bitmap in the preview rather than a set filePath.
                if(hasImage(imageView))
                {
                    upload_file_multipart();
                    // The dialog is built after the upload starts and is cancelable; dismissing it
                    // does not stop the upload.
                    dialog = new ProgressDialog(getActivity());
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMessage("Uploading photo, please wait.");
                    dialog.setMax(100);
                    dialog.setCancelable(true);
                    dialog.show();
                }
                else
                {
                    lblAlert.setText("Select Image to Upload");
                }

                break;
            }
        }
        return true;
    }

    /**
     * An ImageView cleared with setImageBitmap(null) can still hold a BitmapDrawable, so for that
     * type the bitmap itself must be non-null.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
    }
    @Override
    public void onProgress(int progress) {
        Log.d("PROGRESS", "progress = " + progress);
        // Progress is a percentage that matches the dialog maximum of 100.
        dialog.setProgress(progress);
    }
    @Override
    public void onError(Exception exception) {
        // Failure and completion both dismiss the dialog and report only through lblAlert; the
        // response code and body are not examined.
        lblAlert.setText("Selected File Not Uploaded");
        dialog.dismiss();
    }
    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        lblAlert.setText("Selected File Uploaded");
        dialog.dismiss();
    }
    @Override
    public void onCancelled()
    {
    }

    public void onNewIntent(Intent intent)
    {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }
}
