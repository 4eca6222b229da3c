/*
 * Caps the hours-in-advance field of SetDeadlineActivity by checking and rewriting it after each
 * edit.
 */
package com.norbeza.zhoumo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the hours-in-advance field within a day: a value above 23 becomes 23.
 */
public class DeadlineTextWatcher implements TextWatcher {
    private final SetDeadlineActivity activity;

    public DeadlineTextWatcher(SetDeadlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText runs this watcher again, but the new "23" is not above 23, so the loop stops
        // there; an empty field is left alone.
        if (s.length() > 0 && Integer.parseInt(s.toString()) > 23) {
            activity.mEditBeforeHour.setText("23");
            // Puts the cursor after both digits.
            activity.mEditBeforeHour.setSelection(2);
        }
    }
}
