/*
 * Opens the shop screen when the view is clicked, sending either a full Shop object or only its
 * id, depending on which constructor was used.
 */
package app.detail.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.ViewHelper;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.shop.ShopActivity;

public class ShopClickListener implements View.OnClickListener {

    public Context context;
    public Shop shop = null;
    /**
     * -1 means no id. The id constructor accepts any value, but only ids of zero or more lead to a
     * launch.
     */
    public long shopId = -1;

    public ShopClickListener(Shop shop, Context context) {
        this.context = context;
        this.shop = shop;
    }

    public ShopClickListener(long shopId, Context context) {
        this.context = context;
        this.shopId = shopId;
    }


    @Override
    public void onClick(View v) {
        // The intent is only started when ViewHelper.isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            if (shop != null || shopId >= 0) {
                final Intent intent = new Intent(context, ShopActivity.class);
                // The Shop object wins over the id when both are set; the id is sent only when
                // shop is null.
                if (shop == null) {
                    intent.putExtra("shop_id", shopId);
                } else {
                    intent.putExtra("shop", shop);
                }
                context.startActivity(intent);
            }
        }
    }
}
