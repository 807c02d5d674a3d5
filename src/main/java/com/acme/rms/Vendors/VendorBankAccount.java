/*
 * Shows and saves a vendor's bank account details inside a screen with a bottom navigation bar.
 * onCreateView fills the form's fixed choices and session values (customer name, project name, the
 * stored bank JSON, the new-vendor flag). When the flag reads GET, it runs AsyncGetBankDetails,
 * which copies the stored bank entry into the fields and colors the header by its approval flag.
 * The save tab runs AsyncVendorBanksDataPost, which posts the current field values and, on a
 * Success reply, hands the returned Data array to the customer-details session. Both tasks use the
 * fragment's view fields, so they must only run after onCreateView has bound them.
 */
package com.acme.rms.Vendors;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.PublicFunction.SpinnerSelection;
import com.acme.rms.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Registers itself as the listener for the bottom navigation bar and the bank-name suggestion
 * list, so both callbacks below run on the UI thread against the views bound in onCreateView.
 */
public class VendorBankAccount extends Fragment  implements
        BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private BottomNavigationView mBtmView;

    private TextView VendorHeaderCaption;
    private ImageView VendorHeaderIcon;

    /**
     * Holds the raw value read from SessionIsNewVendor under the key GET; it stays null if that
     * read throws, which sends onCreateView to the not-completed header.
     */
    private String IS_NEW_VENDOR;
    /**
     * Used as the source for both loan spinners and also passed to SpinnerSelection when a stored
     * value is restored, so its order must match the adapter built from it.
     */
    private String[] YesNoArray;

    /**
     * Last raw response string from the save request, written on the background thread.
     */
    private String jsonStr;
    /**
     * The session's BANKS string, read once in onCreateView and parsed as a JSON array by
     * AsyncGetBankDetails, so it reflects the session as it was when the view was created.
     */
    private String KEY_GET_BANKS_DETAILS_JSON;
    private Spinner AccountType;
    private AutoCompleteTextView BankName;
    private EditText AccountNumber;
    private EditText IFSCCode;
    private EditText BankLocation;
    private Spinner Loan;
    private EditText BankLoanAmount;
    private EditText VendorName;
    private EditText ProjectName;
    private Spinner LoanNOC;
    /**
     * Plays the same role as YesNoArray for the account-type spinner: adapter source and the array
     * passed along when a stored ACCOUNT_TYPE is restored.
     */
    private String[] BankTypeArray;
    private String[] BankNameArray;
    private int mMenuId;

    SessionProjectName sessionProjectName;
    // Con. Json <==== Session Data
    SessionCustomerDetailsJSON CustomerDetailsJson;
    SessionIsNewVendor IsNewVendorsession;


    public String CONTACT_ID = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field below is bound here and the async tasks touch them later, so neither task
        // may start before inflation.
        View view=inflater.inflate(R.layout.activity_vendor_banks, container, false);

        VendorHeaderIcon = (ImageView) view.findViewById(R.id.ImgVendorHeaderIcon);
        VendorHeaderCaption = (TextView) view.findViewById(R.id.lblVendorHeaderCaption);


        mBtmView = (BottomNavigationView)  view.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the banks tab as current on entry; onNavigationItemSelected later keeps exactly
        // one item checked.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        AccountNumber = (EditText) view.findViewById(R.id.txtAccountNumber);
        ProjectName=(EditText) view.findViewById(R.id.txtProjectName);
        IFSCCode = (EditText) view.findViewById(R.id.txtIFSCCode);
        BankLocation = (EditText) view.findViewById(R.id.txtBankLocation);
        BankName = (AutoCompleteTextView ) view.findViewById(R.id.cmbBankName);
        AccountType = (Spinner) view.findViewById(R.id.cmbAccountType);
        LoanNOC=(Spinner) view.findViewById(R.id.cmbLoanNOC);
        Loan = (Spinner) view.findViewById(R.id.cmbLoan);
        BankLoanAmount = (EditText) view.findViewById(R.id.txtBankLoanAmount);
        VendorName = (EditText) view.findViewById(R.id.txtMutationVendorName);
        VendorName.setText(SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext()));

        // Both number fields get the transformation defined at the end of the class, which returns
        // the text unchanged, so digits show as typed.
        AccountNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        BankLoanAmount.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        sessionProjectName=new SessionProjectName(getActivity().getApplicationContext());
        HashMap<String, String> projectnameData = sessionProjectName.getProjectName();
        // Null if the session holds no project name; setText then shows an empty field.
        String projectName= projectnameData.get("PROJECT_NAME");
        ProjectName.setText(projectName);

        // Read Bank Json From Session
        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());
        HashMap<String, String> data = CustomerDetailsJson.getCustomerDetailsJson();
        // May be null when no bank data was stored; AsyncGetBankDetails then only logs and
        // dismisses its dialog.
        this.KEY_GET_BANKS_DETAILS_JSON = data.get("BANKS");
        Log.e("Constraints","KEY_GET_BANKS_DETAILS_JSON :"+this.KEY_GET_BANKS_DETAILS_JSON);

        // Account Type
        BankTypeArray = new String[]{"Saving Account", "Regular Savings", "Current Account" };
        // The spinner starts at position 0, so an untouched account type is saved as Saving
        // Account.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, BankTypeArray);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // attaching data adapter to spinner
        AccountType.setAdapter(dataAdapter);
        //Loan Terms
        YesNoArray = new String[]{"Select","Yes", "No" };
        // Select sits at index 0 and is the default, so an untouched loan spinner posts
        // BANK_LOAN_STATUS or BANK_LOAN_NOC as the word Select rather than Yes or No.
        ArrayAdapter<String> yesNoAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,  YesNoArray);
        yesNoAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // One adapter serves both spinners; each spinner still keeps its own selected position.
        LoanNOC.setAdapter(yesNoAdapter);
        Loan .setAdapter(yesNoAdapter);
        // Bank Name
        BankNameArray = new String[]{
                "Allahabad Bank","Andhra Bank","Bank of Baroda","Bank of India","Bank of Maharashtra","Canara Bank","Central Bank of India","Corporation Bank","State Bank of India","Dena Bank","Indian Bank","Indian Overseas Bank","Oriental Bank of Commerce","Punjab National Bank","Syndicate Bank","Union Bank of India","United Bank of India","Punjab & Sind Bank","UCO Bank","Vijaya Bank","Axis Bank Limited","Bandhan Bank Limited","Catholic Syrian Bank Limited","City Union Bank Limited","DCB Bank Limited","Dhanlaxmi Bank Limited","Federal Bank Limited","HDFC Bank Limited","ICICI Bank Limited","IndusInd Bank Limited","IDFC Bank Limited","Jammu & Kashmir Bank Limited","Karnataka Bank Limited","Karur Vysya Bank Limited","Kotak Mahindra Bank Limited","Lakshmi Vilas Bank Limited","Nainital Bank Limited","RBL Bank Limited","South Indian Bank Limited","Tamilnad Mercantile Bank Limited","YES Bank Limited"
        };
        // The bank name field only suggests these entries; the user may type any name, and
        // whatever text is in the field is what gets posted.
        ArrayAdapter<String> bankNameAdapter = new ArrayAdapter<String>(getActivity(),    android.R.layout.simple_list_item_1, BankNameArray);

        // attaching data adapter to the bank name auto-complete field
        BankName.setAdapter(bankNameAdapter);
        // Picking a suggestion only logs it; the chosen text is already placed in the field.
        BankName.setOnItemClickListener(this);

        // Check for Is New Vendor
        try {
            // Any exception in this read is caught and logged, leaving IS_NEW_VENDOR null.
            IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
            HashMap<String, String> isNewVendor = IsNewVendorsession.getIsNewVendor();
            this.IS_NEW_VENDOR = isNewVendor.get("GET");
            Log.e("Constraints","IS_NEW_VENDOR: " + IS_NEW_VENDOR);

        } catch (Exception ex) {
            Log.e("Constraints","IS_NEW_VENDOR" + ex.getMessage());
        }

        // Only the exact value GET after trimming loads stored data. Example: " GET " matches,
        // "get" does not. The header is painted as completed now and may be repainted by
        // AsyncGetBankDetails from the entry's IS_APPROVED value.
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("GET")){
            new AsyncGetBankDetails().execute();
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,getActivity().getTheme()));
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,getActivity().getTheme()));
            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_check_circle,getActivity().getTheme()));
        } else {

            //To Make Red
            VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,getActivity().getTheme()));
            // The not-completed state uses the lostColor background plus the error icon, with the
            // same caption text color as the completed state.
            VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,getActivity().getTheme()));
            VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,getActivity().getTheme()));

            VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_error_vendor_not_completed_black_24dp,getActivity().getTheme()));
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // getItemAtPosition reads from the adapter's filtered list, so position refers to the
        // suggestions shown, not to BankNameArray.
        Log.e("Constraints","SELECTED BANK NAME: " + adapterView.getItemAtPosition(position).toString());
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId = item.getItemId();
        // Unchecks every item except the tapped one, so the bar shows a single selection even when
        // the tapped item only opens a dialog.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_home: {
                // Leaving for the chat screen is confirmed first, because field values not yet
                // saved are not posted once the fragment is replaced.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(R.string.app_name);
                // set dialog message
                alertDialogBuilder
                        .setMessage(R.string.setMessageMove)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog,
                                                 int id) {

                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                // Replaces whatever sits in fragment_container; with no
                                // addToBackStack call, Back does not return to this form.
                                fragmentTransaction.replace(R.id.fragment_container, new ChatFragment());
                                fragmentTransaction.commit();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // No does nothing here; the dialog closes on its own after either
                            // button.
                            public void onClick( DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                break;
            }
            case R.id.nav_banks: {
                FragmentTransaction fragmentTransactionDetails = getFragmentManager().beginTransaction();
                // The banks tab swaps in VendorsFragment rather than reloading this form.
                fragmentTransactionDetails.replace(R.id.fragment_container, new VendorsFragment());
                fragmentTransactionDetails.commit();
                break;
            }
            case R.id.nav_save: {
                // Each tap starts a new task; the non-cancelable progress dialog blocks further
                // taps until it is dismissed.
                new AsyncVendorBanksDataPost().execute();

                break;
            }



        }
        // Returning true lets the bar show the tapped item as selected.
        return true;

    }

    /**
     * Saves the form. onPreExecute shows a blocking dialog, doInBackground builds and posts the
     * JSON body, and onPostExecute parses the reply, stores any returned data and dismisses the
     * dialog on every path.
     */
    private class AsyncVendorBanksDataPost extends AsyncTask<String, String, String> {

        /**
         * Created when the task object is built, on the UI thread, using the fragment's current
         * activity.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread

            pdLoading.setMessage("\tLoading...");
            // Non-cancelable so the user cannot start another save while one is in flight; every
            // onPostExecute branch must dismiss it.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }


        @Override
        protected String doInBackground(String... params) {
            try {

                HttpJsonPostHandler jParser = new HttpJsonPostHandler();

                JSONObject jsonObjPost = new JSONObject();
                // CONTACT_ID comes from the session customer id, not from the public CONTACT_ID
                // field.
                jsonObjPost.put("CONTACT_ID", SessionKey.GET_MY_CUSTOMER_ID(getActivity().getApplicationContext()));
                jsonObjPost.put("BANK_NAME", VendorBankAccount.this.BankName.getText().toString());
                jsonObjPost.put("ACCOUNT_NUMBER", VendorBankAccount.this.AccountNumber.getText().toString());
                jsonObjPost.put("ACCOUNT_TYPE", VendorBankAccount.this.AccountType.getSelectedItem().toString());
                jsonObjPost.put("IFSC_CODE", VendorBankAccount.this.IFSCCode.getText().toString());
                jsonObjPost.put("BANK_LOCATION", VendorBankAccount.this.BankLocation.getText().toString());
                // Posted as the spinner's text, so the server receives Select, Yes or No.
                jsonObjPost.put("BANK_LOAN_STATUS", VendorBankAccount.this.Loan.getSelectedItem().toString());
                jsonObjPost.put("BANK_LOAN_AMOUNT", VendorBankAccount.this.BankLoanAmount.getText().toString());
                jsonObjPost.put("BANK_LOAN_NOC", VendorBankAccount.this.LoanNOC.getSelectedItem().toString());
                // Key Data Start
                jsonObjPost.put("CREATED_BY",SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                // Every save sends IS_APPROVED as 1 and CREATED_BY as the session phone number.
                jsonObjPost.put("IS_APPROVED","1");
                // Key Data End
                Log.e("Constraints","POST JSON: " + jsonObjPost);

                // posting the bank details and getting the JSON response
                jsonStr= jParser.makeServiceCall("https://api.vendor-portal.example/api/Post/CreateCustomerBanksDetails?Account=YOUR_ACCOUNT_KEY&Token=YOUR_API_TOKEN", jsonObjPost.toString() );

                // The reply string goes to onPostExecute; a null reply selects the Connection
                // error branch.
                return jsonStr;

            } catch (Exception ex) {
                pdLoading.dismiss();
                // The exception message is passed on in place of a reply. If it is null, the
                // Connection error branch runs; otherwise, unless it happens to be JSON, parsing
                // fails and the catch shows the parse message.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            if (result != null) {

                try {
                    // Store the returned bank data in the session

                    JSONObject jsonObj = new JSONObject(result);
                    // getString throws when Messages or Status is missing, which sends control to
                    // the catch and its error dialog.
                    String message=jsonObj.getString("Messages");
                    String status=jsonObj.getString("Status");

                    // Only an exact Success after trimming stores data; any other status still
                    // shows the server's message.
                    if(status.trim().equals("Success")){
                        JSONArray dataArr = jsonObj.getJSONArray("Data");


                        // Hands the returned Data array to the same session store that
                        // onCreateView reads BANKS from the next time this form is created.
                        CustomerDetailsJson.CreateVendorBankJson(dataArr.toString());
                    }
                    // The server's message is shown whether or not the status was Success.
                    GlobalDialog.showOKDialog(getActivity(), message);
                    pdLoading.dismiss();

                } catch (Exception e) {
                    Log.e("Constraints","CreateCustomerLandDetails Json parsing error: " + e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();

                }

            } else {

                // Reached only when result is null, which includes an exception whose message was
                // null.
                Log.e("Constraints","CreateCustomerLandDetails Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();


            }
        }
        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
    /**
     * Fills the form from the session's stored bank JSON. doInBackground does no work, so all
     * parsing and binding happen in onPostExecute on the UI thread while the progress dialog is
     * up.
     */
    private class AsyncGetBankDetails extends AsyncTask<Void, Void, Void> {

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
            // Returns at once; the task only places the progress dialog around the work done in
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // bank details JSON stored in the session
            String json = VendorBankAccount.this.KEY_GET_BANKS_DETAILS_JSON;
            Log.e("Constraints","KEY_GET_BANKS_DETAILS_JSON: " + VendorBankAccount.this.KEY_GET_BANKS_DETAILS_JSON);
            // The JSON was captured in onCreateView; a null value means nothing is bound and the
            // header keeps the colors set there.
            if (json != null) {

                try {

                    // Expects a JSON array of bank objects; a string that is not an array throws
                    // JSONException and lands in the catch.
                    JSONArray arr = new JSONArray(json);

                    // Each entry writes into the same views, so with several entries the last one
                    // stays on screen; an empty array binds nothing and leaves the header as
                    // onCreateView painted it.
                    for(int i = 0; i < arr.length(); i++){
                        JSONObject jsonObj = arr.getJSONObject(i);
                        // All nine keys are read with getString, which throws if any is missing;
                        // the catch then stops binding, and fields set from earlier entries stay
                        // as they are.
                        String Accno=jsonObj.getString("ACCOUNT_NUMBER");
                        String Accty=jsonObj.getString("ACCOUNT_TYPE");
                        String IFSC=jsonObj.getString("IFSC_CODE");
                        String BankNa=jsonObj.getString("BANK_NAME");
                        String BankLoc=jsonObj.getString("BANK_LOCATION");
                        String BankLoanSta=jsonObj.getString("BANK_LOAN_STATUS");
                        String BankLoanAmt=jsonObj.getString("BANK_LOAN_AMOUNT");
                        String BankLoanNOC=jsonObj.getString("BANK_LOAN_NOC");
                        String IsApproved=jsonObj.getString("IS_APPROVED");

                        // Bind Values
                        // Spinner
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),VendorBankAccount.this.AccountType,VendorBankAccount.this.BankTypeArray,Accty);
                        // Each spinner is passed together with the array its adapter was built
                        // from and the stored text for that field.
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),VendorBankAccount.this.Loan,VendorBankAccount.this.YesNoArray,BankLoanSta);
                        SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),VendorBankAccount.this.LoanNOC,VendorBankAccount.this.YesNoArray,BankLoanNOC);
                        // Textfiled
                        VendorBankAccount.this.BankLocation.setText(BankLoc);
                        VendorBankAccount.this.BankLoanAmount.setText(BankLoanAmt);
                        VendorBankAccount.this.AccountNumber.setText(Accno);
                        VendorBankAccount.this.IFSCCode.setText(IFSC);
                        VendorBankAccount.this.BankLocation.setText(BankLoc);
                        VendorBankAccount.this.BankName.setText(BankNa);

                        // Only an IS_APPROVED of exactly 1 after trimming shows the completed
                        // header; any other value, such as 0, switches to the not-completed one
                        // even though onCreateView painted it as completed.
                        if(IsApproved.trim().equals("1"))
                        {    VendorBankAccount.this.VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,getActivity().getTheme()));
                            VendorBankAccount.this.VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,getActivity().getTheme()));
                            VendorBankAccount.this.VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorImageVendor,getActivity().getTheme()));

                            VendorBankAccount.this.VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_check_circle,getActivity().getTheme()));

                       } else {

                           VendorBankAccount.this.VendorHeaderCaption.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor,getActivity().getTheme()));
                           VendorBankAccount.this.VendorHeaderCaption.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,getActivity().getTheme()));
                           VendorBankAccount.this.VendorHeaderIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.lostColor,getActivity().getTheme()));

                           VendorBankAccount.this.VendorHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_error_vendor_not_completed_black_24dp,getActivity().getTheme()));

                        }


                       }


                // Dismissed on both the success path and the parse-error path.
                pdLoading.dismiss();
                } catch (final JSONException e) {
                        Log.e("Constraints","Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();

                    }


            } else {

                // Reached when no BANKS value was read from the session, despite the wording of
                // the log message.
                Log.e("Constraints","Couldn't get json from server.");
                pdLoading.dismiss();
            }
        }
     }

    // Keeps the field's input type but shows the entered text unmasked
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Returning the source unchanged turns off the parent class's password masking while
            // the field keeps this transformation method.
            return source;
        }
    }
}
