/*
 * Runs the RMA entry screen, which builds a list of line items for one RMA number and saves or
 * deletes records on the server. Customer and part-number suggestions come from JSON kept in the
 * session helpers; when that cache is empty, or a search card is tapped, they are fetched from the
 * server and written back to the cache. The repurposed bottom-navigation items drive the flow:
 * Select posts the current line and redraws the grid from the returned Data array, Save confirms
 * and then posts the full record, and Delete confirms and then posts the RMA and serial number.
 * Every AsyncTask reads the form fields, overwrites the shared jsonStr and shows a non-cancelable
 * progress dialog that its onPostExecute dismisses. The shipped date comes back from a picker
 * dialog through onActivityResult, keyed by REQUEST_CODE.
 */
package com.acme.rms.RMS;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.DataGridView.GridAdapter;
import com.acme.rms.Function.DatePickerFragment;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.RMSSessionCustomerJSON;
import com.acme.rms.Function.RMSSessionPartMasterJSON;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for bottom-navigation taps, search-card clicks and autocomplete
 * picks, so each handler branches on the view or menu id it receives.
 */
public class RMAProcess extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Toolbar.OnMenuItemClickListener, AdapterView.OnItemClickListener{

    private AutoCompleteTextView CustomerName, PartNumber;
    private EditText  ProjectName, RMANumber, SerialNumber, PartDescription, SHIPPED_DATE;
    /**
     * Session helpers, created in onCreateView, that read the cached suggestion JSON and store
     * fresh server responses for the next time the screen opens.
     */
    RMSSessionPartMasterJSON RMSPartMaster;
    RMSSessionCustomerJSON RMSCustomers;
    private BottomNavigationView mBtmView;
    private CardView SearchPartMaster, SearchCustomer;
    /**
     * The two JSON strings hold the cached lists read in onCreateView; null or an empty string
     * there means a server fetch is started instead of parsing.
     */
    public String selectedDate, GET_RMA_PART_JSON, RMS_COMPANY_DETAILS_JSON_STRING;
    /**
     * Shared by every AsyncTask here: each one stores its own response or built payload in it and
     * then returns it, so its value is whatever the last task wrote.
     */
    public String jsonStr;
    /**
     * Rows backing the grid; renderSampleProduct replaces this array, and createGridView must run
     * afterwards to bind a new adapter to it.
     */
    private JSONArray SampleProducts;
    private GridView gridView;
    private String[] RMSCustomerArray, RMSPartMasterArray,WARRANTY_ARRAY;
    private Spinner WARRANTY_TYPE;
    /**
     * Passed to DatePickerFragment as the target request code and checked in onActivityResult, so
     * only that dialog's result can set the shipped date.
     */
    public static final int REQUEST_CODE = 179;
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    /**
     * Wires the views, seeds the form and the suggestion lists, and returns the inflated layout;
     * all later handlers depend on the fields assigned here.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rms_rma_creation_process,container,false);
        mBtmView = (BottomNavigationView) v.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(RMAProcess.this);
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        // The menu items keep their ids but get new labels: nav_search shows Refresh, nav_home
        // shows Select and nav_document shows Delete; onNavigationItemSelected matches on ids, so
        // Select runs the nav_home branch and Delete runs the nav_document branch.
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp); mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_select_black_24dp); mBtmView.getMenu().findItem(R.id.nav_home).setTitle("Select");
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_delete_forever_white_24dp); mBtmView.getMenu().findItem(R.id.nav_document).setTitle("Delete");


        SearchPartMaster = (CardView) v.findViewById(R.id.SearchPartMaster);
        SearchCustomer = (CardView) v.findViewById(R.id.SearchCustomer);
        SearchPartMaster.setOnClickListener(this); SearchCustomer.setOnClickListener(this);


        removeActiveCenterFragments();
        ProjectName = (EditText)v.findViewById(R.id.txtProjectName);
        PartDescription = (EditText)v.findViewById(R.id.txtPartDescription);
        SHIPPED_DATE = (EditText)v.findViewById(R.id.txtSHIPPED_DATE);
        SerialNumber= (EditText)v.findViewById(R.id.txtSerialNumber);
        CustomerName= (AutoCompleteTextView)v.findViewById(R.id.cmbCustomerName);
        PartNumber= (AutoCompleteTextView)v.findViewById(R.id.cmbPartNumber);
        WARRANTY_TYPE = (Spinner) v.findViewById(R.id.cmbWARRANTY_TYPE);
        RMANumber = (EditText) v.findViewById(R.id.txtRMANumber);
        // Prefilled from the session; both Select and Save refuse to post while this field is
        // empty.
        ProjectName.setText(SessionBTWID.GET_MY_BTW_NAME(getActivity().getApplicationContext()));
        // Declared final so the date-click listener below can use it.
        final FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        // Opens the picker with this fragment as its target, so the chosen date returns through
        // onActivityResult rather than through a callback here.
        SHIPPED_DATE.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            AppCompatDialogFragment dateDialog = new DatePickerFragment();
            dateDialog.setTargetFragment(RMAProcess.this, REQUEST_CODE);
            dateDialog.show(fm, "datePicker");
        } });

        // Spinner choices; the selected string is sent as WARRANTY_TYPE in every payload. With
        // three fixed entries, getSelectedItem has a value to return.
        WARRANTY_ARRAY = new String[] {"Under Warranty", "Out of Warranty", "Free Repair"};
        ArrayAdapter<String> dataadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, WARRANTY_ARRAY);
        dataadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        WARRANTY_TYPE.setAdapter(dataadapter);


        RMSCustomers = new RMSSessionCustomerJSON(getActivity().getApplicationContext());
        RMSPartMaster = new RMSSessionPartMasterJSON(getActivity().getApplicationContext());

        // Each cache read has its own try, so a failure reading customers still lets the part
        // cache load; a failed read leaves the string null, which starts a server fetch below.
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            data = RMSCustomers.RMSGetCustomerJson();
            RMS_COMPANY_DETAILS_JSON_STRING = data.get("RMS_CUSTOMER_JSON");
        } catch (Exception e) { Log.e("Constraints", "PROJECT_NAME Json parsing error: " + e.getMessage()); }

        try {
            data = RMSPartMaster.RMSGetPartMasterJson();
            GET_RMA_PART_JSON = data.get("RMS_PART_MASTER_JSON");
        } catch (Exception e) { Log.e("Constraints", "PROJECT_NAME Json parsing error: " + e.getMessage()); }

        /* Part number list: fetched from the server unless cached */
        if (GET_RMA_PART_JSON == null || GET_RMA_PART_JSON.equals("")) {  new AsyncRMAPartMasterDetails().execute(); } else {
            // Cached branch: each array element must be an object with a PART_NUMBER string; for
            // example, [{"PART_NUMBER":"A1"},{"PART_NUMBER":"B2"}] gives the suggestions A1 and
            // B2. One element without the key throws, and then no adapter is set at all.
            try {
                Log.e("Constraints", "RMA_PART_JSON: " + GET_RMA_PART_JSON);
                ArrayList<String> stringArrayList = new ArrayList<String>();
                JSONArray array = new JSONArray(GET_RMA_PART_JSON);
                for(int i = 0; i < array.length(); i++){ stringArrayList.add(array.getJSONObject(i).getString("PART_NUMBER")); }
                RMSPartMasterArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                ArrayAdapter<String> PartNumberAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, RMSPartMasterArray);
                PartNumber.setAdapter(PartNumberAdapter);
                // A pick from the part list only reaches the shared onItemClick, which logs it;
                // the chosen text stays in the field for the posts to read.
                PartNumber.setOnItemClickListener(this);
            }catch (Exception e){  Log.e("Constraints", "PART_NUMBER Json parsing error: " + e.getMessage()); }
        }

        /* Customer name list: fetched from the server unless cached */
        if (RMS_COMPANY_DETAILS_JSON_STRING == null || RMS_COMPANY_DETAILS_JSON_STRING.equals("")) {  new AsyncRMACustomerDetails().execute(); } else {
            // Same parsing as the part list, keyed on CUSTOMER_NAME. Save later expects a chosen
            // name to contain a hyphen followed by the customer id.
            try {
                Log.e("Constraints", "CUSTOMER_NAME: " + RMS_COMPANY_DETAILS_JSON_STRING);
                ArrayList<String> stringArrayList = new ArrayList<String>();
                JSONArray array = new JSONArray(RMS_COMPANY_DETAILS_JSON_STRING);
                for(int i = 0; i < array.length(); i++){ stringArrayList.add(array.getJSONObject(i).getString("CUSTOMER_NAME")); }
                RMSCustomerArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                ArrayAdapter<String> CustomerNameAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1, RMSCustomerArray);
                CustomerName.setAdapter(CustomerNameAdapter);
                CustomerName.setOnItemClickListener(this);
            }catch (Exception e){  Log.e("Constraints", "COMPANY_NAME Json parsing error: " + e.getMessage()); }
        }
        gridView = (GridView) v.findViewById(R.id.products);
        // Seeds the grid with one placeholder row (PART_NUMBER 1, empty serial), so it shows a row
        // before any Select response arrives.
        try { renderSampleProduct("[{\"PART_NUMBER\":1,\"SERIAL_NUMBER\":\"\"}]"); createGridView(); }
        catch (Exception e) { GlobalDialog.showOKDialog(getActivity(), e.getMessage()); }
        // Tapping a grid row copies its malfunction description, shipped date, serial and part
        // number back into the form for editing or re-posting; the warranty spinner keeps its
        // current choice.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView PART_NUMBER = (TextView) view.findViewById(R.id.PART_NUMBER);
                TextView SERIAL_NUMBER = (TextView) view.findViewById(R.id.SERIAL_NUMBER);
                TextView MALFUNCTION_DESCRIPTION = (TextView) view.findViewById(R.id.MALFUNCTION_DESCRIPTION);
                TextView SHIPPED_DATE = (TextView) view.findViewById(R.id.SHIPPED_DATE);
                TextView WARRANTY_TYPE = (TextView) view.findViewById(R.id.WARRANTY_TYPE);
                PartDescription.setText(MALFUNCTION_DESCRIPTION.getText().toString());
                // The local SHIPPED_DATE TextView shadows the field, so the qualified name is
                // needed to reach the form's EditText.
                RMAProcess.this.SHIPPED_DATE.setText(SHIPPED_DATE.getText().toString());
                SerialNumber.setText(SERIAL_NUMBER.getText().toString());
                PartNumber.setText(PART_NUMBER.getText().toString());
            }
        });
        return v; }
    /**
     * Builds a fresh GridAdapter over the current SampleProducts; call it only after
     * renderSampleProduct has set the rows to show.
     */
    private void createGridView() {
        GridAdapter adapter = new GridAdapter(getActivity(), SampleProducts);
        gridView.setAdapter(adapter); }
    /**
     * If the string is not a valid JSON array, a dialog shows the error and SampleProducts keeps
     * its earlier rows, so a following createGridView redraws the old grid.
     */
    private void renderSampleProduct(String getdataString) {  try { SampleProducts = new JSONArray(getdataString); }  catch (Exception e) { GlobalDialog.showOKDialog(getActivity(), e.getMessage());}  }
    /**
     * Toolbar menu clicks go to the base Fragment handler, not to the override below.
     */
    @Override public boolean onMenuItemClick(MenuItem menuItem) { return super.onOptionsItemSelected(menuItem); }
    /**
     * Handles only the nav_search id; every other item returns false, which leaves the event to
     * other handlers.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.nav_search:
                System.exit(1); Log.e("Constraints", "nav_search Selected: ");
                return true;
            default:
                return false; } }
    /**
     * Writes the date only for this fragment's request code with RESULT_OK; a cancelled picker
     * leaves the shipped-date field unchanged, and data is read only in the OK case.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedDate = data.getStringExtra("selectedDate");
                SHIPPED_DATE.setText(selectedDate); }}}
    private void removeActiveCenterFragments(){  List<Fragment> fragments = new ArrayList<Fragment>();
        if (fragments.size() > 0) { FragmentManager fragmentManager = getFragmentManager(); FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {  fragmentTransaction.remove(fragment); }
            fragments.clear(); fragmentTransaction.commit();  } }
    /**
     * Shared by both autocomplete fields; it only logs the picked text, because the posts read the
     * field contents directly.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { Log.e("Constraints", "SELECTED CUSTOMER NAME: "+parent.getItemAtPosition(position).toString()); }
    /**
     * The search cards always fetch from the server, whatever the cache holds, and replace the
     * suggestion adapter and the cache on success.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SearchCustomer:
                new AsyncRMACustomerDetails().execute();
                break;
            case R.id.SearchPartMaster:
                new AsyncRMAPartMasterDetails().execute();
                break; }}
    /**
     * Fetches the customer names for the current BTW_ID, fills the customer autocomplete and
     * stores the raw response so the next onCreateView can skip the network.
     */
    private class AsyncRMACustomerDetails extends AsyncTask<String, String, String> {
        /**
         * The dialog is built when the task is constructed, so the task must be created while the
         * fragment is attached and getActivity is non-null.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override protected void onPreExecute() { super.onPreExecute();  pdLoading.setMessage("\tLoading...");  pdLoading.setCancelable(false);  pdLoading.show(); }
        /**
         * Runs off the main thread; the BTW_ID query value is read from the session at call time.
         */
        @Override protected String doInBackground(String... params) { HttpHandler sh = new HttpHandler();  // Making a request to url and getting response
            String url = "https://api.rms.example/api/Get/RMSCustomerName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&BTW_ID="+ SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext());
            jsonStr = sh.makeServiceCall(url);
            return jsonStr; }
        /**
         * A null result means the call returned nothing; the dialog is closed and the failure is
         * only logged, leaving the old suggestions in place.
         */
        @Override protected void onPostExecute(String result) { if (result != null) {
            try { ArrayList<String> stringArrayList = new ArrayList<String>();
                JSONArray array = new JSONArray(result);
                for(int i = 0; i < array.length(); i++){ stringArrayList.add(array.getJSONObject(i).getString("CUSTOMER_NAME")); }
                Log.e("Constraints", "jsonStr : " + jsonStr);
                RMSCustomerArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                ArrayAdapter<String> CustomerNameAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, RMSCustomerArray);
                CustomerNameAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                CustomerName.setAdapter(CustomerNameAdapter);
                // The cache is written only after every element parsed, so a response that fails
                // to parse is never stored.
                RMSCustomers.RMSCreateCustomerJson(result);
                pdLoading.dismiss();
            }catch (Exception e){GlobalDialog.showOKDialog(getActivity(), e.getMessage());  pdLoading.dismiss(); }}
        else {   pdLoading.dismiss(); Log.e("Constraints", "Project Id Not Found:"); }}}
    /**
     * Same flow as the customer task, for part numbers keyed on PART_NUMBER and cached through
     * RMSPartMaster.
     */
    private class AsyncRMAPartMasterDetails extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override protected void onPreExecute() { super.onPreExecute();  pdLoading.setMessage("\tLoading...");  pdLoading.setCancelable(false);  pdLoading.show(); }
        @Override protected String doInBackground(String... params) { HttpHandler sh = new HttpHandler();  // Making a request to url and getting response
            String url = "https://api.rms.example/api/Get/RMSPartMasters?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&BTW_ID="+ SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext());
            jsonStr = sh.makeServiceCall(url);
            return jsonStr; }
        @Override protected void onPostExecute(String result) { if (result != null) {
            try { ArrayList<String> stringArrayList = new ArrayList<String>();
                JSONArray array = new JSONArray(result);
                for(int i = 0; i < array.length(); i++){ stringArrayList.add(array.getJSONObject(i).getString("PART_NUMBER")); }
                Log.e("Constraints", "jsonStr : " + jsonStr);
                RMSPartMasterArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                ArrayAdapter<String> PartNumberAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, RMSPartMasterArray);
                PartNumberAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                PartNumber.setAdapter(PartNumberAdapter);
                // Stored only after parsing succeeds, so the next cached read in onCreateView sees
                // the same array the adapter was built from.
                RMSPartMaster.RMSCreatePartMasterJson(result);
                pdLoading.dismiss();
            }catch (Exception e){  GlobalDialog.showOKDialog(getActivity(), e.getMessage());  pdLoading.dismiss(); }}
        else {  pdLoading.dismiss(); Log.e("Constraints", "Project Id Not Found:"); }}}
    /**
     * Marks only the tapped item as checked, then dispatches on its id; it returns true in every
     * case, so the tapped item always stays shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        // The checked state is set by hand across all items so that only one item is checked after
        // any tap, including when a branch returns early.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId()); }
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Fields are checked in order and the first empty one shows its message and
                // returns, so one tap never shows more than one prompt; here the customer only
                // needs to be non-empty.
                if (ProjectName.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Project Name"); return true; }
                else if (RMANumber.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Input RMA Number"); RMANumber.setFocusable(true);  return true; }
                else if (CustomerName.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Customer Name");  return true; }
                else if (PartNumber.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Part Number");  return true; }
                else if (SerialNumber.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Input Serial Number");  return true; }
                else if (PartDescription.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select MalfunctionDescription");    return true; }
                else if (SHIPPED_DATE.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Shipped Date");   return true; }
                else { new AsyncRMASelectDataPost().execute();}
                break;
            case R.id.nav_banks:
                // Replaces the shared fragment_container with RMSProcess, leaving this screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,new RMSProcess());
                transaction.commit();
                break;
            case R.id.nav_save:
                // Save uses the same order of checks, but the customer text must contain a hyphen,
                // because the creation task splits on '-' and sends the last piece as CUSTOMER_ID;
                // for example, "Acme Ltd-42" sends "42".
                if (ProjectName.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Project Name"); return true; }
                else if (RMANumber.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Input RMA Number"); RMANumber.setFocusable(true);  return true; }
                else if (!CustomerName.getText().toString().contains("-")) { GlobalDialog.showOKDialog(getActivity(),"Select Customer Name");  return true; }
                else if (PartNumber.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Part Number");  return true; }
                else if (SerialNumber.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Input Serial Number");  return true; }
                else if (PartDescription.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select MalfunctionDescription");    return true; }
                else if (SHIPPED_DATE.getText().toString().equals("")) { GlobalDialog.showOKDialog(getActivity(),"Select Shipped Date");   return true; }
                else { alert.setTitle(R.string.app_name).setMessage(com.acme.rms.R.string.setMessageSave); alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { new AsyncRMACreationDataPost().execute(); } });
                    // Choosing No closes the dialog without posting.
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {   } });
                    alert.show();}
                break;
            case R.id.nav_document:
                // Delete asks for confirmation first and validates only after Yes; it needs
                // project, RMA number and serial, and only the last two are posted.
                alert.setTitle(R.string.app_name).setMessage(com.acme.rms.R.string.setMessageDeleteRecord); alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {
                    if (ProjectName.getText().toString().equals("")) {
                        GlobalDialog.showOKDialog(getActivity(), "Select Project Name"); }
                    else if (RMANumber.getText().toString().equals("")) {
                        GlobalDialog.showOKDialog(getActivity(), "Input RMA Number"); RMANumber.setFocusable(true); }
                    else if (SerialNumber.getText().toString().equals("")) {
                        GlobalDialog.showOKDialog(getActivity(), "Input Serial Number"); }
                    else { new AsyncRMADeletedDataPost().execute(); }

                } }); alert.setNegativeButton("No", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {   } }); alert.show();
                break;
        }
        return true;
    }
    /**
     * Posts the current line for this RMA number; on Success the returned Data array replaces the
     * grid rows.
     */
    private class AsyncRMASelectDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override protected void onPreExecute() { super.onPreExecute();  pdLoading.setMessage("\tLoading...");  pdLoading.setCancelable(false);  pdLoading.show(); }
        /**
         * Any exception while building or posting returns its message as the result; onPostExecute
         * then tries to parse it as JSON and shows that error, or shows "Connection error" if the
         * message was null.
         */
        @Override protected String doInBackground(String... args) { try {
            HttpJsonPostHandler sh = new HttpJsonPostHandler();
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("RMA_NUMBER", RMANumber.getText().toString());
            jsonobj.put("PART_NUMBER", PartNumber.getText().toString());
            jsonobj.put("MALFUNCTION_DESCRIPTION", PartDescription.getText().toString());
            jsonobj.put("SERIAL_NUMBER", SerialNumber.getText().toString());
            jsonobj.put("SHIPPED_DATE", SHIPPED_DATE.getText().toString());
            jsonobj.put("WARRANTY_TYPE", WARRANTY_TYPE.getSelectedItem().toString());
            Log.e("Constraints", "POST JSON: "+jsonobj);
            jsonStr = sh.makeServiceCall("https://api.rms.example/api/Post/CreateRMASelection?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER",jsonobj.toString());
        } catch (Exception e) {    pdLoading.dismiss();  return e.getMessage(); }
            return jsonStr;  }
        @Override protected void onPostExecute(String result) { if (result != null) {
            // The response must be an object with Messages and Status strings; if either key is
            // missing, the catch shows the JSON error.
            try { JSONObject jsonRootObject = new JSONObject(result); String  Messages = jsonRootObject.getString("Messages");String  Status = jsonRootObject.getString("Status");
                // Status is compared after trimming and with exact case, so "success" counts as a
                // failure and shows Messages.
                if (Status.trim().equals("Success")) {
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.e("Constraints", "POST JSON RESULT: "+jsonArray.toString());
                    renderSampleProduct(jsonArray.toString());
                    createGridView();
                    // Clears only the line fields, keeping RMA number, customer and project, so
                    // the next line can be entered against the same RMA.
                    PartDescription.setText("");SHIPPED_DATE.setText("");SerialNumber.setText("");PartNumber.setText(""); }
                else { GlobalDialog.showOKDialog(getActivity(),Messages); }  pdLoading.dismiss();
            } catch (Exception e) {  pdLoading.dismiss();   GlobalDialog.showOKDialog(getActivity(), e.getMessage()); }
        } else { Log.e("Constraints", "CreateCustomerLandDetails Connection error: "); GlobalDialog.showOKDialog(getActivity(), "Connection error"); pdLoading.dismiss(); }}}
    /**
     * Posts the whole record after the Save confirmation, adding BTW_ID, CUSTOMER_ID and
     * CREATED_BY to the line fields.
     */
    private class AsyncRMACreationDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override protected void onPreExecute() { super.onPreExecute();  pdLoading.setMessage("\tLoading...");  pdLoading.setCancelable(false);  pdLoading.show(); }
        @Override protected String doInBackground(String... args) { try {
            HttpJsonPostHandler sh = new HttpJsonPostHandler();
            // Splitting on '-' and taking the last element makes "A-B-7" send "7"; Save's check
            // for a hyphen guarantees at least two pieces.
            String[] CustomerNameSplit = CustomerName.getText().toString().split("-");JSONObject jsonobj = new JSONObject();
            // BTW_ID here is the project id from the session, not the id used in the fetch URLs.
            jsonobj.put("BTW_ID", SessionBTWID.GET_MY_PROJECT_BTW_ID(getActivity().getApplicationContext()));
            jsonobj.put("CUSTOMER_ID", CustomerNameSplit[CustomerNameSplit.length - 1]);
            jsonobj.put("RMA_NUMBER", RMANumber.getText().toString());
            jsonobj.put("PART_NUMBER", PartNumber.getText().toString());
            jsonobj.put("MALFUNCTION_DESCRIPTION", PartDescription.getText().toString());
            jsonobj.put("SERIAL_NUMBER", SerialNumber.getText().toString());
            jsonobj.put("SHIPPED_DATE", SHIPPED_DATE.getText().toString());
            jsonobj.put("WARRANTY_TYPE", WARRANTY_TYPE.getSelectedItem().toString());
            // CREATED_BY is the phone number stored in the profile session.
            jsonobj.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
            Log.e("Constraints", "POST JSON: "+jsonobj);
            jsonStr = sh.makeServiceCall("https://api.rms.example/api/Post/CreateRMACreation?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER",jsonobj.toString());
        } catch (Exception e) {    pdLoading.dismiss();  return e.getMessage(); }
            return jsonStr;  }
        @Override protected void onPostExecute(String result) { if (result != null) {
            try { JSONObject jsonRootObject = new JSONObject(result); String  Messages = jsonRootObject.getString("Messages");String  Status = jsonRootObject.getString("Status");
                if (Status.trim().equals("Success")) {
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    // Success clears every form field, including customer and RMA number, and
                    // shows the server message; getJSONArray throws when Data is absent, so such a
                    // reply shows that error and the form is not cleared.
                    CustomerName.setText("");RMANumber.setText("");PartDescription.setText("");SHIPPED_DATE.setText("");SerialNumber.setText("");PartNumber.setText(""); GlobalDialog.showOKDialog(getActivity(),Messages); }
                else { GlobalDialog.showOKDialog(getActivity(),Messages); }  pdLoading.dismiss();
            } catch (Exception e) {  pdLoading.dismiss();   GlobalDialog.showOKDialog(getActivity(), e.getMessage()); }
        } else { Log.e("Constraints", "CreateCustomerLandDetails Connection error: "); GlobalDialog.showOKDialog(getActivity(), "Connection error"); pdLoading.dismiss(); }}}
    /**
     * Posts RMA number and serial after the Delete confirmation; on Success the returned Data
     * array becomes the grid and the line fields are cleared.
     */
    private class AsyncRMADeletedDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override protected void onPreExecute() { super.onPreExecute();  pdLoading.setMessage("\tLoading...");  pdLoading.setCancelable(false);  pdLoading.show(); }
        @Override protected String doInBackground(String... args) { try {
            HttpJsonPostHandler sh = new HttpJsonPostHandler();
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("RMA_NUMBER", RMANumber.getText().toString());
            jsonobj.put("SERIAL_NUMBER", SerialNumber.getText().toString());
            Log.e("Constraints", "POST JSON: "+jsonobj);
            jsonStr = sh.makeServiceCall("https://api.rms.example/api/Post/CreateRMADeleted?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER",jsonobj.toString());
        } catch (Exception e) {    pdLoading.dismiss();  return e.getMessage(); }
            return jsonStr;  }
        @Override protected void onPostExecute(String result) { if (result != null) {
            try { JSONObject jsonRootObject = new JSONObject(result); String  Messages = jsonRootObject.getString("Messages");String  Status = jsonRootObject.getString("Status");
                if (Status.trim().equals("Success")) {
                    JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                    Log.e("Constraints", "POST JSON RESULT: "+jsonArray.toString());
                    renderSampleProduct(jsonArray.toString());
                    createGridView();
                    PartDescription.setText("");SHIPPED_DATE.setText("");SerialNumber.setText("");PartNumber.setText(""); }
                else { GlobalDialog.showOKDialog(getActivity(),Messages); }
                // The dialog is dismissed on both Success and server-reported failure, once the
                // response has parsed.
                pdLoading.dismiss();
            } catch (Exception e) {  pdLoading.dismiss();   GlobalDialog.showOKDialog(getActivity(), e.getMessage()); }
        } else { Log.e("Constraints", "CreateCustomerLandDetails Connection error: "); GlobalDialog.showOKDialog(getActivity(), "Connection error"); pdLoading.dismiss(); }}}
    /**
     * Builds the grid from the form without a network call: the current line becomes a one-element
     * array, for example part P1 and serial S9 gives
     * [{"PART_NUMBER":"P1","SERIAL_NUMBER":"S9",...}].
     */
    private class AsyncRMAGridViewLoad extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override protected void onPreExecute() { super.onPreExecute();  pdLoading.setMessage("\tLoading...");  pdLoading.setCancelable(false);  pdLoading.show(); }
        @Override protected String doInBackground(String... args) { try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("PART_NUMBER", PartNumber.getText().toString());
            jsonobj.put("SERIAL_NUMBER", SerialNumber.getText().toString());
            jsonobj.put("MALFUNCTION_DESCRIPTION", PartDescription.getText().toString());
            jsonobj.put("SHIPPED_DATE", SHIPPED_DATE.getText().toString());
            jsonobj.put("WARRANTY_TYPE", WARRANTY_TYPE.getSelectedItem().toString());
            // The brackets make the single object a JSON array, which is the shape
            // renderSampleProduct and GridAdapter take.
            jsonStr = "["+jsonobj.toString()+"]";
            Log.e("Constraints", "POST JSON: "+jsonStr);
        } catch (Exception e) {    pdLoading.dismiss();  return e.getMessage(); }
            return jsonStr;  }
        @Override protected void onPostExecute(String result) { if (result != null) {
            // The built string is shown as the grid's only row, replacing any earlier rows, and
            // then the line fields are cleared.
            try { renderSampleProduct(result);
                createGridView();
                PartDescription.setText("");SHIPPED_DATE.setText("");SerialNumber.setText("");PartNumber.setText("");
                pdLoading.dismiss();
            } catch (Exception e) {  GlobalDialog.showOKDialog(getActivity(), e.getMessage());  pdLoading.dismiss(); }
        } else { Log.e("Constraints", "GridViewLoad Connection error: "); pdLoading.dismiss(); }}}
}
