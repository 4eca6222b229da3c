/*
 * Opens the search screen for a shop's acts when clicked, after recording a "shop.searchact.click"
 * analytics event with no parameters; the clicked view is ignored.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.ui.activity.ShopActActivity;
import com.norbeza.zhoumo.ui.fragment.SearchResultsFragment;

import app.common.util.AnalyticsTracker;

public class ShopActSearchClickListener implements View.OnClickListener {

    private final ShopActActivity activity;

    public ShopActSearchClickListener(ShopActActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent("shop.searchact.click", null);
        // The search starts in shop act list mode with an empty keyword and shop_search set to 1.
        activity.startActivity(new Intent(activity, SearchActivity.class).
                putExtra("extra_list_type", SearchResultsFragment.SearchType.SHOP_ACT_LIST).
                putExtra("keyword", "").
                putExtra("shop_search", 1));
    }
}
