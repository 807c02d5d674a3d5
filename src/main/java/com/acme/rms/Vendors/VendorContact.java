/*
 * Shows and saves one vendor's contact form inside the host screen's fragment container. While the
 * view is built, it fills the title and category spinners and reads the project name, a stored
 * contacts JSON string and a new-vendor flag from session helpers. If the flag reads GET, an
 * AsyncGetContacts task copies the stored contact into the form and the header shows its completed
 * style. The bottom bar's save item runs AsyncVendorContactDataPost, which reads the form, records
 * it through SessionVendorContacts, posts it as JSON and, on success, stores the returned Data
 * array. The date of birth comes back from a DatePickerFragment through onActivityResult.
 */
package com.acme.rms.Vendors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.Function.DatePickerFragment;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Function.SessionVendorContacts;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own bottom navigation bar. View fields are bound in onCreateView and read later
 * by the two inner tasks, so those tasks must only run after the view exists.
 */
public class VendorContact extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener{

    private BottomNavigationView mBtmView; // bottom navigation bar
    private int mMenuId; // for storing id of menu item
    /**
     * Passed with the date picker as its request code and checked in onActivityResult, so results
     * for other requests are ignored.
     */
    public static final int REQUEST_CODE = 11;
    String selectedDate;
    private EditText dateOfBirthET;
    SessionProjectName sessionProjectName ;
    private EditText ProjectName,PrimaryContact,SecondaryContact,AlternateContact,FirstName,MiddleName,LastName,EmailID;
    private Spinner Category,Title;
    /**
     * KEY_CONTACTS_JSON holds the CONTACTS string read in onCreateView and parsed by
     * AsyncGetContacts. jsonStr holds the raw server reply of the last save. PROJECT_ID is
     * recomputed from the project name field on every save.
     */
    private String PROJECT_ID,jsonStr,KEY_CONTACTS_JSON;
    SessionVendorContacts SessionVendor;

    SessionIsNewVendor IsNewVendorsession ;
    /**
     * Read under the GET key of the new-vendor session. Only the exact text GET, after trimming,
     * turns on loading of stored contacts.
     */
    private String IS_NEW_VENDOR;

    private ImageView VendorHeaderIcon;
    private TextView VendorHeaderCaption;

