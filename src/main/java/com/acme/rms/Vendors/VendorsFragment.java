/*
 * Shows the vendor section grid: cards that each open one vendor detail screen in the shared
 * fragment container, a bottom navigation bar for refresh and starting a new vendor, and a toolbar
 * search that suggests vendor names. Vendor names are downloaded by AsyncFetch, kept in session as
 * a JSON string and filtered locally on each keystroke into a MatrixCursor for the suggestions
 * adapter. Picking a suggestion splits it into name and id, stores both in session, sets the mode
 * to "GET" and runs AsyncCustomers, which saves that vendor's section data in session for the
 * detail screens. The mode flag ("POST" for a new vendor, "GET" otherwise) and the selected name
 * decide which cards onClick opens.
 */
package com.acme.rms.Vendors;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCustomerDetailsJSON;
import com.acme.rms.Function.SessionCustomerJSON;
import com.acme.rms.Function.SessionCustomerName;
import com.acme.rms.Function.SessionIsNewVendor;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.Function.SessionVendorContacts;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.Profile.SessionKey;
import com.acme.rms.Profile.SessionProjectIDKey;
import com.acme.rms.R;
import com.acme.rms.SharedFunction.SessionContactIDFlush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the bottom bar, the section cards and toolbar menu clicks, so all
 * routing runs through the overridden callbacks below.
 */
