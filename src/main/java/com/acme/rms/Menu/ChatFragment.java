package com.acme.rms.Menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.acme.rms.Function.SessionManagement;
import com.acme.rms.R;
import com.acme.rms.Starting.SplashLogout;
import com.acme.rms.Vendors.VendorsFragment;

/**
 * The home screen: a card for each part of the app.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        v.findViewById(R.id.btn_home_projects).setOnClickListener(this);
        v.findViewById(R.id.btn_home_vendors).setOnClickListener(this);
        v.findViewById(R.id.btn_home_logout).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_projects:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new ProjectFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.btn_home_vendors:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new VendorsFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.btn_home_logout:
                // The sign-in state lives in the "login" preferences and in SessionManagement:
                // clear both, then show the logout splash over the sign-in screen.
                SharedPreferences.Editor editor = getActivity()
                        .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                new SessionManagement(getActivity().getApplicationContext()).logoutUser();
                startActivity(new Intent(getActivity(), SplashLogout.class));
                getActivity().finish();
                break;
        }
    }
}
