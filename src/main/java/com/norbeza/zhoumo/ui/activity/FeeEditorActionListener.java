/*
 * In SetFeeIncludeActivity's text field, the keyboard's done action or a hardware enter key counts
 * as a back press, so the text is saved the same way as when the user leaves the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done (or enter) key saves the text like back does.
 */
public class FeeEditorActionListener implements TextView.OnEditorActionListener {
    private final SetFeeIncludeActivity activity;

    public FeeEditorActionListener(SetFeeIncludeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions can arrive with a null event, so the key code is read only when an event
        // exists.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.onBackPressed();
            // Returning true consumes the action; any other action falls through to the field's
            // default handling.
            return true;
        }
        return false;
    }
}
