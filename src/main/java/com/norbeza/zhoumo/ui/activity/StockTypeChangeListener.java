package com.norbeza.zhoumo.ui.activity;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

/**
 * The stock type of SetStockActivity: the total amount shows only for a total limit, and the
 * product rows edit the field of the chosen type (0 none, 1 total, 2 per ticket).
 */
public class StockTypeChangeListener implements RadioLinearLayout.OnCheckedChangeListener {

    final SetStockActivity activity;

    public StockTypeChangeListener(SetStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout layout, int checkedId) {
        int type = checkedId == R.id.limit_total ? 1 : (checkedId == R.id.limit_single ? 2 : 0);
        activity.amountPanel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        activity.productAdapter.setStockType(type);
        activity.productAdapter.notifyDataSetChanged();
    }
}
