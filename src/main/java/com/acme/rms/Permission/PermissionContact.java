/*
 * Shows a screen of five tappable labels, one for each runtime permission (contacts, phone state,
 * phone numbers, external storage write, camera), and colours each label by whether that
 * permission is granted. onCreateView looks up the views, makes this fragment their click
 * listener, colours them through CheckPermission, fills a telephony summary and writes
 * instructions. A tap goes to onClick, which asks for the matching permission under its own
 * request code. The answer comes back through onRequestPermissionsResult, which logs it and calls
 * CheckPermission again so the colours match the new grant state.
 */
package com.acme.rms.Permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.R;

public class PermissionContact extends Fragment implements View.OnClickListener {

    /**
     * Receives the telephony summary built in onCreateView; it is only written when READ_CONTACTS
     * is granted.
     */
    private TextView contactTextView;
    /**
     * Receives the fixed instruction text set at the end of onCreateView.
     */
    private TextView txtNotes;
    /**
     * One label per permission; each serves as a button whose id picks its branch in onClick and
     * whose background CheckPermission sets.
     */
    private TextView txtREAD_CONTACTS;
    private TextView txtREAD_PHONE_STATE;
    private TextView txtREAD_PHONE_NUMBERS;
    private TextView txtWRITE_EXTERNAL_STORAGE;
    private TextView txtCAMERA;


    // Identifier for the permission request
    private static final int MY_PERMISSIONS_READ_CONTACTS = 1000;
    /**
     * The request codes 1000 to 1004 are all different, so onRequestPermissionsResult can tell
     * which request an answer belongs to. Each request names exactly one permission, so
     * grantResults[0] is its result.
     */
    private static final int MY_PERMISSIONS_READ_PHONE_STATE = 1001;
    private static final int MY_PERMISSIONS_READ_PHONE_NUMBERS = 1002;
    private static final int MY_PERMISSIONS_CAMERA = 1003;
    private static final int MY_PERMISSION_WRITE_EXTERNAL_STORAGE = 1004;

