/*
 * Acts as the RMS hub screen: five cards open the part master, customer master, approval, project
 * and dashboard fragments in the shared fragment_container, each pushed on the back stack so that
 * Back returns here. The bottom navigation's nav_banks item routes by the department id read from
 * the session in onCreateView: department 1 goes to ChatFragment, and any other id reloads this
 * screen. Taps on the other bottom items only move the check mark.
 */
package com.acme.rms.RMS;

import android.os.Bundle;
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
import java.util.List;

public class RMSProcess extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    private BottomNavigationView mBtmView;
    /**
     * Read once per view creation; nav_banks routing compares its trimmed value with 1.
     */
    private String DeptID;
    private CardView vendor_part_master;
    private CardView vendor_customer_master;
    private CardView vendor_rsc_approval;
    private CardView vendor_project;
    private CardView rms_dashboard;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.rms_process, container, false);

        mBtmView = v.findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);

        // nav_banks starts checked; RMSPartMaster's nav_banks and confirmed nav_home items both
        // lead back to this fragment.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);

        mBtmView.getMenu().findItem(R.id.nav_search).setIcon(R.drawable.ic_refresh_white_24dp);
        mBtmView.getMenu().findItem(R.id.nav_search).setTitle("Refresh");

        mBtmView.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.ic_vendors_add);
        mBtmView.getMenu().findItem(R.id.nav_home).setTitle("New Vendor");



        vendor_part_master = v.findViewById(R.id.btn_vendor_part_master);
        vendor_customer_master = v.findViewById(R.id.btn_vendor_customer_master);
        vendor_rsc_approval = v.findViewById(R.id.btn_vendor_rsc_approval);
        vendor_project = v.findViewById(R.id.btn_vendor_project);
        rms_dashboard = v.findViewById(R.id.btn_rms_dashboard);


        vendor_part_master.setOnClickListener(this);
        vendor_customer_master.setOnClickListener(this);
        vendor_rsc_approval.setOnClickListener(this);
        vendor_project.setOnClickListener(this);
        rms_dashboard.setOnClickListener(this);
        // Must be set before any bottom-bar tap, because onNavigationItemSelected calls trim on
        // it.
        DeptID = SessionDeptID.GET_MY_DEPT_ID(getActivity().getApplicationContext());

        removeActiveCenterFragments();



        return v;
    }

    private void removeActiveCenterFragments() {
        List<Fragment> fragments = new ArrayList<>();
        if (fragments.size() > 0) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            fragments.clear();
            ft.commit();
        }
    }
    @Override
    public void onClick(View v) {

        Log.e("Constraints", "onClick");
        FragmentTransaction ft;

        // Every case follows the same steps: replace the container, then add to the back stack, so
        // Back from the opened screen shows this hub again.
        switch (v.getId()){
            case R.id.btn_vendor_part_master:
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new RMSPartMaster());
                ft.addToBackStack(null);
                ft.commit();



                break;
            case R.id.btn_vendor_customer_master:
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new RMSCustomerMaster());
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.btn_vendor_rsc_approval:

                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new RMAProcess());
                ft.addToBackStack(null);
                ft.commit();

                break;
            case R.id.btn_vendor_project:
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new RMSProjectName());
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.btn_rms_dashboard:

                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new RMSDashboard());
                ft.addToBackStack(null);
                ft.commit();
                break;

        }

    }
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Checks only the tapped item and unchecks the others, so exactly one bottom item appears
        // selected.
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            boolean isChecked = menuItem.getItemId() == item.getItemId();
            menuItem.setChecked(isChecked);
        }
        FragmentTransaction ft;
        switch (item.getItemId()) {
            case R.id.nav_banks:
                // Department "1" goes to the chat screen, everyone else reloads this screen
                if(DeptID.trim().equals("1"))
                {
                    // Neither branch adds a back stack entry, so Back does not return to the
                    // replaced hub.
                    ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, new ChatFragment());
                    ft.commit();
                }else
                {
                    // A fresh RMSProcess replaces this one, which rereads the department id and
                    // rebuilds the cards.
                    ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, new RMSProcess());
                    ft.commit();
                }

                break;
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Calls Fragment's own onOptionsItemSelected, not the override below, so toolbar item
        // clicks never reach the nav_search case.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_search:
                // Choosing nav_search from the options menu ends the whole process with status 1.
                System.exit(1);
                Log.e("Constraints", "nav_search Selected: ");
                return true;

        }
        // Returning false leaves other items to further handlers.
        return false;
    }
}
