package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * The "complete" button of SetTimeAndPriceActivity: the screen returns its values on back.
 */
public class DoneClickListener implements View.OnClickListener {

    final SetTimeAndPriceActivity activity;

    public DoneClickListener(SetTimeAndPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
