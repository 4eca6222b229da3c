package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * The "complete" button of SetStockActivity: the screen checks and returns its values on back.
 */
public class CompleteClickListener implements View.OnClickListener {

    final SetStockActivity activity;

    public CompleteClickListener(SetStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
