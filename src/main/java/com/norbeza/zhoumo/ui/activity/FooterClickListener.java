package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.data.Product;

/**
 * The add row of SetTimeAndPriceActivity: a new empty product slot, unless anytime is checked.
 */
public class FooterClickListener implements View.OnClickListener {

    final SetTimeAndPriceActivity activity;

    public FooterClickListener(SetTimeAndPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.anytimeCheck.isChecked()) {
            return;
        }
        activity.adapter.addItem(new Product());
    }
}
