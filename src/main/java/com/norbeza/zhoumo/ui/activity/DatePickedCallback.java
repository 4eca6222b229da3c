package com.norbeza.zhoumo.ui.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Writes a picked date as "yyyy-MM-dd" into the start or end date field of SetProductActivity.
 */
public class DatePickedCallback implements DatePickerDialog.OnDateSetListener {

    final SetProductActivity.DateClickListener listener;

    final TextView textView;

    public DatePickedCallback(SetProductActivity.DateClickListener listener, TextView textView) {
        this.listener = listener;
        this.textView = textView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        textView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
