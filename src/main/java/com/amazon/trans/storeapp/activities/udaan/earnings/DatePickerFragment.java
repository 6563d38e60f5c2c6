/*
 * Shows a date picker, defaulting to today and limited to the hosting DetailedEarningActivity's
 * valid start and end times, and sends the chosen date back to that activity's updateDate as a
 * dd-MM-yyyy string. Both methods cast getActivity() to DetailedEarningActivity, so the fragment
 * only works inside that activity.
 */
package com.amazon.trans.storeapp.activities.udaan.earnings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private final String DATE_DELIMITER = "-";

    private final String ZERO_PREFIX = "0";

    /**
     * Days and months below this value get a leading zero, so each field is always two digits.
     */
    private final int DATE_PREFIX_CHECK = 10;

    /**
     * Calendar months run from 0 to 11, so this shifts them to the 1 to 12 shown to the user.
     */
    private final int ADD_ONE = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, this, year, month, day);

        final DatePicker mDatePicker = datePickerDialog.getDatePicker();
        // The activity replaces these bounds with the server's values after each successful
        // response, so later pickers use the newer limits.
        mDatePicker.setMinDate(((DetailedEarningActivity) getActivity()).getValidStartDateTime());
        mDatePicker.setMaxDate(((DetailedEarningActivity) getActivity()).getValidEndDateTime());

        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Update the input fields with the selected date, if same date period will give error
        String selectedDate = (day < DATE_PREFIX_CHECK ? ZERO_PREFIX + day : day) + DATE_DELIMITER + (month + ADD_ONE < DATE_PREFIX_CHECK ? ZERO_PREFIX + (month + ADD_ONE) : (month + ADD_ONE)) + DATE_DELIMITER + year;
        ((DetailedEarningActivity) getActivity()).updateDate(selectedDate);
    }
}