    /**
     * Builds the view tree, and so must run before CheckPermission or onClick touch the label
     * fields, which stay null until then.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View mView = inflater.inflate(R.layout.activity_permission, container, false);
        contactTextView = (TextView) mView.findViewById(R.id.textView);
        txtNotes = (TextView) mView.findViewById(R.id.Notes);

        txtREAD_CONTACTS = (TextView) mView.findViewById(R.id.READ_CONTACTS);
        txtREAD_PHONE_STATE = (TextView) mView.findViewById(R.id.READ_PHONE_STATE);
        txtREAD_PHONE_NUMBERS = (TextView) mView.findViewById(R.id.READ_PHONE_NUMBERS);
        txtWRITE_EXTERNAL_STORAGE = (TextView) mView.findViewById(R.id.WRITE_EXTERNAL_STORAGE);
        txtCAMERA = (TextView) mView.findViewById(R.id.CAMERA);

        // All five labels share one listener; onClick tells them apart by view id.
        txtREAD_CONTACTS.setOnClickListener(this);
        txtREAD_PHONE_STATE.setOnClickListener(this);
        txtREAD_PHONE_NUMBERS.setOnClickListener(this);
        txtWRITE_EXTERNAL_STORAGE.setOnClickListener(this);
        txtCAMERA.setOnClickListener(this);

        StringBuffer sb = new StringBuffer();

        // Runs after every label has been found, because CheckPermission sets their backgrounds
        // and would hit a null field otherwise.
        CheckPermission();

        try{
            // The summary is built only when READ_CONTACTS is granted; otherwise contactTextView
            // keeps whatever text the layout gives it.
            if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                // Any exception thrown by these telephony getters is caught below, so the view is
                // still returned and the instructions are still set.
                TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                sb.append("\n Country Name      : "+ telephonyManager.getNetworkCountryIso());
                sb.append("\n Phone Count       :" + telephonyManager.getLine1Number());
                sb.append("\n SIM Serial Number :" + telephonyManager.getSimSerialNumber());
                sb.append("\n Network Operator  :" + telephonyManager.getNetworkOperatorName());
                sb.append("\n Device Software Version :" + telephonyManager.getDeviceSoftwareVersion());
                // getPhoneType returns an int constant, so a number is appended here rather than a
                // name.
                sb.append("\n Phone Type        :" + telephonyManager.getPhoneType());

                contactTextView.setText(sb.toString());
            }
        }
        catch (Exception e){
            // On failure setText above is skipped, so none of the partial summary is shown; only
            // the exception message appears, in a dialog.
            GlobalDialog.showOKDialog(getActivity(),e.getMessage());
        }

        // Each line starts with a newline, so the text begins with a blank line.
        StringBuffer sb1 = new StringBuffer();
        sb1.append("\n Please click on every Red Color button");
        sb1.append("\n and then click on Allow Option !");
        sb1.append("\n Once make all Green you can use");
        sb1.append("\n this KYC Application without any problem ");
        txtNotes.setText(sb1.toString());

        return mView;
    }

    /**
     * Because onClick calls ActivityCompat.requestPermissions with the activity, the answer goes
     * to the activity's callback; this method runs only when that activity passes the result on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each known code only logs. A result counts as granted only when the array is non-empty
        // and its first entry is PERMISSION_GRANTED, so a cancelled request with empty arrays is
        // logged as denied.
        switch (requestCode) {
            case MY_PERMISSIONS_READ_CONTACTS:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_READ_CONTACTS : granted ");
                } else {
                    // Permission is denied
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_READ_CONTACTS : denied ");
                }
                // Each break leaves the switch and reaches the CheckPermission call below.
                break;
            }
            case MY_PERMISSIONS_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_READ_PHONE_STATE : granted ");
                } else {
                    // Permission is denied
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_READ_PHONE_STATE : denied ");
                }
                break;
            }
            case MY_PERMISSIONS_READ_PHONE_NUMBERS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_READ_PHONE_NUMBERS : granted ");
                } else {
                    // Permission is denied
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_READ_PHONE_NUMBERS : denied ");
                }
                break;
            }
            case MY_PERMISSION_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Log.e("Constraints", "Doanload App MY_PERMISSION_WRITE_EXTERNAL_STORAGE : granted ");
                } else {
                    // Permission is denied
                    Log.e("Constraints", "Doanload App MY_PERMISSION_WRITE_EXTERNAL_STORAGE : denied ");
                }
                break;
            }
            case MY_PERMISSIONS_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_CAMERA : granted ");
                } else {
                    // Permission is denied
                    Log.e("Constraints", "Doanload App MY_PERMISSIONS_CAMERA : denied ");
                }
                break;
            }
            // Codes not made by this fragment return early, so the labels are not recoloured for
            // them.
            default:
                return;
        }

        // Recolours all five labels so that a newly granted permission turns green without
        // reopening the screen.
        CheckPermission();

    }

    /**
     * Checks each of the five permissions on its own and sets its label to colorPrimaryDark when
     * it is not granted or to colorCircleGreen when it is; the checks do not depend on each other.
     * It calls getActivity(), so the fragment must be attached, and the label fields must already
     * be set by onCreateView.
     */
    private void CheckPermission(){

        // sub Permission check
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // button into Red Color
            txtREAD_CONTACTS.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        } else {
            // button into Green Color
            txtREAD_CONTACTS.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleGreen, getActivity().getTheme()));
        }

        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // button into Red Color
            txtREAD_PHONE_STATE.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        } else {
            // button into Green Color
            txtREAD_PHONE_STATE.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleGreen, getActivity().getTheme()));
        }

        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            // button into Red Color
            txtREAD_PHONE_NUMBERS.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        } else {
            // button into Green Color
            txtREAD_PHONE_NUMBERS.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleGreen, getActivity().getTheme()));
        }

        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // button into Red Color
            txtWRITE_EXTERNAL_STORAGE.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        } else {
            // button into Green Color
            txtWRITE_EXTERNAL_STORAGE.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleGreen, getActivity().getTheme()));
        }

        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // button into Red Color
            txtCAMERA.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));
        } else {
            // button into Green Color
            txtCAMERA.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorCircleGreen, getActivity().getTheme()));
        }
    }

    /**
     * Requests a permission only if it is not yet granted; for one that is already granted it just
     * logs. Ids that no case matches fall through the switch and nothing happens.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // For example, tapping the READ_CONTACTS label while that permission is denied sends a
            // request with code 1000, which onRequestPermissionsResult then matches to its first
            // case.
            case R.id.READ_CONTACTS:{
                if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_CONTACTS},MY_PERMISSIONS_READ_CONTACTS);
                else {
                    Log.e("Constraints", "READ_CONTACTS PERMISSION_GRANTED ! ");
                }

                break;
            }
            case R.id.READ_PHONE_STATE:{
                if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_READ_PHONE_STATE);
                else{
                    Log.e("Constraints", "READ_PHONE_STATE PERMISSION_GRANTED ! ");
                }
                break;
            }

            case R.id.READ_PHONE_NUMBERS:{
                if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_NUMBERS)!= PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_PHONE_NUMBERS},MY_PERMISSIONS_READ_PHONE_NUMBERS);
                else{
                    Log.e("Constraints", "READ_PHONE_NUMBERS PERMISSION_GRANTED ! ");
                }
                break;
            }

            case R.id.WRITE_EXTERNAL_STORAGE:{
                if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSION_WRITE_EXTERNAL_STORAGE);
                else{
                    Log.e("Constraints", "WRITE_EXTERNAL_STORAGE PERMISSION_GRANTED ! ");
                }
                break;
            }

            case R.id.CAMERA:{
                if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_CAMERA);
                else{
                    Log.e("Constraints", "CAMERA PERMISSION_GRANTED ! ");
                }
                break;
            }

        }

    }
}
