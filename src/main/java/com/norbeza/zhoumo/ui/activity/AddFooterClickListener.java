package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.data.Ticket;

/**
 * The add row of SetProductActivity: a new empty ticket for the product.
 */
public class AddFooterClickListener implements View.OnClickListener {

    final SetProductActivity activity;

    public AddFooterClickListener(SetProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.ticketAdapter.addItem(new Ticket());
    }
}
