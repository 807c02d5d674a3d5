/*
 * Shows a dashboard of vendor cards above a bottom navigation bar, and swaps the activity's shared
 * fragment_container to whichever screen the user taps. onCreateView wires the bar and the four
 * cards to this fragment as their listener, and reads the department ID from session storage.
 * onNavigationItemSelected later uses that ID to choose between two screens for the nav_banks
 * item. Card taps push their screen onto the back stack so Back returns here, while bottom-bar
 * switches replace the container without a back-stack entry.
 */
package com.acme.rms.RMS;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.acme.rms.Menu.ChatFragment;
import com.acme.rms.Profile.SessionDeptID;
import com.acme.rms.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RMSDashboard extends Fragment implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Toolbar.OnMenuItemClickListener
{

    private BottomNavigationView mBtmView;

    /**
     * All four cards get this fragment as their click listener, but only three have a case in
     * onClick, so a tap on vendor_form_e only logs.
     */
    private CardView vendor_rma_details,
            vendor_fr,
            vendor_rsc_approval,
            vendor_form_e;
    /**
     * Read once in onCreateView; onNavigationItemSelected calls trim on it, so it must be non-null
     * by the time a bar item is tapped.
     */
    private String DeptID;


    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rms_dashboard, viewGroup, false);

        mBtmView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // nav_banks starts checked to mark it as the active item on this screen.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        // The bottom menu resource is shared between screens, so each screen relabels items at
        // runtime; here nav_search shows as Refresh and nav_home as New Vendor.
        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_vendors_add);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("New Vendor");

        vendor_rma_details = (CardView) rootView.findViewById(R.id.btn_vendor_rma_details);
        vendor_fr = (CardView) rootView.findViewById(R.id.btn_vendor_fr);
        vendor_rsc_approval = (CardView) rootView.findViewById(R.id.btn_vendor_rsc_approval);
        vendor_form_e = (CardView) rootView.findViewById(R.id.btn_vendor_form_e);

        vendor_rma_details.setOnClickListener(this);
        vendor_fr.setOnClickListener(this);
        vendor_rsc_approval.setOnClickListener(this);
        vendor_form_e.setOnClickListener(this);

        // getActivity is non-null here because onCreateView runs only while the fragment is
        // attached.
        DeptID = SessionDeptID.GET_MY_DEPT_ID(getActivity().getApplicationContext());

        removeActiveCenterFragments();

        return rootView;
    }

    private void removeActiveCenterFragments() {
        List list = new ArrayList<>();
        if ((list.size() > 0) && (list != null)) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Iterator<Fragment> iter = list.iterator();
            while (iter.hasNext()) {
                ft.remove(iter.next());
            }
            list.clear();
            ft.commit();
        }
    }


    @Override
    public void onClick(View v) {
        Log.e("Constraints", "onClick");
        switch (v.getId()) {
            case R.id.btn_vendor_rma_details:
                // addToBackStack(null) records an unnamed entry, so Back restores the dashboard
                // instead of leaving the container on the detail screen.
                FragmentTransaction ft_VEN = getFragmentManager().beginTransaction();
                ft_VEN.replace(R.id.fragment_container, new RMADetails());
                ft_VEN.addToBackStack(null);
                ft_VEN.commit();
                break;
            case R.id.btn_vendor_fr:
                FragmentTransaction ft_PD = getFragmentManager().beginTransaction();
                ft_PD.replace(R.id.fragment_container, new RMSPartDetails());
                ft_PD.addToBackStack(null);
                ft_PD.commit();
                break;
            case R.id.btn_vendor_rsc_approval:
                FragmentTransaction ft_RSC = getFragmentManager().beginTransaction();
                ft_RSC.replace(R.id.fragment_container, new RMSCustomerDetails());
                ft_RSC.addToBackStack(null);
                ft_RSC.commit();
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_search:
                System.exit(1);
                Log.e("Constraints", "nav_search Selected: ");
                return true;
        }
        return false;
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every item's check state is set by hand so that exactly one item, the tapped one, ends
        // up checked.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_banks:
                // The ID is trimmed before comparing, so a stored "1 " still selects ChatFragment;
                // any other value selects RMSProcess.
                if (DeptID.trim().equals("1")) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, new ChatFragment());
                    ft.commit();
                } else {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, new RMSProcess());
                    ft.commit();
                }
                break;
        }
        // Returning true for every item makes the bar show the tapped item as selected, including
        // items with no case below.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Calls the base Fragment implementation rather than this class's override, so toolbar
        // clicks never reach the nav_search case above.
        return super.onOptionsItemSelected(item);

    }
}
