package com.norbeza.zhoumo.ui.activity;

import android.widget.CompoundButton;

/**
 * The anytime box of SetTimeAndPriceActivity: keeps the flag and the add row's state in step.
 */
public class AnytimeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SetTimeAndPriceActivity activity;

    public AnytimeCheckListener(SetTimeAndPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.anytime = isChecked ? 1 : 0;
        activity.updateAddProductState();
    }
}