public class VendorsFragment extends Fragment
        implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {
            /**
             * Selected vendor name; loaded from session in onCreateView, reloaded after a
             * suggestion click and re-read from SessionKey on every card click.
             */
            public String CUSTOMER_NAME;
            public String PROJECT_NAME;
            public String CUSTOMER_JSON_STRING;
            /**
             * Mode string read from the new-vendor session; "POST" lets the contact card open
             * without a selected name, while any other value, including null, requires one for
             * every card.
             */
            public String IS_NEW_VENDOR;
            /**
             * Id part of the last picked suggestion; AsyncCustomers puts it into its request, so
             * it must be set before that task runs.
             */
            public String GET_CUSTOMER_ID;
            String GET_CUSTOMER_STRING;
            public static final int READ_TIMEOUT = 15000;
            public static final int CONNECTION_TIMEOUT = 10000;
            /**
             * Written by AsyncFetch on a background thread and by onQueryTextChange on the UI
             * thread, so it holds whichever response or cached string was set last.
             */
            private String jsonStr;
            private SimpleCursorAdapter myAdapter;
            /**
             * Source list for the suggestions; the placeholder entry stays until a name list has
             * been parsed, and it matches prefixes such as "n" or an empty query.
             */
            private String[] strArrData = {"No Suggestions"};
            /**
             * Stays null if the inflated menu has no nav_search item, in which case no search
             * listeners are attached.
             */
            SearchView searchView = null;
            private BottomNavigationView mBtmView;
            private int mMenuId;
            private TextView mStatusView;
            /**
             * Hidden until AsyncFetch publishes progress text to it.
             */
            private TextView lblAlertMessage;
            

            /**
             * One card per vendor section; each is wired to onClick, which maps its view id to the
             * detail fragment it opens.
             */
            private CardView vendor_contact;
            private CardView vendor_address;
            private CardView vendor_lands;
            private CardView vendor_father;
            private CardView vendor_spouse;
            private CardView vendor_aadhaar;
            private CardView vendor_voter_id;
            private CardView vendor_pan_card;
            private CardView vendor_bank_details;
            private CardView vendor_payments;
            private CardView vendor_mutation;
            private CardView vendor_clu;
            private CardView vendor_tsr;
            private CardView vendor_fr;
            private CardView vendor_rsc_approval;
            private CardView vendor_form_e;

            // Customer Session class instance
            SessionCustomerName SessionCustomerName;
            /**
             * Session helpers built from the application context so they do not hold the activity;
             * each wraps stored values that other screens also read.
             */
            SessionProjectName  sessionProjectName;
            SessionCustomerJSON CustomerSession;
            SessionCustomerDetailsJSON CustomerDetailsJson;
            SessionIsNewVendor IsNewVendorsession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the grid, wires the bottom bar and the cards, then loads the name, cached name
     * list, project name and mode from session before the menu is built, since the search
     * listeners read these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_vendors, container, false);
        mBtmView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the bar's middle entry selected on entry; onNavigationItemSelected then keeps
        // exactly one item checked.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        // The shared bottom menu is relabelled here: its search entry becomes Refresh, which
        // reruns AsyncFetch, and its home entry becomes New Vendor, which opens the POST
        // confirmation.
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_vendors_add);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("New Vendor");
        mStatusView = (TextView) rootView.findViewById(R.id.status_text);
        lblAlertMessage = (TextView) rootView.findViewById(R.id.lblAlert);  


        vendor_contact = (CardView) rootView.findViewById(R.id.btn_vendor_contact);
        vendor_address = (CardView) rootView.findViewById(R.id.btn_vendor_address);
        vendor_lands = (CardView) rootView.findViewById(R.id.btn_vendor_lands);
        vendor_father = (CardView) rootView.findViewById(R.id.btn_vendor_father);
        vendor_spouse = (CardView) rootView.findViewById(R.id.btn_vendor_spouse);
        vendor_aadhaar = (CardView) rootView.findViewById(R.id.btn_vendor_aadhaar);
        vendor_voter_id = (CardView) rootView.findViewById(R.id.btn_vendor_voter_id);
        vendor_pan_card = (CardView) rootView.findViewById(R.id.btn_vendor_pan_card);
        vendor_bank_details = (CardView) rootView.findViewById(R.id.btn_vendor_bank_details);
        vendor_payments = (CardView) rootView.findViewById(R.id.btn_vendor_payments);
        vendor_mutation = (CardView) rootView.findViewById(R.id.btn_vendor_mutation);
        vendor_clu = (CardView) rootView.findViewById(R.id.btn_vendor_clu);
        vendor_tsr = (CardView) rootView.findViewById(R.id.btn_vendor_tsr);
        vendor_fr = (CardView) rootView.findViewById(R.id.btn_vendor_fr);
        vendor_rsc_approval = (CardView) rootView.findViewById(R.id.btn_vendor_rsc_approval);
        vendor_form_e = (CardView) rootView.findViewById(R.id.btn_vendor_form_e);
        

        vendor_contact.setOnClickListener(this);
        vendor_address.setOnClickListener(this);
        vendor_lands.setOnClickListener(this);
        vendor_father.setOnClickListener(this);
        vendor_spouse.setOnClickListener(this);
        vendor_aadhaar.setOnClickListener(this);
        vendor_voter_id.setOnClickListener(this);
        vendor_pan_card.setOnClickListener(this);
        vendor_bank_details.setOnClickListener(this);
        vendor_payments.setOnClickListener(this);
        vendor_mutation.setOnClickListener(this);
        vendor_clu.setOnClickListener(this);
        vendor_tsr.setOnClickListener(this);
        vendor_fr.setOnClickListener(this);
        vendor_rsc_approval.setOnClickListener(this);
        vendor_form_e.setOnClickListener(this);
        

        // Get SessionCustomerName for Customer Name
        SessionCustomerName = new SessionCustomerName(getActivity().getApplicationContext());

        // Each session read sits in its own try block so one missing value only logs and leaves
        // that field null without stopping the remaining reads.
        try{
            HashMap<String, String> CustomerName = SessionCustomerName.getCustomerName();
            // get Customer Name
            CUSTOMER_NAME = CustomerName.get("CUSTOMER_NAME");
            Log.e("Constraints", "CUSTOMER_NAME: " + CUSTOMER_NAME);
        } catch (Exception e){
            Log.e("Constraints", "CUSTOMER_NAME" + e.getMessage());            
        }

        // Get SessionCustomerJSON for Customer Name JSON string
        CustomerSession = new SessionCustomerJSON(getActivity().getApplicationContext());
        try{
            HashMap<String, String> jsonString = CustomerSession.getCustomerJson();
            // get CUSTOMER JSON String
            CUSTOMER_JSON_STRING = jsonString.get("CUSTOMER_JSON");
            Log.e("Constraints", "CUSTOMER_JSON_STRING: " + CUSTOMER_JSON_STRING);
        } catch (Exception e){
            Log.e("Constraints", "CUSTOMER_JSON_STRING" + e.getMessage());            
        }

        // Maps the cursor's CUSTOMER_NAME column to the row's text view; the cursor must also
        // carry an "_id" column, which onQueryTextChange supplies.
        String[] from = { "CUSTOMER_NAME" };
        int[] to = { android.R.id.text1 };
        // Created with no cursor; onQueryTextChange swaps in a filtered cursor on every keystroke
        // through changeCursor, which also closes the previous one.
        myAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null,
                from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Get SessionProjectName for Project Name
        sessionProjectName = new SessionProjectName(getActivity().getApplicationContext());
        try{
            HashMap<String, String> ProjectName = sessionProjectName.getProjectName();
            // get Project Name
            PROJECT_NAME = ProjectName.get("PROJECT_NAME");
            Log.e("Constraints", "PROJECT_NAME: " + PROJECT_NAME);
        } catch (Exception e){
            Log.e("Constraints", "PROJECT_NAME" + e.getMessage());            
        }
        // Get SessionIsNewVendor for new or existing vendor
        IsNewVendorsession = new SessionIsNewVendor(getActivity().getApplicationContext());
        try{
            HashMap<String, String> isNewVendor = IsNewVendorsession.getIsNewVendor();
            // get GET or POST
            IS_NEW_VENDOR = isNewVendor.get("GET");
            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
        } catch (Exception e){
            Log.e("Constraints", "IS_NEW_VENDOR" + e.getMessage());            
        }

        // Get SessionCustomerDetailsJSON for Customer DetailsJSON string
        CustomerDetailsJson = new SessionCustomerDetailsJSON(getActivity().getApplicationContext());

        // Needed so onCreateOptionsMenu is called and the toolbar search view gets its listeners.
        setHasOptionsMenu(true);
        // Remove all active fragments
        removeActiveCenterFragments();
        return rootView;
    }


    private void removeActiveCenterFragments(){
        List<Fragment> fragments = new ArrayList<Fragment>();
        if(fragments.size() > 0){
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            for (Fragment frag : fragments) {
                fragmentTransaction.remove(frag);
            }
            fragments.clear();
            fragmentTransaction.commit();
        }
    }



    /**
     * Runs the name and mode checks before any navigation; a failed check shows one dialog and
     * returns, so no transaction is started.
     */
    @Override
    public void onClick(View v) {
        // Customer Name from Navigation Search
        CUSTOMER_NAME = SessionKey.GET_MY_CUSTOMER_NAME(getActivity().getApplicationContext());
        // A new vendor may only open the contact screen without a selected vendor name
        if(IS_NEW_VENDOR != null && IS_NEW_VENDOR.trim().equals("POST")){
                // In POST mode only the contact card skips the check, since a new vendor is first
                // created there and has no name yet; every other card still needs a non-blank
                // name.
                if(v.getId() != R.id.btn_vendor_contact){
                    if(CUSTOMER_NAME == null){
                        GlobalDialog.showOKDialog(getActivity(), "Select Vendor Name");
                        return;
                    } else if(CUSTOMER_NAME.trim().equals("")){
                        GlobalDialog.showOKDialog(getActivity(), "Select Vendor Name");
                        return;
                    } 
                }
        } else {
               // In GET mode, or when no mode was stored, each card needs a name; a name of only
               // spaces counts as missing because it is trimmed first.
               if (CUSTOMER_NAME == null) {
                        GlobalDialog.showOKDialog(getActivity(), "Select Vendor Name");
                        return;
               } else if (CUSTOMER_NAME.trim().equals("")) {
                        GlobalDialog.showOKDialog(getActivity(), "Select Vendor Name");
                        return;
               }
            
        }

        // Every case replaces whatever is in fragment_container and adds the step to the back
        // stack, so Back returns to this grid; a card id with no case here starts no transaction.
        FragmentTransaction fragmentTransaction;
        switch (v.getId()) {
            case R.id.btn_vendor_contact:                
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorContact());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_address:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorAddress());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_lands:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorLands());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_father:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorParents());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_aadhaar:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorAadhaar());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_voter_id:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorVoterID());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_pan_card:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorPANDetails());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_bank_details:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorBankAccount());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_mutation:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorMutation());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_clu:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorCLU());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_tsr:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorTSR());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_fr:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorFRRequest());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_rsc_approval:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorSRC());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.btn_vendor_form_e:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new VendorFormE());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }
    
    /**
     * Stores the chosen id and returns true so the bar shows it as selected; only the home and
     * search entries start any work.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        mMenuId = menuItem.getItemId();
        // Checks the tapped item and unchecks all others by comparing ids, keeping a single
        // selected item.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem item = mBtmView.getMenu().getItem(i);
            item.setChecked(item.getItemId() == menuItem.getItemId());
        }
        switch (menuItem.getItemId()) {
            case R.id.nav_banks:
                Log.e("Constraints", "VendorsFragment nav_banks");
                break;
            case R.id.nav_document:
                Log.e("Constraints", "VendorsFragment nav_document");
                break;
            case R.id.nav_home:
                // Asks before switching to a new vendor; choosing No leaves the session and mode
                // unchanged.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(R.string.setMessageNewVendor);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear session details
                        String CUSTOMER_NAME_JSON = "CUSTOMER_NAME_JSON";
                        // Clears the stored vendor selection under the given key, so a previous
                        // vendor's id is not carried into the new record.
                        SessionContactIDFlush.FLUSH_MY_CUSTOMER_ID(getActivity().getApplicationContext(),
                                CUSTOMER_NAME_JSON);
                        // Create Session for POST
                        IsNewVendorsession.CreateIsNewVendor("POST");

                        // Get from Session is POST or GET
                        try{
                            // Reloads the mode into IS_NEW_VENDOR at once, since onClick reads the
                            // field and would otherwise keep the old value until the view is
                            // rebuilt.
                            HashMap<String, String> isNewVendor = IsNewVendorsession.getIsNewVendor();
                            // get GET or POST
                            IS_NEW_VENDOR = isNewVendor.get("GET");
                            Log.e("Constraints", "IS_NEW_VENDOR: " + IS_NEW_VENDOR);
                        } catch (Exception e){
                            Log.e("Constraints", "IS_NEW_VENDOR" + e.getMessage());            
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create(); // create alert dialog
                alertDialog.show(); // show it
                break;
            case R.id.nav_save:
                Log.e("Constraints", "VendorsFragment nav_save");
                break;
            case R.id.nav_search:
                // Refresh downloads the name list again, replacing both the cache and the
                // suggestion array.
                new AsyncFetch().execute();
                break;
        }
        return true;
    }    

    // Advance Search for Customer Name
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Finds the search item in the inflated toolbar menu, clears and collapses its view, then
        // styles it and attaches the suggestion and query listeners.
        menuInflater.inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.nav_search);
        Log.e("Constraints", "searchItem: " + searchItem);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if(searchItem != null){
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQuery("",false);
            searchView.onActionViewCollapsed();
        }        

        // The adapter is attached before the listeners so the first keystroke already has
        // somewhere to put its cursor.
        if(searchView != null){
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconified(false);
            searchView.setSuggestionsAdapter(myAdapter);            
            searchView.setQuery("",false);
            searchView.onActionViewCollapsed();

            // The query text field and its frame share the search_src_text and search_edit_frame
            // ids inside the support SearchView and get separate backgrounds; the colour set last
            // overrides the text field's drawable.
            View searchText = (View) searchView.findViewById(R.id.search_src_text);
            searchText
            .setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_box, getActivity().getTheme()));

            View viewSearchFrame = searchView.findViewById(R.id.search_edit_frame);
            viewSearchFrame.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.m_background, getActivity().getTheme()));
            searchText.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));

            final AutoCompleteTextView searchEditText = (AutoCompleteTextView) searchView
                    .findViewById(R.id.search_src_text);

            // The dropdown is laid out against an anchor view, so its width is recomputed whenever
            // the anchor's layout changes, such as after rotation.
            final View dropDownAnchor = searchView.findViewById(searchEditText.getDropDownAnchor());
            if (dropDownAnchor != null) {
                dropDownAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                               int oldRight, int oldBottom) {
                        // calculate width of AutoCompleteTextView
                        int[] location = new int[2];
                        dropDownAnchor.getLocationOnScreen(location);
                        // Point is the dropdown's left edge on screen; subtracting it twice
                        // centres the list with equal margins, for example a 1080 px display with
                        // the anchor at x 40 and offset 0 gives 1080 - 80 = 1000 px.
                        int point = location[0] + searchEditText.getDropDownHorizontalOffset();
                        Rect displayFrame = new Rect();
                        getActivity().getWindowManager().getDefaultDisplay().getRectSize(displayFrame);
                        int mWidth = displayFrame.width();
                        searchEditText.setDropDownWidth(mWidth - (point * 2));

                        // change search auto complete text color
                        searchEditText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFor, getActivity().getTheme()));
                    }
                });
            }

            // Selecting a suggestion by focus only logs; a click loads the vendor and starts the
            // detail download.
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    Log.e("Constraints", "onSuggestionSelect Selected: ");
                    return true;
                }
                @Override
                public boolean onSuggestionClick(int position) {
                    // Reads the clicked row from the adapter's current cursor, which is the
                    // filtered cursor built for the current query, so position indexes that
                    // filtered list.
                    Cursor c = searchView.getSuggestionsAdapter().getCursor();
                    c.moveToPosition(position);
                    String str = c.getString(c.getColumnIndex("CUSTOMER_NAME"));
                    searchView.setQuery(str, false);
                    Log.e("Constraints", "setOnSuggestionListener Selected: "
                            + searchView.getQuery().toString());
                    EditText GetCustomer = (EditText) searchView.findViewById(R.id.search_src_text);
                    GET_CUSTOMER_STRING = GetCustomer.getText().toString();
                    // Suggestion text has the form "name-id"; a name may hold a hyphen, so the id
                    // follows the last one
                    int LAST_HYPHEN = GET_CUSTOMER_STRING.lastIndexOf("-");
                    // With "Ram-Kumar-42" the last hyphen is at index 9, giving id "42"; with no
                    // hyphen the index is -1, so the id is the whole text.
                    GET_CUSTOMER_ID = GET_CUSTOMER_STRING.substring(LAST_HYPHEN + 1);
                    // Math.max turns the -1 no-hyphen case into 0, so the name becomes empty
                    // instead of throwing; "Ram-Kumar-42" gives "Ram-Kumar".
                    String GET_CUSTOMER_NAME = GET_CUSTOMER_STRING.substring(0, Math.max(LAST_HYPHEN, 0));                    
                    Log.e("Constraints", "GET_CUSTOMER_ID Selected: " + GET_CUSTOMER_ID);
                    Log.e("Constraints", "GET_CUSTOMER_NAME Selected: " + GET_CUSTOMER_NAME);
                    // Store the Customer Name to SharedPreference
                    SessionCustomerName.CreateCustomerName(GET_CUSTOMER_NAME, GET_CUSTOMER_ID);
                    // Get SessionCustomerName for Customer Name
                    try{
                        // Re-reads the name just stored so the field matches the session value
                        // that onClick and other screens use.
                        HashMap<String, String> CustomerName = SessionCustomerName.getCustomerName();
                        // get Customer Name
                        CUSTOMER_NAME = CustomerName.get("CUSTOMER_NAME");
                        Log.e("Constraints", "CUSTOMER_NAME: " + CUSTOMER_NAME);
                    } catch (Exception e){
                        Log.e("Constraints", "CUSTOMER_NAME" + e.getMessage());            
                    }

                    // Set Vendor with Existing Vendor create session GET
                    IsNewVendorsession.CreateIsNewVendor("GET");

                    // Starts the detail download for GET_CUSTOMER_ID, which was set above before
                    // the task runs.
                    new AsyncCustomers().execute();
                    // Clearing the text and collapsing the view leaves the toolbar ready for a new
                    // search.
                    GetCustomer.setText("");
                    searchView.setQuery("",false);
                    searchView.onActionViewCollapsed();
                    return true;
                }
            });

            // Submit returns false so the SearchView keeps its own handling; filtering happens on
            // every text change.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.e("Constraints", "onQueryTextSubmit Selected: ");
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // When a cached list string exists it is parsed locally; otherwise a download
                    // starts and this keystroke filters the current array, so suggestions from the
                    // download appear from the next keystroke on.
                    if(CUSTOMER_JSON_STRING != null && !CUSTOMER_JSON_STRING.isEmpty()){
                        // Use the stored Customer Name JSON string
                        jsonStr = CUSTOMER_JSON_STRING;
                        try {
                            ArrayList<String> mList = new ArrayList<String>();
                            // Expects a JSON array of objects each holding CUSTOMER_NAME; a
                            // missing key or a non-array string throws, is logged, and the
                            // previous strArrData stays in use.
                            JSONArray jresults = new JSONArray(jsonStr);
                            for(int i=0;i<jresults.length();i++)
                            {
                                JSONObject jObject = jresults.getJSONObject(i);
                                String CUST = jObject.getString("CUSTOMER_NAME");
                                mList.add(CUST);
                            }
                            strArrData = mList.toArray(new String[mList.size()]);
                        }
                        catch (Exception e) {
                            Log.e("Constraints", "Json parsing customer json string error: " + e.getMessage());
                        }
                    } else {
                        // Get from Network Server
                        new AsyncFetch().execute();
                    }
                        // CursorAdapter needs an "_id" column; each row's id is the entry's index
                        // in strArrData, so ids stay distinct.
                        String[] columns = new String[]{"_id","CUSTOMER_NAME"};
                        MatrixCursor mCursor = new MatrixCursor(columns);
                        for (int i=0 ;i< strArrData.length;i++)
                        {
                            // Matches case-insensitively by prefix: typing "ra" keeps "Ramesh-12"
                            // but not "Karan-3", and an empty query keeps every entry.
                            if (strArrData[i].toUpperCase().startsWith(newText.toUpperCase()))
                                mCursor.addRow(new Object[] {i,strArrData[i]});
                        }
                    // Hands the filtered cursor to the adapter shared with the SearchView, which
                    // shows it as the dropdown.
                    myAdapter.changeCursor(mCursor);
                    return false;
                }          

            });        
        }
    }

    /**
     * Consumes the search item's click so it is not passed further; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.nav_search) {
            Log.e("Constraints", "nav_search Selected: ");
            return true;
        }
        return false;
    }

    /**
     * Calls the base Fragment handler, not the override above, so toolbar clicks skip its
     * nav_search check.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Downloads the customer name list
    private class AsyncFetch extends AsyncTask<String, String, String> {
        /**
         * Created with the activity when the task object is built, so the task must be created
         * while the fragment is attached.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        /**
         * Shows a dialog that cannot be cancelled, so input waits until doInBackground dismisses
         * it on one of its exit paths.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        /**
         * Downloads the names for the current project, caches the raw response and rebuilds
         * strArrData; returns null on success or an error message otherwise.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // The project id comes from session, so the list always follows the project chosen
                // elsewhere in the app.
                String Customer_Url = "https://api.vendor-registry.example/api/Get/CustomerName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&PROJECT_ID="
                        + SessionProjectIDKey.GET_MY_PROJECT_ID(getActivity().getApplicationContext());

                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(Customer_Url);                

                // Store the Customer Name JSON in the session
                CustomerSession.CreateCustomerJson(jsonStr);
                // Keeping the response in the field as well as the session makes later keystrokes
                // filter locally instead of downloading again; a null response leaves the field
                // null, so the next keystroke fetches again.
                CUSTOMER_JSON_STRING = jsonStr;

                Log.e("Constraints", "JSON Customer Data: " + jsonStr);

            } catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();                
            }
            // A null response is treated as a connection error, which shows an error line and
            // skips parsing.
            if(jsonStr != null){
                try {
                    ArrayList<String> mList = new ArrayList<String>();
                    JSONArray jresults = new JSONArray(jsonStr);
                    for(int i=0;i<jresults.length();i++)
                    {
                        JSONObject jObject = jresults.getJSONObject(i);
                        String CUST = jObject.getString("CUSTOMER_NAME");
                        mList.add(CUST);
                    }
                    // Reset the search view
                    strArrData = mList.toArray(new String[mList.size()]);
                    Log.e("Constraints", "Json Customer: " + mList.toString()); 
                    // publishProgress runs onProgressUpdate on the UI thread, where the alert
                    // label may be changed.
                    publishProgress("Click on magnify glass and select Vendor !");
                } 
                catch (Exception e) {
                    Log.e("Constraints", "Json Customer parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                    return e.getMessage();
                }
                
            } else {
                // Leaves strArrData unchanged, so the earlier list or the placeholder entry is
                // still offered.
                publishProgress("Error : Connection Customer");
                Log.e("Constraints", "Connection Customer error: ");
                pdLoading.dismiss();
                return "Connection error";
            }
            // Every path dismisses the dialog before returning, so it never stays on screen after
            // the task ends.
            pdLoading.dismiss();
            return null;
        }

        /**
         * Shows the first published message in the alert label and makes the label visible.
         */
        @Override
        protected void onProgressUpdate(String... text) {
            lblAlertMessage.setText(text[0]);
            lblAlertMessage.setVisibility(View.VISIBLE);
        }
    }

    // Downloads the details of the selected vendor
    private  class AsyncCustomers extends AsyncTask<Void, Void, Void> {
      /**
       * Downloads the full record of the vendor picked in the search and stores each section in
       * session for the detail screens to read.
       */
      ProgressDialog pdLoading = new ProgressDialog(getActivity());
  
      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          //this method will be running on UI thread
          pdLoading.setMessage("\tLoading...");
          pdLoading.setCancelable(false);
          pdLoading.show();
          
          Log.e("Constraints", "GET_CUSTOMER_DETAILS Json Data is downloading");
      }

      /**
       * Builds the request from GET_CUSTOMER_ID and the session project id; the response must be
       * an object with a VENDORS array.
       */
      @Override
      protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
  
            // Making a request to url and getting response
            String url = "https://api.vendor-registry.example/api/Get/GetVendorDetails?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&CONTACT_ID="
                    + GET_CUSTOMER_ID + "&PROJECT_ID="
                    + SessionProjectIDKey.GET_MY_PROJECT_ID(getActivity().getApplicationContext());
            // This local jsonStr hides the outer field, so the vendor record never replaces the
            // cached name list.
            String jsonStr = sh.makeServiceCall(url);
            Log.e("Constraints", "Response from url : GetVendorDetails");
            // On a null response or a parsing error the sessions are not updated, so detail
            // screens keep the previously stored vendor's data.
            if (jsonStr != null) {
                  JSONObject jsonObj;
                  try {
                    jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray Details = jsonObj.getJSONArray("VENDORS");
                    // only the first vendor is used
                    for (int i = 0; i < 1; i++) {
                      // Each section key must be present and an array; getJSONArray throws
                      // JSONException for a missing one, which is caught below before any session
                      // is written.
                      JSONObject c = Details.getJSONObject(i);
                      JSONArray CONTACTS = c.getJSONArray("CONTACTS");
                      JSONArray ADDRESS = c.getJSONArray("ADDRESS");
                      JSONArray LAD_DETAILS = c.getJSONArray("LAD_DETAILS");
                      JSONArray AADHAAR = c.getJSONArray("AADHAAR");
                      JSONArray VOTERS = c.getJSONArray("VOTERS");
                      JSONArray PAN = c.getJSONArray("PAN");
                      JSONArray BANKS = c.getJSONArray("BANKS");
                      JSONArray PARENTS = c.getJSONArray("PARENTS");
                      JSONArray RSC = c.getJSONArray("RSC");
                      JSONArray FRU = c.getJSONArray("FRU");
                      JSONArray CLU = c.getJSONArray("CLU");
                      JSONArray MUTATION = c.getJSONArray("MUTATION");
                      JSONArray FORM_E = c.getJSONArray("FORM_E");
                      JSONArray TSR = c.getJSONArray("TSR");
                      //Create Session for Customer Details JSON with above JSONArray
                      CustomerDetailsJson.CreateCustomerDetailsJson(CONTACTS.toString(),ADDRESS.toString(),LAD_DETAILS.toString(),
                              AADHAAR.toString(),VOTERS.toString(),PAN.toString(),BANKS.toString(),PARENTS.toString(),RSC.toString(),
                              FRU.toString(),CLU.toString(),MUTATION.toString(),FORM_E.toString(),TSR.toString());
                      // The section forms show the chosen vendor's names and birth date from the vendor session
                      JSONObject contact = CONTACTS.getJSONObject(0);
                      // Takes the first entry of CONTACTS; optString gives an empty string for a
                      // missing field, but an empty CONTACTS array throws after the details
                      // session has already been written.
                      new SessionVendorContacts(getActivity().getApplicationContext()).CreateVendorDetails(GET_CUSTOMER_ID,
                              contact.optString("FIRST_NAME"), contact.optString("LAST_NAME"), contact.optString("MIDDLE_NAME"),
                              contact.optString("PRIMERY_CONTACT"), contact.optString("SECOUNDRY_CONTACT"),
                              contact.optString("EMAIL_ID"), contact.optString("DATE_OF_BIRTH"));
                      Log.e("Constraints", "GET_CUSTOMER_DETAILS");
                      pdLoading.dismiss();
                    }
                  } catch (JSONException e1) {
                    // The dialog is dismissed on this path too, so a malformed record does not
                    // leave the screen blocked.
                    Log.e("Constraints", "GET_CUSTOMER_DETAILS Json parsing error: " + e1.getMessage());
                    pdLoading.dismiss();
                  }
              } else {
                Log.e("Constraints", "GET_CUSTOMER_DETAILS Couldn't get json from server.");
                pdLoading.dismiss();
              }
            return null;
        }
    }
}
