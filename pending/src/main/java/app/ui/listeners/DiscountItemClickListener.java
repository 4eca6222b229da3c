package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.ui.activity.DiscountActivity;

import app.common.util.AppHelper;

/**
 * Selects a discount in the list and stores the recalculated discount and its id on the activity.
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
        DiscountActivity.setDiscountOf(activity, DiscountActivity.getAdapterOf(activity).getItem(position));
        if (DiscountActivity.getDiscountOf(activity) != null) {
            // Items with no availability are not highlighted, and the previous id is kept.
            if (DiscountActivity.getDiscountOf(activity).getAvailable() == 0) {
                return;
            }
            DiscountActivity.getAdapterOf(activity).setSelectedId(DiscountActivity.getDiscountOf(activity).getId());
            DiscountActivity.getAdapterOf(activity).notifyDataSetChanged();
            // The stored discount is replaced by the result for the current price and count. Its
            // id is read only after that.
            DiscountActivity.setDiscountOf(activity, AppHelper.calcDiscount(DiscountActivity.getDiscountOf(activity),
                    DiscountActivity.getPriceOf(activity), DiscountActivity.getCountOf(activity)));
            DiscountActivity.setDiscountIdOf(activity, DiscountActivity.getDiscountOf(activity).getId());
        }
    }
}
