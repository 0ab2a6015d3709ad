/*
 * Opens a date picker on today's date. When the user confirms, it posts the picked day at local
 * midnight on the EventBus.
 */
package com.zendevio.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.zendevio.ui.events.SetBirthdayDateEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Date picker dialog that posts the chosen day as a SetBirthdayDateEvent.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time of day, so the Date is midnight of the picked day in the
        // default time zone. month is zero-based as the picker passes it, so 0 is January.
        c.clear();
        c.set(year, month, day);
        EventBus.getDefault().post(new SetBirthdayDateEvent(c.getTime()));
    }
}
