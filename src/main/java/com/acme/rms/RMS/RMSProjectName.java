/*
 * Displays a project's code, name and location in three text fields and lets the user pick a
 * project from a toolbar search box whose suggestions come from a JSON array of customer entries.
 * onCreateView fills the fields from that array when session storage already holds it; otherwise
 * AsyncFetchRMSProjectName downloads it, replaces the suggestion list strArrData and caches the
 * raw text. onQueryTextChange filters strArrData by prefix into a cursor, and a suggestion click
 * splits the chosen "name-code" entry into the fields and saves it as the current project session.
 * Bottom navigation either refetches the list or swaps in RMSProcess. jsonStr, strArrData and
 * RMS_PROJECT_STRING are shared between background tasks and UI callbacks.
 */
package com.acme.rms.RMS;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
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

import com.acme.rms.FileUpload.SingleUploadBroadcastReceiver;
import com.acme.rms.Function.GlobalDialog;
import com.acme.rms.Function.RMSProjectSession;
import com.acme.rms.Function.RMSSessionProjectDetails;
import com.acme.rms.GET.HttpHandler;
import com.acme.rms.POST.HttpJsonPostHandler;
import com.acme.rms.Profile.SessionBTWID;
import com.acme.rms.Profile.SessionProfile;
import com.acme.rms.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMSProjectName extends Fragment
        implements  BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Written by the cached-data loop in onCreateView, by a suggestion click, and by
     * AsyncTaskRunner; each writer overwrites whatever the others set.
     */
    private EditText ProjectCode,ProjectName,ProjectLocation;
    private SimpleCursorAdapter myAdapter;
    /**
     * Last raw response body; every task writes it from its background thread, so a later task
     * replaces an earlier one's value.
     */
    private String jsonStr;
    SearchView searchView = null;
    /**
     * Suggestion source for onQueryTextChange. It stays this single entry until a fetch succeeds,
     * so when onCreateView takes the cached path no suggestions for real projects appear until
     * Refresh is tapped.
     */
    private String[] strArrData ={"No Suggestions"};
    private BottomNavigationView mBtmView;
    private static final String TAG = "AndroidUploadService";

    RMSSessionProjectDetails SessionRMSPro;
    RMSProjectSession RMSProjectSessionID;
    /**
     * Raw JSON array text, either read from the session in onCreateView or set after a successful
     * fetch.
     */
    private String RMS_PROJECT_STRING;

    private final SingleUploadBroadcastReceiver uploadReceiver =
            new SingleUploadBroadcastReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with no parent, so the root's layout params are not resolved against container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.rms_project_name, null);

        // Both helpers get the application context rather than the activity.
        SessionRMSPro = new RMSSessionProjectDetails(getActivity().getApplicationContext());
        RMSProjectSessionID = new RMSProjectSession(getActivity().getApplicationContext());

        mBtmView = rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);

        // Relabels the bottom items: nav_home becomes "New Project" and nav_search becomes
        // "Refresh", which onNavigationItemSelected handles by refetching.
        mBtmView.getMenu().findItem(R.id.nav_document).setChecked(true);
        mBtmView.getMenu().findItem(R.id.nav_document).setIcon(R.drawable.ic_add_a_photo_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_create_new_project_black_24dp);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("New Project");
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        ProjectCode = (EditText) rootView.findViewById(R.id.txtProjectCode);
        ProjectName = (EditText) rootView.findViewById(R.id.txtProjectName);
        ProjectLocation = (EditText) rootView.findViewById(R.id.txtProjectLocation);

        setHasOptionsMenu(true);

        // Binds the CUSTOMER_NAME column to text1. The adapter starts with no cursor;
        // onQueryTextChange supplies one, including the _id column that CursorAdapter requires.
        final String[] from = new String[]{"CUSTOMER_NAME"};
        final int[] to = new int[]{android.R.id.text1};
        myAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        try{
            // Raw JSON array cached by an earlier fetch. If this is "" or null, because nothing is
            // stored or the read throws, a network fetch runs below instead of filling the fields.
            RMS_PROJECT_STRING = SessionRMSPro.getProjectName().get("RMS_PROJECT_NAME");
            Log.e("Constraints", "RMS_PROJECT_STRING: " + RMS_PROJECT_STRING);
        }catch (Exception e){
            Log.e("Constraints", "RMS_PROJECT_STRING Json parsing error: " + e.getMessage());
        }

        // Empty cache triggers a download; the fetch only updates suggestions and the cache, so
        // the text fields stay blank on this path.
        if(RMS_PROJECT_STRING == null || RMS_PROJECT_STRING.equals("")){
            AsyncFetchRMSProjectName FetchRMSProjectName = new AsyncFetchRMSProjectName();
            FetchRMSProjectName.execute();
        }else if (RMS_PROJECT_STRING != null)
            try {
                JSONArray FetCompanyList = new JSONArray(RMS_PROJECT_STRING);
                // Each entry overwrites the fields, so the last entry wins. For
                // [{"CUSTOMER_NAME":"Alpha-P01"},{"CUSTOMER_NAME":"Beta-P02"}] the result is name
                // Beta, code P02.
                for (int i = 0; i < FetCompanyList.length(); i++)
                {
                    JSONObject jObject = FetCompanyList.getJSONObject(i);
                    String COMPANY_NAME= jObject.getString("CUSTOMER_NAME");

                    // "A-B-C" yields three parts and only the first two are used; a name with no
                    // "-" makes list[1] throw, which the catch below logs and which stops the
                    // loop.
                    String[]list= COMPANY_NAME.split("-");
                    ProjectName.setText(list[0]);
                    ProjectCode.setText(list[1]);
                    // Location is fixed text, not read from the JSON.
                    ProjectLocation.setText("ACME Gurgaon");
                }
            }catch (Exception e){
                Log.e("Constraints", "Json parsing error: " + e.getMessage());
            }

        return rootView;
    }

    @Override
    public void onClick(View v){
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        FragmentTransaction fragmentTransaction;

        // Unchecks every other item so only the tapped one shows as selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }

        switch (item.getItemId()) {
            // Refresh re-downloads the list; it updates suggestions and the cache but does not
            // rewrite the text fields.
            case R.id.nav_search:
                AsyncFetchRMSProjectName FetchRMSProjectName = new AsyncFetchRMSProjectName();
                FetchRMSProjectName.execute();
                break;
            // Replaces this fragment without adding to the back stack, so Back does not return
            // here.
            case R.id.nav_banks:
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, new RMSProcess());
                fragmentTransaction.commit();
                break;
            // Other items, including nav_home, only change which item is highlighted.
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        // nav_search here is looked up in the toolbar menu inflated from R.menu.main, not in the
        // bottom navigation menu.
        MenuItem searchItem = menu.findItem(R.id.nav_search);
        Log.e("Constraints", "searchItem: "+ searchItem);

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if(searchItem != null){
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
        }
        // All search wiring below runs only when an action view was found; otherwise searchView
        // stays null and the box has no suggestions.
        if(searchView != null){
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Collapsing right after expanding leaves the view starting collapsed with an empty
            // query.
            searchView.setIconified(false); // Set the default state to expanded.
            searchView.setSuggestionsAdapter(myAdapter);

            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();

            final View rowView = searchView.findViewById(R.id.search_src_text);
            rowView.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.rounded_corner_box, getActivity().getTheme()));

            final View searchFrame = (View) searchView.findViewById(R.id.search_edit_frame);
            searchFrame.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.m_background, getActivity().getTheme()));

            // Unless the drawable set above is a ColorDrawable, setBackgroundColor replaces it
            // with a plain color.
            rowView.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark, getActivity().getTheme()));

            final AutoCompleteTextView searchEditText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // The anchor id comes from the AutoCompleteTextView and may resolve to no view, hence
            // the null check.
            final View dropDownAnchor = searchView.findViewById(searchEditText.getDropDownAnchor());
            if (dropDownAnchor != null) {
                dropDownAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // calculate width of the dropdown
                        int[] location = new int[2];
                        dropDownAnchor.getLocationOnScreen(location);
                        // Example: anchor at x=48 with offset 0 gives padding 48; on a
                        // 1080-pixel-wide display the dropdown becomes 1080 - 96 = 984 wide,
                        // centred on screen. The text color is reapplied on every layout change.
                        int dropDownPadding = location[0] + searchEditText.getDropDownHorizontalOffset();
                        Rect rect = new Rect();
                        getActivity().getWindowManager().getDefaultDisplay().getRectSize(rect);
                        int width = rect.width();
                        // screen width less the offset on both sides
                        searchEditText.setDropDownWidth(width - (2 * dropDownPadding));
                        searchEditText.setTextColor(ResourcesCompat.getColor(getResources(),R.color.colorFor, getActivity().getTheme()));
                    }
                });
            }

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    // Returning true consumes the selection, so moving through suggestions does
                    // not rewrite the query.
                    Log.e("Constraints", "onSuggestionSelect Selected: ");
                    return true;
                }
                @Override
                public boolean onSuggestionClick(int position) {
                    // The adapter's cursor is the MatrixCursor last built in onQueryTextChange, so
                    // position indexes the filtered rows.
                    Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                    cursor.moveToPosition(position);
                    // false puts the text in the box without submitting it; the next lines read it
                    // back from the edit field.
                    searchView.setQuery(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")), false);
                    Log.e("Constraints", "setOnSuggestionListener Selected: " + searchView.getQuery().toString());

                    final EditText SearchText = (EditText) searchView.findViewById(R.id.search_src_text);

                    // For "Alpha-P01" the name becomes Alpha and the code P01, and the session
                    // stores code, name and location in that order.
                    String COMPANY_NAME = SearchText.getText().toString();
                    String[]list= COMPANY_NAME.split("-");
                    // entries without a "name-code" form (e.g. "No Suggestions") are not projects
                    if (list.length > 1) {
                        ProjectName.setText(list[0]);
                        ProjectCode.setText(list[1]);
                        ProjectLocation.setText("ACME Gurgaon");

                        RMSProjectSessionID.RMSCreateProjectSession(
                                ProjectCode.getText().toString(),
                                ProjectName.getText().toString(),
                                ProjectLocation.getText().toString());
                    }

                    // Clearing and collapsing means the next search starts empty.
                    SearchText.setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    // true marks the click as handled, so SearchView does not run its default
                    // suggestion action.
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.e("Constraints", "onQueryTextSubmit Selected: ");
                    // false leaves submission to SearchView's default handling, using the
                    // searchable info set above.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Rebuilt on each keystroke. Matching is a case-insensitive prefix test: "al"
                    // matches "Alpha-P01" and "ALBA-P9", and empty text matches every entry.
                    // changeCursor closes the previous cursor.
                    MatrixCursor cursor = new MatrixCursor(new String[]{ BaseColumns._ID, "CUSTOMER_NAME" });
                    for (int i = 0; i< strArrData.length; i++) {
                        if (strArrData[i].toLowerCase().startsWith(newText.toLowerCase()))
                            cursor.addRow(new Object[] {i, strArrData[i]});
                    }
                    myAdapter.changeCursor(cursor);
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Calls the base Fragment implementation, which returns false, not the override below.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only nav_search is handled here; any other id returns false so other handlers can take
        // it.
        switch (item.getItemId()) {
            case R.id.nav_search:
                System.exit(1);
                Log.e("Constraints", "nav_search Selected: ");
                return true;
        }

        return false;
    }

    /**
     * Requires a non-empty project name; with one, it starts the post task, otherwise it shows a
     * dialog and sends nothing.
     */
    private void PROJECT_SAVED() {

        if (ProjectName.getText().toString().equals("")){
            GlobalDialog.showOKDialog(getActivity(), "Input Project Name");
        } else {
            AsyncProjectDataPost ProjectDataPost = new AsyncProjectDataPost();
            ProjectDataPost.execute();
            Log.e("Constraints", "Saved: ");
        }
    }

    /**
     * Fetches the same project list and writes PROJECT_CODE, PROJECT_NAME and LAND_REQUIRED of
     * each entry into the fields, the last entry winning. Its dialog is built from getActivity()
     * when the task object is constructed, so it must be created while the fragment is attached.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();

            // The request is scoped by the BTW_ID read from session storage.
            String InLink = "https://api.rms.example/api/Get/RMSProjectName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&BTW_ID="
                    + SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext());

            jsonStr = sh.makeServiceCall(InLink);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread; a null result only dismisses the dialog.
            if (result != null)
                try {
                    JSONArray FetCompanyList = new JSONArray(result);
                    for (int i = 0; i < FetCompanyList.length(); i++)
                    {
                        JSONObject jObject = FetCompanyList.getJSONObject(i);
                        // getString throws when any of these seven keys is missing, even the
                        // unused ones, sending control to the catch.
                        String PROJECT_CODE = jObject.getString("PROJECT_CODE");
                        String PROJECT_TYPE = jObject.getString("PROJECT_TYPE");
                        String COMPANY_NAME= jObject.getString("COMPANY_NAME");
                        String CAPACITY_MW= jObject.getString("CAPACITY_MW");
                        String LAND_REQUIRED= jObject.getString("LAND_REQUIRED");
                        String LAND_PLANNED= jObject.getString("LAND_PLANNED");
                        String PROJECT_NAME= jObject.getString("PROJECT_NAME");


                        ProjectCode.setText(PROJECT_CODE);
                        ProjectName.setText(PROJECT_NAME);
                        ProjectLocation.setText(LAND_REQUIRED);

                        pdLoading.dismiss();
                    }
                } catch (Exception e) {
                    pdLoading.dismiss();
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                }
            else{
                pdLoading.dismiss();
                Log.e("Constraints", "Project Id Not Found:" );
            }
        }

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

    /**
     * Downloads the project list, turns each entry's CUSTOMER_NAME into a suggestion and caches
     * the raw JSON in the session for the next onCreateView.
     */
    private class AsyncFetchRMSProjectName extends AsyncTask<String, String, String> {
        private ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null on success; otherwise it carries an error message as the task's result.
            String resp = null;

            try{
                HttpHandler sh = new HttpHandler();

                String InLink = "https://api.rms.example/api/Get/RMSProjectName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER&BTW_ID="
                        + SessionBTWID.GET_MY_BTW_ID(getActivity().getApplicationContext());

                jsonStr = sh.makeServiceCall(InLink);
                Log.e("Constraints", "JSON Data: " + jsonStr);

            }catch (Exception e){
                // An exception from the request ends the task early and returns its message.
                pdLoading.dismiss();
                resp = e.getMessage();
                return resp;
            }

            if (jsonStr != null)
                try {
                    List<String> ProjectList = new ArrayList<String>();
                    JSONArray FetCompanyList = new JSONArray(jsonStr);
                    for (int i = 0; i < FetCompanyList.length(); i++)
                    {
                        JSONObject jObject = FetCompanyList.getJSONObject(i);
                        // A missing CUSTOMER_NAME throws here, so strArrData and the cache are
                        // left unchanged; both are assigned only after every entry parses.
                        String COMPANY_NAME = jObject.getString("CUSTOMER_NAME");
                        ProjectList.add(COMPANY_NAME);
                    }

                    strArrData = ProjectList.toArray(new String[ProjectList.size()]);

                    // Caching makes the next onCreateView fill the fields from this text instead
                    // of downloading again.
                    RMS_PROJECT_STRING = jsonStr;
                    SessionRMSPro.CreateProjectName(RMS_PROJECT_STRING);

                    pdLoading.dismiss();

                } catch (Exception e) {
                    Log.e("Constraints", "Json parsing error: " + e.getMessage());
                    resp = e.getMessage();
                    pdLoading.dismiss();
                }
            else{
                resp = "Connection error";
                Log.e("Constraints", "Connection error: " );
                pdLoading.dismiss();
            }
            return resp;
        }
    }

    /**
     * Posts a JSON body and reads the reply's "Messages" field, returning null on success or an
     * error message.
     */
    private class AsyncProjectDataPost extends AsyncTask<String, String, String> {
        private ProgressDialog pdLoading = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String resp = null;

            try{
                HttpJsonPostHandler sh = new HttpJsonPostHandler();

                JSONObject jsonObject = new JSONObject();
                // CREATED_BY, the phone number from the profile session, is the only field in the
                // body.
                jsonObject.put("CREATED_BY", SessionProfile.getMyPhoneNumber(getActivity().getApplicationContext()));
                Log.e("Constraints", "PostJson : " + jsonObject);

                String InLink = "https://api.rms.example/api/Get/RMSProjectName?Account=ACCOUNT_PLACEHOLDER&Token=TOKEN_PLACEHOLDER";

                jsonStr = sh.makeServiceCall(InLink, jsonObject.toString());
                Log.e("Constraints", "CreateCompanyJson : " + jsonStr);

            }catch (Exception e){
                resp = e.getMessage();
                pdLoading.dismiss();
                return resp;

            }

            if (jsonStr != null) {
                try {
                    Log.e("Constraints", "PROJECT POST JSON: " + jsonStr);
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A reply without "Messages" throws, which the catch turns into the returned
                    // error message.
                    String result = jsonObj.getString("Messages");

                    pdLoading.dismiss();
                } catch (Exception e) {
                    Log.e("Constraints", "COMPANY_NAME Json parsing error: " + e.getMessage());
                    pdLoading.dismiss();
                    resp = e.getMessage();
                }
            } else {
                Log.e("Constraints", "COMPANY_NAME Connection error: " );
                pdLoading.dismiss();

                resp = "COMPANY_NAME Connection error";
            }
            // null here means the post and the parse both succeeded.
            return resp;
        }
    }

}
