/*
 * Opens the dialer with BookDetailActivity's service number filled in as a tel: URI; ACTION_DIAL
 * only shows the number, so the user still has to place the call.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Dials the customer service number.
 */
public class CallServiceConfirmListener implements View.OnClickListener {
    public final BookDetailActivity activity;
    public final String serviceNumber;

    public CallServiceConfirmListener(BookDetailActivity activity, String serviceNumber) {
        this.activity = activity;
        this.serviceNumber = serviceNumber;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceNumber)));
    }
}
