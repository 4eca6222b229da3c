package app.ui.listeners;

import com.norbeza.zhoumo.data.AD;
import com.norbeza.zhoumo.ui.activity.StartActivity;

import app.order.api.HomeApi;

/**
 * Stores the start-screen ad.
 */
public class StartAdCallback implements HomeApi.AdCallback {
    public final StartActivity activity;

    public StartAdCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AD data) {
        activity.ad = data;
        // adLoading is cleared only on success. An error leaves it unchanged.
        activity.adLoading = false;
    }

    @Override
    public void onError(String code, String message) {

    }
}
