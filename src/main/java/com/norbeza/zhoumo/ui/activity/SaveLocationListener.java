package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;

import app.util.ToastUtils;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.zhoumo.data.POI;

/**
 * The saved venue of SetLocationActivity goes back to the caller under addPoiKey.
 */
public class SaveLocationListener implements ApiListener {

    final SetLocationActivity activity;

    public SaveLocationListener(SetLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        if (activity.isFinishing()) {
            return;
        }
        if (response.isError()) {
            ToastUtils.showToast(activity, response.errorMessage);
            return;
        }
        Intent data = new Intent();
        data.putExtra(SetLocationActivity.addPoiKey, new POI(response.data));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
