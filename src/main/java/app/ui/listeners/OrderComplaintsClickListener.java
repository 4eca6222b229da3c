/*
 * Click listener for the complaint form that hands every click to the activity's static
 * triggerSubmit; the clicked view itself is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;

public class OrderComplaintsClickListener implements View.OnClickListener {
    private final OrderComplaintsActivity activity;

    public OrderComplaintsClickListener(OrderComplaintsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrderComplaintsActivity.triggerSubmit(activity);
    }
}
