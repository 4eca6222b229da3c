package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.ui.activity.DiscountActivity;

import app.common.util.AppHelper;

/**
 * Selects a discount in the list and stores its money off and its id on the activity.
 */
public class DiscountItemClickListener implements AdapterView.OnItemClickListener {

    public final DiscountActivity activity;

    public DiscountItemClickListener(DiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity's discount is replaced before the availability check, so tapping an
        // unavailable item still overwrites it.
        activity.setDiscount(activity.adapter.getItem(position));
        if (activity.getDiscount() != null) {
            // Items with no availability are not highlighted, and the previous id is kept.
            if (activity.getDiscount().getAvailable() == 0) {
                return;
            }
            activity.adapter.setSelectedId(activity.getDiscount().getId());
            activity.adapter.notifyDataSetChanged();
            // The money off for the current price and count is stored, then the discount's id.
            activity.setMoney(AppHelper.calcDiscount(activity.getDiscount(),
                    activity.getPrice(), activity.getCount()));
            activity.setDiscountId(activity.getDiscount().getId());
        }
    }
}
