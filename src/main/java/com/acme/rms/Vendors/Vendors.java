/*
 * Activity for a vendor's detail menu: a set of cards, each opening one vendor-detail screen, plus
 * a bottom navigation bar. Each card listener starts its target screen in a new task after
 * clearing the current one, so this activity is not kept behind it. Back presses are intercepted
 * by a save-or-discard dialog, and only Save performs the normal back action.
 */
package com.acme.rms.Vendors;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;

public class Vendors extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private CardView vendor_contact,vendor_address,vendor_lands,vendor_father,
            vendor_spouse,vendor_aadhaar,vendor_voter_id,vendor_pan_card,
                vendor_bank_details,vendor_payments;

    /**
     * Looked up from the layout but not written to anywhere in this class.
     */
    private TextView mStatusView;
    private BottomNavigationView mBtmView;
    /**
     * Records the last tapped navigation item id; it is assigned and never read here.
     */
    private int mMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendors);


        mBtmView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        mBtmView.setOnNavigationItemSelectedListener(this);
        // Marks the banks item as selected when the screen opens, before any tap.
        mBtmView.getMenu().findItem(R.id.nav_banks).setChecked(true);
        //Status
        mStatusView = (TextView) findViewById(R.id.status_text);

        vendor_contact=(CardView)findViewById(R.id.btn_vendor_contact);
        vendor_address=(CardView)findViewById(R.id.btn_vendor_address);
        vendor_lands=(CardView)findViewById(R.id.btn_vendor_lands);
        vendor_father=(CardView)findViewById(R.id.btn_vendor_father);
        vendor_spouse=(CardView)findViewById(R.id.btn_vendor_spouse);
        vendor_aadhaar=(CardView)findViewById(R.id.btn_vendor_aadhaar);
        vendor_voter_id=(CardView)findViewById(R.id.btn_vendor_voter_id);
        vendor_pan_card=(CardView)findViewById(R.id.btn_vendor_pan_card);
        vendor_bank_details=(CardView)findViewById(R.id.btn_vendor_bank_details);
        vendor_payments=(CardView)findViewById(R.id.btn_vendor_payments);

        vendor_father.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorParents.class);
                // NEW_TASK together with CLEAR_TASK wipes the current task, this activity
                // included, before the parents screen starts, so Back from there cannot return to
                // this menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        vendor_voter_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorVoterID.class);
                // Same flags as the other cards; the voter ID class is launched through an Intent
                // as if it were an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vendor_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorContact.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vendor_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorAddress.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vendor_lands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorLands.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vendor_bank_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorBankAccount.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vendor_aadhaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorAadhaar.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vendor_pan_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vendors.this.getApplicationContext(), VendorPANDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Checks only the tapped item, so exactly one entry shows as selected; search, which is not
     * selected, leaves the selection as it is.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        mMenuId=item.getItemId();
        // The if without braces guards only the for loop; the switch below runs for every item,
        // search included.
        if (item.getItemId() != R.id.nav_search)
        for (int i = 0; i < mBtmView.getMenu().size(); i++) {
            MenuItem menuItem = mBtmView.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Starts MainActivity without flags, so this activity stays on the back stack
                // beneath it.
                startActivity(new Intent( getApplicationContext(), MainActivity.class));
                break;

            case R.id.nav_document:
                Toast.makeText(this, "nav_document",Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_search:
                // Returning false tells the navigation view not to show search as the selected
                // item.
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Diverted into a confirmation dialog instead of leaving at once.
        OnBack();
    }

    protected void OnBack() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.setMessageSave);

        builder.setPositiveButton("Save", (dialog, id) -> {
            // Inside the lambda, super still refers to the parent activity's onBackPressed, which
            // runs the default back action without re-entering the override, so the dialog is not
            // shown again.
            super.onBackPressed();
        });
        // Discard only closes the dialog; the activity stays open and nothing is saved or cleared.
        builder.setNegativeButton("Discard", (dialog, id) -> {
            // User cancelled the dialog
        });
        builder.show();
    }

}
