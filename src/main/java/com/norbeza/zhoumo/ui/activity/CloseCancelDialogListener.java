package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * Closes the cancel question without sending anything; the dialog dismisses itself.
 */
public class CloseCancelDialogListener implements View.OnClickListener {
    public final BookDetailActivity activity;

    public CloseCancelDialogListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
