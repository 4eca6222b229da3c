package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderApi;

/**
 * Sends the cancel request for the shown order; the answer comes back to the detail's onResponse.
 */
public class ConfirmCancelOrderListener implements View.OnClickListener {
    public final BookDetailActivity activity;

    public ConfirmCancelOrderListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrderApi.cancelOrder(activity.orderId, activity);
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.loading));
        try {
            activity.progressDialog.show();
        } catch (Exception e) {
        }
    }
}
