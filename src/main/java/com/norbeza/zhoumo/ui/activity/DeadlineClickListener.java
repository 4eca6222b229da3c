/*
 * Acts both as the click handler that opens a date picker preset to today and as the callback that
 * writes the chosen date into SetDeadlineActivity's deadline field.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks the deadline date and writes it into the date field as yyyy-MM-dd.
 */
public class DeadlineClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private final SetDeadlineActivity activity;

    public DeadlineClickListener(SetDeadlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months start at 0, hence month + 1: month 2 and day 5 give "-03-05" after the
        // year.
        activity.mEditDeadline.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
