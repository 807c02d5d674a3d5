/*
 * Offers the same date-picking flow as DatePickerFragment, with its own class so a screen can
 * launch it separately. The dialog opens on today's date with this fragment as its listener. When
 * the user confirms, onDateSet loads the chosen day into the Calendar field and formats it as
 * two-digit day, English month abbreviation and four-digit year. It then calls the target
 * fragment's onActivityResult with RESULT_OK and the text under the extra selectedDate.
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

public class FormEReceivedDateFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * This tag has the same text as the one in DatePickerFragment, so filtering the log by it
     * shows entries from both pickers.
     */
    private static final String TAG="DatePickerFragment";

    /**
     * Kept across calls, and only the date fields are reset on each selection.
     */
    final Calendar c = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // use the current date as the defaults
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // The month is zero-based (0 means January) in both Calendar and DatePickerDialog, so no
        // offset is needed.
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

        // For day 5 and month index 2, this pattern gives 05-Mar followed by the year.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        date = format.format(c.getTime());

        Log.d(TAG, "onDateSet: " + date);

        // send selected date back to the target fragment
        Intent intent = new Intent().putExtra("selectedDate",date);
        // The opener must set a target fragment and request code before showing this dialog,
        // because the result goes straight to that fragment's onActivityResult.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
