/*
 * Shows a form for one project record (code, name, company, type, capacity, land figures), fills
 * it from cached session values or the server, and posts edits back. On view creation it reads
 * five session stores, fills the company spinner from cached JSON or with AsyncCompanyName, and
 * refills the form from cached details. The bottom navigation clears the form, refreshes the
 * project list, saves through AsyncProjectDataPost, or swaps in ChatFragment. The toolbar search
 * view offers project names that start with the typed text, and picking one stores its id and
 * loads the details with AsyncFetchProjectDetails. The background tasks share jsonStr, strArrData
 * and strProjectArrData with the UI code, so the spinner and suggestions show whichever fetch
 * wrote last.
 */
package com.acme.rms.Menu;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.SessionCompanyJSON;
import com.acme.rms.Function.SessionProjectDetailsJSON;
import com.acme.rms.Function.SessionProjectID;
import com.acme.rms.Function.SessionProjectJSON;
import com.acme.rms.Function.SessionProjectName;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.PublicFunction.SpinnerSelection;
import com.acme.rms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectFragment extends Fragment
        implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Form inputs, filled from the session or from fetched details, and read back when the project
     * is saved.
     */
    private EditText ProjectCode;
    private EditText ProjectName ;
    private Spinner CompanyName ;
    private Spinner ProjectType ;
    private EditText ProjectCapacity ;
    private EditText ProjectLandRequired ;
    private EditText ProjectLandPlanned ;
    /**
     * Set only when READ_PHONE_STATE is already granted as the view is created, and sent as
     * CREATED_BY; it stays null otherwise.
     */
    private String MY_PHONE_NUMBER;
    /**
     * Status label: shows "Input Required Details" after a reset and the server's "Messages" value
     * after a save.
     */
    private TextView lblAlert ;
    /**
     * Company names taken from the COMPANY_NAME entries; it backs the company spinner and is used
     * to select a company by name. It stays null until the cached JSON is parsed or
     * AsyncCompanyName finishes.
     */
    private String[] strArrData ;
    /**
     * Names offered as suggestions. It starts empty so the filter loop in onQueryTextChange adds
     * zero rows before any list is loaded.
     */
    private String[] strProjectArrData = {};
    /**
     * Fixed project type choices, also used to select a stored PROJECT_TYPE by name.
     */
    private String[] ProjectArrData ;
    /**
     * Suggestions adapter for the search view; it maps the PROJECT_NAME column to text1 and gets a
     * new cursor on every query change.
     */
    private SimpleCursorAdapter myAdapter;
    /**
     * Holds the last raw HTTP response; every background task and onQueryTextChange write it.
     */
    private String jsonStr ;
    /**
     * Raw JSON array of projects, restored from the session or set by AsyncFetch; null or "" makes
     * the first query change start a fetch.
     */
    private String PROJECT_STRING ;
    private String COMPANY_STRING ;
    private String PROJECT_DETAILS_JSON_STRING ;
    /**
     * Id of the selected project, restored from the session or taken from a picked suggestion, and
     * appended to the details request.
     */
    private String PROJECT_ID ;
    private int mMenuId;
    /**
     * Stays null until onCreateOptionsMenu finds the nav_search action view; the listeners and
     * onOptionsItemSelected use it after that.
     */
    SearchView searchView=null;

    /**
     * Session wrappers built in onCreateView. Each has a getter that returns a HashMap read by a
     * fixed key, and a Create... method that stores a new value.
     */
    SessionProjectName session ;
    SessionProjectJSON jsonproject ;
    SessionCompanyJSON json_Company ;
    SessionProjectID Session_ProjectID;
    SessionProjectDetailsJSON Session_Project_Details;


    /**
     * Request codes, one per permission request, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_READ_CONTACTS = 1;
    private static final int MY_PERMISSIONS_READ_PHONE_STATE =  2;
    private static final int MY_PERMISSIONS_READ_PHONE_NUMBERS =  3;


    private BottomNavigationView mBtmView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

       final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_project, null);
        // Bottom navigation; this fragment is its listener and relabels its items below.
        mBtmView = root.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // nav_document starts as the checked item; onNavigationItemSelected moves the check later.
        mBtmView.getMenu().findItem(R.id.nav_document).setChecked(true);

        // The shared menu is relabelled for this screen: nav_home becomes "New Project" and
        // nav_search becomes "Refresh", matching the branches in onNavigationItemSelected.
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_add_a_photo_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_create_new_project_black_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("New Project");
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        lblAlert = root.findViewById(R.id.lblFileUploadAlert);

        ProjectCode = root.findViewById(R.id.txtProjectCode);
        ProjectName = root.findViewById(R.id.txtProjectName);
        CompanyName = root.findViewById(R.id.cmbCompanyName);
        ProjectType = root.findViewById(R.id.cmbProjectType);
        ProjectCapacity = root.findViewById(R.id.txtProjectCapacity);
        ProjectLandRequired = root.findViewById(R.id.txtProjectLandRequired);
        ProjectLandPlanned = root.findViewById(R.id.txtProjectLandPlanned);


        // Without this call onCreateOptionsMenu is not invoked, and the search view and its
        // listeners are never set up.
        setHasOptionsMenu(true);
        final String[] from = new String[] {"PROJECT_NAME"};
        final int[] to = new int[] {android.R.id.text1 };
        // Created with no cursor; onQueryTextChange supplies a MatrixCursor with "_id" and
        // "PROJECT_NAME" columns. CursorAdapter requires the "_id" column.
        myAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, null, from, to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // All session helpers are built before the reads below. Each read has its own try, so one
        // failure leaves the others loaded and only that field null.
        session = new SessionProjectName(getActivity().getApplicationContext());
        jsonproject = new SessionProjectJSON(getActivity().getApplicationContext());
        json_Company = new SessionCompanyJSON(getActivity().getApplicationContext());
        Session_ProjectID = new SessionProjectID(getActivity().getApplicationContext());
        Session_Project_Details = new SessionProjectDetailsJSON(getActivity().getApplicationContext());

        try {
            // Details JSON cached by the last AsyncFetchProjectDetails; the end of this method
            // uses it to refill the form.
            HashMap<String, String> jsonStr = Session_Project_Details.getProjectDetailsString();
            PROJECT_DETAILS_JSON_STRING = jsonStr.get("PROJECT_DETAILS_STRING");
        } catch (Exception e) {
            Log.e("Constraints","PROJECT_NAME Json parsing error: "+e.getMessage());
        }

        try {
            // Restores the last chosen project name into the name field; cached details read later
            // may overwrite it.
            HashMap<String, String> projectName = session.getProjectName();
            String PROJECT = projectName.get("PROJECT_NAME");
            ProjectName.setText(PROJECT);
        } catch (Exception e) {
            Log.e("Constraints","PROJECT_NAME Json parsing error: "+e.getMessage());
        }


        try {
            // Cached project list used for suggestions; when it is missing, the first query change
            // starts AsyncFetch.
            HashMap<String, String> jsonStr = jsonproject.getProjectString();
            PROJECT_STRING = jsonStr.get("PROJECT_STRING");
            Log.e("Constraints","KEY_PROJECT_STRING: "+PROJECT_STRING);
        } catch (Exception e) {
            Log.e("Constraints","KEY_PROJECT_STRING Json parsing error: "+e.getMessage());
        }

        try {
            // Cached company list; null or blank sends control to AsyncCompanyName below.
            HashMap<String, String> jsonStr = json_Company.getCompanyJson();
            COMPANY_STRING = jsonStr.get("COMPANY_JSON");
            Log.e("Constraints","COMPANY_STRING: "+COMPANY_STRING);
        } catch (Exception e) {
            Log.e("Constraints","COMPANY_STRING Json parsing error: "+e.getMessage());
        }

        try {
            // Restores the selected project id used by the details request.
            HashMap<String, String> jsonStr = Session_ProjectID.getProjectID();
            PROJECT_ID = jsonStr.get("PROJECT_ID");
            Log.e("Constraints","PROJECT_ID: "+PROJECT_ID);
        } catch (Exception e) {
            Log.e("Constraints","PROJECT_ID Json parsing error: "+e.getMessage());
        }

        ProjectArrData = new String[] {"Lease","Purchase","Other"};

        ArrayAdapter<CharSequence> adp2 = new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_spinner_item,ProjectArrData);
        adp2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // The type spinner gets its adapter before the details refill below, so SpinnerSelection
        // can select against ProjectArrData.
        ProjectType.setAdapter(adp2);

        // A missing or blank cached company list is fetched in the background, and
        // AsyncCompanyName.onPostExecute fills the spinner. Otherwise it is parsed here: for
        // example, [{"COMPANY_NAME":"A"},{"COMPANY_NAME":"B"}] gives strArrData {"A","B"}.
        if (COMPANY_STRING == null) {
            new AsyncCompanyName().execute();
        }else if (COMPANY_STRING.trim().equals("")) {
            new AsyncCompanyName().execute();
        }else {
            try {
                List<String> arrData = new ArrayList<String>();
                JSONArray jsonArray = new JSONArray(COMPANY_STRING);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    String JsonCompanyName = jsonData.getString("COMPANY_NAME");
                    arrData.add(JsonCompanyName);
                }
                strArrData = arrData.toArray(new String[arrData.size()]);
                ArrayAdapter<CharSequence> adp1 = new ArrayAdapter<CharSequence>(getActivity(),
                        android.R.layout.simple_spinner_item,strArrData);

                adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                CompanyName.setAdapter(adp1);
                CompanyName.setPrompt("Select Company");
            } catch (Exception e) {
                Log.e("Constraints", "COMPANY_NAME Json parsing error: " + e.getMessage());
                // The bad cached value is replaced with "", so the next view creation takes the
                // fetch branch instead of failing to parse again.
                COMPANY_STRING = "";
                json_Company.CreateCompanyJson(COMPANY_STRING);

            }
        }

        try {

            // The line number is read only when READ_PHONE_STATE is already held. Otherwise three
            // separate requests go out with distinct codes, and their results are only logged, so
            // MY_PHONE_NUMBER stays null until the view is created again after a grant.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager tMgr = (TelephonyManager) getActivity().
                        getSystemService(Context.TELEPHONY_SERVICE);

                MY_PHONE_NUMBER = tMgr.getLine1Number();

                Log.e("Constraints", "PERMISSION_GRANTED : READ_PHONE_STATE");
            }else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_CONTACTS)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_PHONE_STATE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_PHONE_NUMBERS)) {
                // Reached when any of the three rationale checks is false; each permission is
                // requested on its own, so the results arrive as separate callbacks.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_READ_CONTACTS);

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_READ_PHONE_STATE);

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_NUMBERS},
                        MY_PERMISSIONS_READ_PHONE_NUMBERS);
                Log.e("Constraints", "PERMISSION_REQUESTED : READ_CONTACTS");

            }


        } catch (Exception e) {
            Log.e("Constraints","GET_MY_CONTACT_NUMBER: "+e.getMessage());
        }


        // Refills the form from the cached details. The company selection depends on strArrData,
        // which at this point is set only if the cached company JSON was parsed above.
        if ( PROJECT_DETAILS_JSON_STRING != null) {
            try {

                JSONArray jsonArray = new JSONArray(PROJECT_DETAILS_JSON_STRING);
                // Each array element overwrites the same fields, so with several elements the last
                // one wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    String JSON_PROJECT_CODE =  jsonData.getString("PROJECT_CODE");
                    String JSON_PROJECT_TYPE =  jsonData.getString("PROJECT_TYPE");
                    String JSON_COMPANY_NAME =  jsonData.getString("COMPANY_NAME");
                    String JSON_CAPACITY_MW =  jsonData.getString("CAPACITY_MW");
                    String JSON_LAND_REQUIRED =  jsonData.getString("LAND_REQUIRED");
                    String JSON_LAND_PLANNED =  jsonData.getString("LAND_PLANNED");
                    String JSON_PROJECT_NAME =  jsonData.getString("PROJECT_NAME");

                    ProjectCode.setText(JSON_PROJECT_CODE);
                    ProjectName.setText(JSON_PROJECT_NAME);
                    ProjectLandRequired.setText(JSON_LAND_REQUIRED);
                    ProjectCapacity.setText(JSON_CAPACITY_MW);
                    ProjectLandPlanned.setText(JSON_LAND_PLANNED);

                    SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),
                            CompanyName, strArrData, JSON_COMPANY_NAME);
                    SpinnerSelection.SetSpinnerSelection(getActivity().getApplicationContext(),
                            ProjectType, ProjectArrData, JSON_PROJECT_TYPE);

                }
            } catch (Exception e) {
                Log.e("Constraints","Json parsing error: "+e.getMessage());
            }
        }

        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The outcomes are only logged. A cancelled request gives an empty grantResults and is
        // treated as denied.
        switch (requestCode) {
            case MY_PERMISSIONS_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("Constraints","Doanload App MY_PERMISSIONS_READ_CONTACTS : granted ");

                } else {
                    Log.e("Constraints","Doanload App MY_PERMISSIONS_READ_CONTACTS : denied ");
                }
                return;
            }
            case MY_PERMISSIONS_READ_PHONE_STATE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("Constraints","Doanload App MY_PERMISSIONS_READ_PHONE_STATE : granted ");

                } else {
                    Log.e("Constraints","Doanload App MY_PERMISSIONS_READ_PHONE_STATE : denied ");
                }
                return;
            }
            case MY_PERMISSIONS_READ_PHONE_NUMBERS: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("Constraints","Doanload App MY_PERMISSIONS_READ_PHONE_NUMBERS : granted ");

                } else {
                    Log.e("Constraints","Doanload App MY_PERMISSIONS_READ_PHONE_NUMBERS : denied ");
                }
                return;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The id is read but no action follows.
        v.getId();
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {



        // One builder shared by the branches; each branch that shows a dialog sets its own title,
        // message and buttons.
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        mMenuId = menuItem.getItemId();

        // Checks only the tapped item and clears the rest, so a single item shows as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem item = mBtmView.getMenu().getItem(i);
            boolean isChecked = item.getItemId() == menuItem.getItemId();
            item.setChecked(isChecked);
        }

        switch (menuItem.getItemId()) {

            // After confirmation, clears the stored project name and the text fields; the spinners
            // keep their current selections.
            case R.id.nav_home:

                alert.setTitle(R.string.app_name);
                alert.setMessage(R.string.setMessageNewProject);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        session.CreateProjectName("");
                        HashMap<String, String> projectName = session.getProjectName();
                        String PROJECT_NAME = projectName.get("PROJECT_NAME");
                        ProjectName.setText(PROJECT_NAME);
                        lblAlert.setText("Input Required Details");
                        ProjectCode.setText("");
                        ProjectName.setText("");
                        ProjectCapacity.setText("");
                        ProjectLandRequired.setText("");
                        ProjectLandPlanned.setText("");

                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                alert.show();

                break;


            // Shown as "Refresh": fetches the project list again, updating the session cache and
            // the suggestion names.
            case R.id.nav_search:

                new AsyncFetch().execute();

                break;

            case R.id.nav_save:
                // Validation runs first, and the POST starts only when the required fields are
                // filled.
                PROJECT_SAVED();
                break;


            // After confirmation, replaces the contents of fragment_container with a new
            // ChatFragment.
            case R.id.nav_banks:

                alert.setTitle(R.string.app_name);
                alert.setMessage(R.string.setMessageMove);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                       FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container,new ChatFragment());
                        fragmentTransaction.commit();

                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                alert.show();
                break;
        }
        // Returning true lets the navigation view show the tapped item as selected.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The main menu holds nav_search, whose action view is the SearchView set up below.
        inflater.inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.nav_search);

        Log.e("Constraints","searchItem: "+searchItem);

        SearchManager searchManager =  (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // The query is cleared and the view collapsed. If the item is absent, searchView keeps its
        // earlier value (null the first time) and the block below is skipped.
        if(searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
        }

        if(searchView != null){
            // Searchable configuration comes from the host activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconified(false);



            // Suggestions come from myAdapter, whose cursor onQueryTextChange replaces.
            searchView.setSuggestionsAdapter(myAdapter);
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();

            // Restyles the inner text field and the edit frame of the search view.
            View view = searchView.findViewById(R.id.search_src_text);
            view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner_box, getActivity().getTheme()));

            View view1 = searchView.findViewById(R.id.search_edit_frame);
            view1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.m_background, getActivity().getTheme()));

            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, getActivity().getTheme()));


            final AutoCompleteTextView searchEditText = (AutoCompleteTextView) searchView
                    .findViewById(R.id.search_src_text);

            // This is the view which we should look for, to get the anchor position
            final View dropDownAnchor = searchView.findViewById(searchEditText.getDropDownAnchor());

            if (dropDownAnchor != null) {
                // Runs on every layout pass of the anchor, so the drop-down width follows rotation
                // and resizing.
                dropDownAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        // Current X of your edittext
                        int[] location_all = new int[2];
                        dropDownAnchor.getLocationOnScreen(location_all);



                        // x is the left screen edge of the drop-down. For example, on a display
                        // 1080 wide with x = 40, the width becomes 1080 − 80 = 1000.
                        int x = location_all[0] + searchEditText.getDropDownHorizontalOffset();

                        Rect rectangle = new Rect();
                        getActivity().getWindowManager().getDefaultDisplay().getRectSize(rectangle);
                        int width = rectangle.width();



                        // Keep the drop-down centred: equal margin on both sides of the screen
                        searchEditText.setDropDownWidth(width - x*2);

                        // The text colour is applied again on every layout change of the anchor.
                        searchEditText.setTextColor(ResourcesCompat.getColor(ProjectFragment.this.getResources(),

                                R.color.colorFor, getActivity().getTheme()));
                    }
                });
            }

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {

                    Log.e("Constraints","onSuggestionSelect Selected: ");

                    // Consumes keyboard selection of a suggestion without changing the query.
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int position) {

                    // The adapter's cursor is the MatrixCursor from the latest onQueryTextChange,
                    // so position indexes its filtered rows.
                    Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                    cursor.moveToPosition(position);
                    searchView.setQuery(cursor.getString(cursor.getColumnIndex("PROJECT_NAME")), false);

                    Log.e("Constraints","setOnSuggestionListener Selected: "+searchView.getQuery().toString());

                    EditText txtFilterName = (EditText) searchView.findViewById(R.id.search_src_text);

                    // Suggestions are "name-id"; the part after the last dash is the project id
                    String[] Exclude = txtFilterName.getText().toString().split("-");
                    // For example, "Park-A-17" splits into {"Park","A","17"}, giving "17"; a name
                    // with no dash yields the whole name.
                    PROJECT_ID = Exclude[Exclude.length - 1];

                    Log.e("Constraints","PROJECT_ID Selected: "+PROJECT_ID);


                    // The id and full text are saved to the session before the field is cleared,
                    // so they survive the view being recreated.
                    Session_ProjectID.CreateProjectID(PROJECT_ID);
                    session.CreateProjectName(txtFilterName.getText().toString());
                    ProjectName.setText(txtFilterName.getText().toString());
                    lblAlert.setText("");
                    txtFilterName.setText("");
                         searchView.setQuery("", false);
                         searchView.onActionViewCollapsed();

                    try {

                        // Uses the PROJECT_ID just set; the task reads the field when it runs.
                        new AsyncFetchProjectDetails().execute();

                    } catch (Exception e) {

                        Log.e("Constraints","AsyncFetchProjectDetails error: "+e.getMessage());

                    }




                    // Returning true tells SearchView the click is handled, so its default
                    // suggestion handling does not run.
                    return true;
                }
            });




            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.e("Constraints", "onQueryTextSubmit Selected: ");
                    // Returning false leaves submit to the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {

                    // With no cached list, starts AsyncFetch, which stores the list in the session
                    // and fills strProjectArrData; the rows below use whatever strProjectArrData
                    // holds at this moment.
                    if (PROJECT_STRING == null || PROJECT_STRING.equals("")) {
                        new AsyncFetch().execute();
                        HashMap<String, String> jsonStr = jsonproject.getProjectString();
                        PROJECT_STRING = jsonStr.get("PROJECT_STRING");
                        Log.e("Constraints", "KEY_PROJECT_STRING: " + PROJECT_STRING);
                    }else {
                        // With a cached list, the names are parsed again on every keystroke into
                        // strProjectArrData.
                        jsonStr = PROJECT_STRING;
                        try {
                            List<String> arrData = new ArrayList<String>();
                            JSONArray jsonArray = new JSONArray(jsonStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                String JsonProjectName = jsonData.getString("PROJECT_NAME");
                                arrData.add(JsonProjectName);
                            }
                            strProjectArrData = arrData.toArray(new String[arrData.size()]);
                        } catch (Exception e) {
                            Log.e("Constraints", "Json parsing PROJECT_STRING error: " + e.getMessage());
                        }
                    }

                    // Case-insensitive prefix match: "so" matches "Solar Park" but not "Park
                    // Solar". Each row's _id is the name's index in strProjectArrData.
                    String[] columns = new String[] {"_id","PROJECT_NAME"};
                    MatrixCursor cursor = new MatrixCursor(columns);
                    for(int i=0; i< strProjectArrData.length; i++) {
                        if (strProjectArrData[i].toLowerCase().startsWith(query.toLowerCase()))
                            cursor.addRow(new Object[] { i, strProjectArrData[i] });
                    }

                    // changeCursor closes the previous cursor, so each keystroke releases the last
                    // result set.
                    myAdapter.changeCursor(cursor);
                    return false;
                }

            });

        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Forwards to the base Fragment handler, not to this class's onOptionsItemSelected.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            case R.id.nav_search:
                // Expands the search view, which was collapsed when the menu was built.
                searchView.onActionViewExpanded();
                Log.e("Constraints", "nav_search Selected: ");
                return true;

        }
        return false;
    }

    /**
     * Downloads the project list, stores the raw response in the session and in PROJECT_STRING,
     * and extracts the names into strProjectArrData. The progress dialog is built when the task
     * object is created.
     */
    private class AsyncFetch extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                jsonStr = sh.makeServiceCall("https://api.rms.example/api/Get/ProjectName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER");
                // The raw response is cached before parsing, so the session holds whatever the
                // server returned.
                jsonproject.CreateProjectJsonString(jsonStr);
                PROJECT_STRING = jsonStr;
                Log.e("Constraints","JSON Data: "+jsonStr);
            }
            catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }

            // A null response returns "Connection error". AsyncFetch has no onPostExecute, so
            // every returned string is dropped.
            if (jsonStr != null) {
                try {
                    List<String> arrData = new ArrayList<String>();
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        String JsonProjectName = jsonData.getString("PROJECT_NAME");
                        arrData.add(JsonProjectName);
                    }

                    // New suggestions appear on the next query change, which builds its rows from
                    // this array.
                    strProjectArrData = arrData.toArray(new String[arrData.size()]);
                    Log.e("Constraints","jsonproject: "+ arrData.toString());
                    pdLoading.dismiss();
                    return null;
                }
                catch (Exception e) {
                    Log.e("Constraints","Json parsing error: "+e.getMessage());
                    pdLoading.dismiss();
                    return e.getMessage();
                }
            }else{
                Log.e("Constraints","Connection error: ");
                pdLoading.dismiss();
                return "Connection error";
            }
        }
    }

    /**
     * Downloads the company list, caches the raw response in the session, parses the names, and on
     * success fills the company spinner on the UI thread.
     */
    private class AsyncCompanyName extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpHandler sh = new HttpHandler();
                jsonStr = sh.makeServiceCall("https://api.rms.example/api/Get/CompanyName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER");
                // Cached before parsing; the next onCreateView parses this value instead of
                // fetching.
                json_Company.CreateCompanyJson(jsonStr);
                Log.e("Constraints","CreateCompanyJson : "+jsonStr);
            }
            catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }

            if (jsonStr != null) {
                try {
                    List<String> arrData = new ArrayList<String>();
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        String JsonCompanyName = jsonData.getString("COMPANY_NAME");
                        arrData.add(JsonCompanyName);
                    }
                    // Filled off the UI thread; the spinner adapter is built from it only in
                    // onPostExecute.
                    strArrData = arrData.toArray(new String[arrData.size()]);
                    pdLoading.dismiss();
                    return null;
                }
                catch (Exception e) {
                    GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                    pdLoading.dismiss();
                    return e.getMessage();
                }
            }else{
                Log.e("Constraints","COMPANY_NAME Connection error: ");
                GlobalDialog.showOKDialog(getActivity(), "Connection error");
                pdLoading.dismiss();
                return "COMPANY_NAME Connection error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the parse succeeded. Any other string is an error message, and the
            // spinner is left unchanged.
            if (result == null) {
                ArrayAdapter<CharSequence> adp1 = new ArrayAdapter<CharSequence>(getActivity(),
                        android.R.layout.simple_spinner_item,strArrData);

                adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                CompanyName.setAdapter(adp1);
                CompanyName.setPrompt("Select Company");
            }
        }
    }

    /**
     * Checks name, capacity, land required and company prompt in that order; the first empty one
     * shows a dialog and stops. Project code and land planned are not required; a blank code is
     * generated in AsyncProjectDataPost.onPreExecute.
     */
    private void PROJECT_SAVED() {

        if(ProjectName.getText().toString().equals("")) {
            GlobalDialog.showOKDialog(getActivity(), "Input Project Name");
        }else if(ProjectCapacity.getText().toString().equals("")) {
            GlobalDialog.showOKDialog(getActivity(), "Input Project Capacity MW");
        }
        else if(ProjectLandRequired.getText().toString().equals("")) {
            GlobalDialog.showOKDialog(getActivity(), "Input Project Land Required");
        }
        else if(CompanyName.getPrompt().equals("")) {
            GlobalDialog.showOKDialog(getActivity(), "Select Company Name");
        }else{
            new AsyncProjectDataPost().execute();
            Log.e("Constraints","Saved: ");
        }
    }

    /**
     * Builds the project JSON from the form and POSTs it, then shows the server's "Messages" value
     * in lblAlert. The spinner and default code are read on the UI thread before the request.
     */
    private class AsyncProjectDataPost extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        String CompanyID;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

                // CompanyID is the text before the first dash. For example, "C12-North" gives
                // "C12", and a blank code then becomes "C120001".
                String text = CompanyName.getSelectedItem().toString();
                String[] Exclude = text.split("-");
                CompanyID =  Exclude[0];

                if (ProjectCode.getText().toString().equals("")) {
                    ProjectCode.setText(CompanyID+"0001");
                }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpJsonPostHandler pgh = new HttpJsonPostHandler();

                JSONObject jsonParam = new JSONObject();
                // Built from current field values. JSONObject.put with a null value removes the
                // key, so CREATED_BY is left out when no number was read.
                jsonParam.put("PROJECT_CODE",  ProjectCode.getText().toString());
                jsonParam.put("PROJECT_NAME",  ProjectName.getText().toString());
                jsonParam.put("PROJECT_TYPE", ProjectType.getSelectedItem().toString());
                jsonParam.put("COMPANY_ID",  CompanyID);
                jsonParam.put("CAPACITY_MW", ProjectCapacity.getText().toString());
                jsonParam.put("LAND_REQUIRED",   ProjectLandRequired.getText().toString());
                jsonParam.put("LAND_PLANNED", ProjectLandPlanned.getText().toString());
                jsonParam.put("CREATED_BY",  MY_PHONE_NUMBER);
                Log.e("Constraints","PostJson : "+ jsonParam);
                jsonStr =  pgh.makeServiceCall("https://api.rms.example/api/Post/CreateProjectDetails?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER", jsonParam.toString());
                Log.e("Constraints","CreateCompanyJson : "+jsonStr);
            }
            catch (Exception e) {
                pdLoading.dismiss();
                return e.getMessage();
            }

            if (jsonStr != null) {
                try {

                    Log.e("Constraints","PROJECT POST JSON: "+jsonStr);
                    // Expects a JSON object with "Messages"; publishProgress hands it to
                    // onProgressUpdate on the UI thread.
                    JSONObject json = new JSONObject(jsonStr);
                    String status  = json.getString("Messages");
                    publishProgress(status);
                    pdLoading.dismiss();
                    return null;
                }
                catch (Exception e) {
                    Log.e("Constraints","COMPANY_NAME Json parsing error: "+e.getMessage());
                    GlobalDialog.showOKDialog(getActivity(), "Connection error");
                    pdLoading.dismiss();
                    return e.getMessage();
                }
            }else{
                Log.e("Constraints","COMPANY_NAME Connection error: ");
                pdLoading.dismiss();
                return "COMPANY_NAME Connection error";
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // Shows the server message from the save.
            lblAlert.setText(text[0]);
        }
    }

    /**
     * Fetches details for PROJECT_ID, caches the response in the session for the next
     * onCreateView, then refills the form the same way as onCreateView does.
     */
    private class AsyncFetchProjectDetails extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
             // PROJECT_ID is appended as it stands, so a value taken from a suggestion goes into
             // the query unchanged.
             String url = "https://api.rms.example/api/Get/ProjectDetails?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&PROJECT_ID=" + PROJECT_ID ;

            jsonStr = sh.makeServiceCall(url);

            // Stored before parsing, even when null, so the cache always holds the last response.
            Session_Project_Details.CreateProjectDetailsJsonString(jsonStr);
            return jsonStr;
        }


        @Override
        protected void onPostExecute(String result) {
            // A null response is reported as "Project Id Not Found"; a non-null one is parsed as
            // an array of detail objects.
            if (result !=null){
                Log.e("Constraints","AsyncTaskRunner:"+result);
                        try {

                            JSONArray jsonArray = new JSONArray(result);
                            // As in onCreateView, each element overwrites the fields and the last
                            // one wins; the spinners are matched by name against strArrData and
                            // ProjectArrData.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                String JSON_PROJECT_CODE =  jsonData.getString("PROJECT_CODE");
                                String JSON_PROJECT_TYPE =  jsonData.getString("PROJECT_TYPE");
                                String JSON_COMPANY_NAME =  jsonData.getString("COMPANY_NAME");
                                String JSON_CAPACITY_MW =  jsonData.getString("CAPACITY_MW");
                                String JSON_LAND_REQUIRED =  jsonData.getString("LAND_REQUIRED");
                                String JSON_LAND_PLANNED =  jsonData.getString("LAND_PLANNED");
                                String JSON_PROJECT_NAME =  jsonData.getString("PROJECT_NAME");

                                ProjectCode.setText(JSON_PROJECT_CODE);
                                ProjectName.setText(JSON_PROJECT_NAME);
                                ProjectLandRequired.setText(JSON_LAND_REQUIRED);
                                ProjectCapacity.setText(JSON_CAPACITY_MW);
                                ProjectLandPlanned.setText(JSON_LAND_PLANNED);

                                SpinnerSelection.SetSpinnerSelection(getActivity(),
                                        CompanyName, strArrData, JSON_COMPANY_NAME);
                                SpinnerSelection.SetSpinnerSelection(getActivity(),
                                        ProjectType, ProjectArrData, JSON_PROJECT_TYPE);

                            }
                            pdLoading.dismiss();
                        } catch (Exception e) {
                            pdLoading.dismiss();
                            GlobalDialog.showOKDialog(getActivity(), e.getMessage());
                        }

            }else{
                pdLoading.dismiss();
                GlobalDialog.showOKDialog(getActivity(), "Project Id Not Found:");
                Log.e("Constraints","Project Id Not Found:");
            }
        }


        /**
         * Declared after onPostExecute but runs first, on the UI thread, showing the dialog that
         * onPostExecute dismisses.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


}
