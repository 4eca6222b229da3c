package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * Shows the pickup pane for customer pickup and the delivery pane for express delivery; the
 * verify-code option shows neither.
 */
public class ConsumeCheckListener implements RadioLinearLayout.OnCheckedChangeListener {
    private final SetConsumeActivity activity;

    public ConsumeCheckListener(SetConsumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout layout, int checkedId) {
        activity.mLayoutPickup.setVisibility(checkedId == R.id.customer_pickup ? View.VISIBLE : View.GONE);
        activity.mLayoutDelivery.setVisibility(checkedId == R.id.express_delivery ? View.VISIBLE : View.GONE);
    }
}
