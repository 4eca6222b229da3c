package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * Closes the refund question without sending anything; the dialog dismisses itself.
 */
public class CloseRefundDialogListener implements View.OnClickListener {
    public final BookDetailActivity activity;

    public CloseRefundDialogListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
