package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;

/**
 * On tap, restarts scanning when a capture handler exists. The camera is first set up again on the
 * stored surface holder, and then the handler restarts the scan. With no handler the tap does
 * nothing.
 */
public class ShopVerifySubmitClickListener implements View.OnClickListener {
    public final ShopVerifyActivity activity;
    public ShopVerifySubmitClickListener(ShopVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ShopVerifyActivity.getCaptureHandler(activity) != null) {
            activity.initCamera(ShopVerifyActivity.getSurfaceHolder(activity));
            ShopVerifyActivity.getCaptureHandler(activity).restartScan();
        }
    }
}