    SessionCustomerDetailsJSON CustomerDetailsJson;
    public VendorContact(){

    }
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_vendor_contact,
                container, false);

        mBtmView = rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Pre-checks the banks item, which also leads back to the vendors list when tapped.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        VendorHeaderIcon =(ImageView) rootView.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView)rootView.findViewById(R.id.lblVendorHeaderCaption);

        ProjectName =  (EditText) rootView.findViewById(R.id.txtProjectName);
        PrimaryContact =  (EditText) rootView.findViewById(R.id.txtPrimaryContact);
        SecondaryContact =  (EditText) rootView.findViewById(R.id.txtSecondaryContact);
        AlternateContact =  (EditText) rootView.findViewById(R.id.txtAlternateContact);
        dateOfBirthET = (EditText) rootView.findViewById(R.id.txtDOB);
        FirstName = (EditText) rootView.findViewById(R.id.txtFirstName);
        MiddleName = (EditText) rootView.findViewById(R.id.txtMiddleName);
        LastName = (EditText) rootView.findViewById(R.id.txtLastName);
        EmailID = (EditText) rootView.findViewById(R.id.txtEmailID);
        Category = (Spinner) rootView.findViewById(R.id.cmbCategory);
        Title = (Spinner) rootView.findViewById(R.id.cmbTitle);
        // Created before either task can run, since both AsyncGetContacts and
        // AsyncVendorContactDataPost write vendor details through it.
        SessionVendor = new SessionVendorContacts(getActivity().getApplicationContext());
        // Spinner entries are matched by text, not by position, when stored data is loaded.
        // getIndex ignores case, so a stored title of mrs selects Mrs at index 2.
        String[] ArrayTitle = {"Mr.","Ms.","Mrs","Miss"};
        ArrayAdapter<String> adapterTitle = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, ArrayTitle);
        adapterTitle.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Title.setAdapter(adapterTitle);
        String[] Arraycategory = {"General","OBC","SC+ST","Other"};
        ArrayAdapter<String> adaptercat = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, Arraycategory);
        adaptercat.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Category.setAdapter(adaptercat);
        // Captured as final for the click listener below. The cast requires the host activity to
        // be an AppCompatActivity.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        dateOfBirthET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatDialogFragment newFragment = new DatePickerFragment();
                // Registers this fragment as the picker's target with REQUEST_CODE, which lets
                // onActivityResult recognise the picker's reply.
                newFragment.setTargetFragment(VendorContact.this, REQUEST_CODE);

                newFragment.show(fm, "datePicker");
            }
        });

        PrimaryContact.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        SecondaryContact.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        AlternateContact.setTransformationMethod(new NumericKeyBoardTransformationMethod());


        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> Project = sessionProjectName.getProjectName();
        // Shown in the form and read again on save to derive PROJECT_ID, so any edit to this field
        // changes the posted project.
        String projectNameText = Project.get("PROJECT_NAME");
        ProjectName.setText(projectNameText);


        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> GET_CUSTOMER_CONTACT_JSON = CustomerDetailsJson.getCustomerDetailsJson();
        // If this is null, AsyncGetContacts only logs and closes its dialog, leaving the form
        // empty.
        KEY_CONTACTS_JSON = GET_CUSTOMER_CONTACT_JSON.get("CONTACTS");
        Log.e("Constraints", "GET_CUSTOMER_CONTACT_JSON :" + KEY_CONTACTS_JSON);

        // Any failure while reading the flag is logged and leaves IS_NEW_VENDOR null, which takes
        // the not-completed branch below.
        try {
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> NewVendor = IsNewVendorsession.getIsNewVendor();
            IS_NEW_VENDOR=NewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: "+ IS_NEW_VENDOR);
        }catch (Exception ex){
            Log.e("Constraints", "IS_NEW_VENDOR" + ex.getMessage());

        }
        // A null flag, or any text other than GET after trimming, shows the not-completed header
        // and loads nothing into the form.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")){

            // The task's onPreExecute shows the loading dialog at once. Its onPostExecute runs
            // only after this method returns, when every view field above is already bound.
            new AsyncGetContacts().execute();


            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle, getActivity().getTheme()));

        }else {

            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor, getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_vendor_not_completed_black_24dp, getActivity().getTheme()));
        }


        return rootView;

    }
    /**
     * The picker's reply must carry the date as a string extra named selectedDate. A cancelled
     * picker or another request code leaves the field unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectedDate = data.getStringExtra("selectedDate");

            dateOfBirthET.setText(selectedDate);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

            default:{
                break;
            }
        }
    }

    /**
     * Marks only the tapped item as checked, then acts on its id. Returning true keeps the tapped
     * item shown as selected, and ids not listed below only change the checked state.
     */
    @Override
    public boolean onNavigationItemSelected( MenuItem item) {
        mMenuId = item.getItemId();

        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }

        switch (item.getItemId()) {
            // Leaves the form for the vendors list without saving it.
            case R.id.nav_banks: {
                // Create new fragment to show
                Fragment fragment = new VendorsFragment();

                // Get the FragmentManager and start a transaction
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Replace the current fragment and commit the transaction
                fragmentTransaction.replace(R.id.fragment_container, fragment)
                        .commit();
                break;
            }
            // Each save builds a new task, because an AsyncTask instance can be executed only
            // once.
            case R.id.nav_save: {
                new AsyncVendorContactDataPost().execute();
                break;
            }
            // Leaving for the chat screen asks for confirmation first. The No button only closes
            // the dialog and keeps the form as it is.
            case R.id.nav_home:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.setMessageMove);
                // Add the buttons
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User confirmed: create new fragment to show
                        Fragment fragment = new ChatFragment();

                        // Get the FragmentManager and start a transaction
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        // Replace the current fragment and commit the transaction
                        fragmentTransaction.replace(R.id.fragment_container, fragment)
                                .commit();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

                builder.show();
                break;
            }

        }


        return true;
    }
    /**
     * Selects the first row whose adapter item id equals value. If no row matches, the selection
     * stays as it was. The spinner must be backed by a SimpleCursorAdapter, because its adapter is
     * cast to that type.
     */
    public static void selectSpinnerItemByValue(Spinner spnr, long value) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) spnr.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if(adapter.getItemId(position) == value) {
                spnr.setSelection(position);
                return;
            }
        }
    }

    /**
     * Returns the first position whose item text equals myString, ignoring case, or 0 when nothing
     * matches. An unknown stored value therefore selects the first entry, such as Mr. or General.
     * A null myString never matches and also gives 0.
     */
    public int getIndex(Spinner spinner, String myString){

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }

        return 0;
    }



    /**
     * Fills the form from the contacts JSON kept in KEY_CONTACTS_JSON. All of its work happens in
     * onPostExecute on the UI thread, since doInBackground does nothing.
     */
    private class AsyncGetContacts extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task object is created, so the fragment must be attached to an activity
         * at that moment.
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
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Contacts JSON stored in the session
            String jsonStr = KEY_CONTACTS_JSON;
            Log.e("Constraints", "KEY_CONTACTS_JSON: " + KEY_CONTACTS_JSON);

            if (jsonStr != null) {
                try {

                    // Expects a JSON array of contact objects. Each element overwrites the same
                    // form fields, so with several elements the form ends up showing the last one,
                    // while CreateVendorDetails runs once per element. An empty array leaves the
                    // form untouched.
                    JSONArray parent = new JSONArray(jsonStr);

                    for (int h = 0; h < parent.length(); h++) {
                        JSONObject jsonObject = parent.getJSONObject(h);
                        // getString throws JSONException for a missing key. That ends the loop, so
                        // elements already processed stay in the form and later elements are
                        // skipped.
                        String VendorCat = jsonObject.getString("VENDOR_CATEGORY");
                        String Title = jsonObject.getString("TITLE");
                        String FirstName = jsonObject.getString("FIRST_NAME");
                        String MiddleName = jsonObject.getString("MIDDLE_NAME");
                        String LastName = jsonObject.getString("LAST_NAME");
                        String PrimaryContact = jsonObject.getString("PRIMERY_CONTACT");
                        String SecondaryContact = jsonObject.getString("SECOUNDRY_CONTACT");
                        String AlternateContact = jsonObject.getString("ALTERNATE_CONTACT");
                        String EmailId = jsonObject.getString("EMAIL_ID");
                        String DOB = jsonObject.getString("DATE_OF_BIRTH");

                        VendorContact.this.Title.setSelection(getIndex(VendorContact.this.Title, Title));
                        VendorContact.this.FirstName.setText(FirstName);
                        VendorContact.this.MiddleName.setText(MiddleName);
                        VendorContact.this.LastName.setText(LastName);
                        VendorContact.this.EmailID.setText(EmailId);
                        VendorContact.this.PrimaryContact.setText(PrimaryContact);
                        VendorContact.this.SecondaryContact.setText(SecondaryContact);
                        VendorContact.this.AlternateContact.setText(AlternateContact);
                        VendorContact.this.dateOfBirthET.setText(DOB);
                        VendorContact.this.Category.setSelection(getIndex(VendorContact.this.Category, VendorCat));

                        // Stores the values just shown under the customer id from SessionKey.
                        // Title and category are not passed.
                        SessionVendor.CreateVendorDetails(SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()),
                                FirstName, LastName, MiddleName, PrimaryContact, SecondaryContact, EmailId, DOB);
                    }
                    // Each outcome, whether a full parse, a parse error or null input, closes the
                    // loading dialog.
                    pdLoading.dismiss();
                } catch (JSONException e) {
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                }

            } else {
                Log.e("Constraints", "Couldn't get json from server.");
                pdLoading.dismiss();
            }
        }


    }

    // Keeps the digits visible while the password input type forces a numeric keyboard
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }


    /**
     * Builds contact JSON from the form, records it in the vendor session, posts it and reports
     * the reply. The result string is either the server's reply or an exception message.
     */
    private class AsyncVendorContactDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());


        @Override
        protected String doInBackground(String... params) {
            try {
                HttpJsonPostHandler sh = new HttpJsonPostHandler();

                // Takes the text after the last hyphen as PROJECT_ID, so "Tower-42" gives "42"
                // and "A-B-12" gives "12". Text with no hyphen throws
                // ArrayIndexOutOfBoundsException, which the catch below turns into the returned
                // result.
                String[] Str = (ProjectName.getText().toString()).split("-");
                PROJECT_ID = Str[Math.max(Str.length - 1, 1)];


                JSONObject JsonVendorDetails = new JSONObject();
                // CONTACT_ID comes from the stored customer id rather than from a form field.
                // CREATED_BY uses the phone number kept by SessionProfile.
                JsonVendorDetails.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                JsonVendorDetails.put("PROJECT_ID", PROJECT_ID);
                JsonVendorDetails.put("TITLE", Title.getSelectedItem().toString());
                JsonVendorDetails.put("FIRST_NAME", FirstName.getText().toString());
                JsonVendorDetails.put("MIDDLE_NAME", MiddleName.getText().toString());
                JsonVendorDetails.put("LAST_NAME", LastName.getText().toString());
                JsonVendorDetails.put("PRIMERY_CONTACT", PrimaryContact.getText().toString());
                JsonVendorDetails.put("SECOUNDRY_CONTACT", SecondaryContact.getText().toString());
                JsonVendorDetails.put("ALTERNATE_CONTACT", AlternateContact.getText().toString());
                JsonVendorDetails.put("EMAIL_ID", EmailID.getText().toString());
                JsonVendorDetails.put("DATE_OF_BIRTH", dateOfBirthET.getText().toString());
                JsonVendorDetails.put("VENDOR_CATEGORY", Category.getSelectedItem().toString());
                JsonVendorDetails.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));


                // The vendor session is updated before the request is sent, so it holds the form
                // values even when the post fails.
                SessionVendor.CreateVendorDetails(SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()),
                        FirstName.getText().toString(), LastName.getText().toString(), MiddleName.getText().toString(), PrimaryContact.getText().toString(),
                        SecondaryContact.getText().toString(), EmailID.getText().toString(), dateOfBirthET.getText().toString());


                String API = "https://api.rms.example/api/Post/CreateCustomerName?Account=YOUR_ACCOUNT_KEY&Token=YOUR_API_TOKEN";
                Log.e("Constraints", "POST JSON: " + JsonVendorDetails);


                // The reply is kept in the shared jsonStr field and returned below.
                jsonStr = sh.makeServiceCall(API, JsonVendorDetails.toString());

            } catch (Exception ex) {
                pdLoading.dismiss();
                // A failure here returns the exception's message in place of a reply. A non-JSON
                // message then fails to parse in onPostExecute and is shown as that parse error,
                // while a null message shows Connection error.
                return ex.getMessage();
            }

            return jsonStr;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // Not cancelable, so the user cannot dismiss it while the post runs. Every branch of
            // onPostExecute closes it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            if (result != null) {
                try {
                    // If Messages or Status is missing, getString throws and the parse error is shown.
                    JSONObject jsonObj = new JSONObject(result);
                    String Messages = jsonObj.getString("Messages");
                    String Status = jsonObj.getString("Status");
                    // Only a Status of Success, ignoring surrounding spaces, stores the Data
                    // array. The Messages text is shown in either case. A success reply without
                    // Data throws and is shown as an error.
                    if (Status.trim().equals("Success")) {

                        JSONArray Data = jsonObj.getJSONArray("Data");

                        // Stores the Data array as its JSON text through the customer details
                        // session.
                        CustomerDetailsJson.CreateVendorContactJson(Data.toString());


                    }

                    GlobalDialog.showOKDialog(getActivity(), Messages);

                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "CreateCustomerLandDetails Json parsing error: " + e.getMessage());
                    // The exception message is shown to the user as it is.
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();


                }

            } else {
                // Reached when makeServiceCall gave null or the caught exception had no message.
                Log.e("Constraints", "CreateCustomerLandDetails Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();

            }

        }
        /**
         * The task never calls publishProgress, so this receives nothing.
         */
        @Override
        protected void onProgressUpdate(String... text) {

        }
    }





}
