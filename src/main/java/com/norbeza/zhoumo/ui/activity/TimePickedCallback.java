package com.norbeza.zhoumo.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Writes a picked time as "HH:mm" into the start or end time field of SetProductActivity.
 */
public class TimePickedCallback implements TimePickerDialog.OnTimeSetListener {

    final SetProductActivity.TimeClickListener listener;

    final TextView textView;

    public TimePickedCallback(SetProductActivity.TimeClickListener listener, TextView textView) {
        this.listener = listener;
        this.textView = textView;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        textView.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
    }
}
