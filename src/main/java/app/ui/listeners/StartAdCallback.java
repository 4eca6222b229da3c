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
    public void onAdLoaded(AD data) {
        activity.mAd = data;
        // mFetchingUser is cleared only on success. An error leaves it unchanged, so the splash
        // leaves through the countdown's time-out.
        activity.mFetchingUser = false;
        StartActivity.dispatchTaskDone(activity);
    }

    @Override
    public void onError(String code, String message) {

    }
}
