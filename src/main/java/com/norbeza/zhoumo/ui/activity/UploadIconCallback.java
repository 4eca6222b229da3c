package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;

/**
 * The icon upload of RegisterShopProfileActivity: on success the profile is submitted with the
 * uploaded icon's url; on an error the confirm button is enabled again.
 */
public class UploadIconCallback implements ApiListener {

    final RegisterShopProfileActivity activity;

    final ProgressDialog dialog;

    public UploadIconCallback(RegisterShopProfileActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        dialog.dismiss();
        if (response.isError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
            activity.btnConfirm.setEnabled(true);
        } else {
            activity.submitProfile(response.data.optString("url"));
        }
    }
}
