/*
 * Opens SetProductActivity for a tapped product row. The product, a title such as "场次2", the
 * product type and the free flag are passed on, and the row's adapter index is the request code so
 * the result can be matched to that row.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.data.Product;

/**
 * A product row of SetTimeAndPriceActivity opens SetProductActivity; the request code is the row's
 * position in the adapter, which onActivityResult replaces with the edited product.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    final SetTimeAndPriceActivity activity;

    public ItemClickListener(SetTimeAndPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are counted in position, so they are subtracted: with one header, position 3
        // is product index 2 and gets the title "场次3".
        int index = position - activity.mList.getHeaderViewsCount();
        // Taps on header or footer rows fall outside the product range and are ignored.
        if (index < 0 || index >= activity.adapter.getItems().size()) {
            return;
        }
        Product product = activity.adapter.getItem(index);
        Intent intent = new Intent(activity, SetProductActivity.class);
        intent.putExtra(SetProductActivity.PRODUCT_TITLE_EXTRA, "场次" + (index + 1));
        intent.putExtra(SetProductActivity.PRODUCT_EXTRA, product);
        // The product type and free flag travel with the product so SetProductActivity sees the
        // same settings as this screen.
        intent.putExtra(SetTimeAndPriceActivity.PRODUCT_TYPE_KEY, activity.productType);
        intent.putExtra(SetTimeAndPriceActivity.FREE_KEY, activity.free);
        activity.startActivityForResult(intent, index);
    }
}
