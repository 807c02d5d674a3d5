/*
 * Shows a date picker that opens on today's date and, once the user confirms, sends the chosen day
 * as text to the fragment that opened it. onCreateDialog builds the dialog and registers this
 * fragment as its listener. The dialog then calls onDateSet, which copies the picked day into the
 * Calendar field and formats it as day-month-year, for example 05-Mar followed by the four-digit
 * year. It returns the text through the target fragment's onActivityResult under the extra
 * selectedDate, with RESULT_OK.
 */
package com.acme.rms.Function;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String TAG="DatePickerFragment";

    /**
     * Shared by every onDateSet call. Only year, month and day are overwritten, so the time of day
     * stays at creation time, and the date-only format never shows it.
     */
    final Calendar c = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // use the current date as the defaults
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months run from 0 for January, and DatePickerDialog takes the same range, so
        // the value is passed on unchanged.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // create the datepickerdialog object


        return new DatePickerDialog(
                getActivity(),
                this,
                year,
                month,
                day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        //When the ok button is clicked and when it passes back the date
        String date = "" ;
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        // Locale.ENGLISH keeps the month abbreviation in English whatever the device language is,
        // so receivers always get the same text form.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        date = format.format(c.getTime());

        Log.d(TAG, "onDateSet: " + date);

        // send selected date back to the target fragment
        Intent intent = new Intent().putExtra("selectedDate",date);
        // Before this fragment is shown, the opener must register itself with setTargetFragment
        // and a request code. That code is passed back here so the receiver can tell which picker
        // answered.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
