/*
 * Shows or dismisses one loading dialog kept in a static field, so a "Show" call must come before
 * any other call, and a second "Show" replaces the reference to the first dialog.
 */
package com.acme.rms.DataGridView;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.acme.rms.R;

public class KYCProgressBar {
    private static Dialog dialog;
    public static void ShowProgress(Context mContext,String Message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(R.layout.layout_loading_dialog);
        if(Message.equals("Show")){
            dialog = builder.create();
            dialog.show();
        }
        else{
            dialog.dismiss();
        }
    }
}
