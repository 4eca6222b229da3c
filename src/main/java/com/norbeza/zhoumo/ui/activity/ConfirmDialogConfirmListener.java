package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * Confirms the "order cancelled" message: the result is already set, so the detail closes.
 */
public class ConfirmDialogConfirmListener implements View.OnClickListener {
    public final BookDetailActivity activity;

    public ConfirmDialogConfirmListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
