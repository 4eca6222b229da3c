/*
 * Calls SetTitleActivity.updateWordCount after each edit to the watched title text. The other two
 * callbacks do nothing.
 */
package com.norbeza.zhoumo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the remaining-characters hint as the title changes.
 */
public class TitleTextWatcher implements TextWatcher {
    private final SetTitleActivity activity;

    public TitleTextWatcher(SetTitleActivity activity) {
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
        // This runs after the change is applied, so the count reads the new text.
        activity.updateWordCount();
    }
}
