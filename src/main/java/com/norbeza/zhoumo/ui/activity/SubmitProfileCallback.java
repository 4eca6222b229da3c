/*
 * Receives the server reply to the shop profile submit, then either reports the error or completes
 * the registration flow.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.client.ShopClient;

import app.event.BusEvent;
import app.event.EventBus;

/**
 * The profile submit of RegisterShopProfileActivity: on success it posts "register_shop_success"
 * and closes the screen; on an error the confirm button is enabled again.
 */
public class SubmitProfileCallback implements ZWResponseHandler {

    final RegisterShopProfileActivity activity;

    final ProgressDialog dialog;

    public SubmitProfileCallback(RegisterShopProfileActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // The dialog is dismissed before branching so the progress dialog closes on both outcomes.
        dialog.dismiss();
        if (response.isError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
            // The confirm button is enabled again so the user can correct the input and submit
            // again.
            activity.btnConfirm.setEnabled(true);
        } else {
            BusEvent event = new BusEvent();
            // Subscribers to this event name learn that the shop was registered. RESULT_OK tells
            // the calling screen the same before this screen closes.
            event.name = ShopClient.REGISTER_SHOP_SUCCESS_EVENT;
            EventBus.getInstance().post(event);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
