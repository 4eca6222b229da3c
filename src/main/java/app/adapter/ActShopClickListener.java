/*
 * Opens ShopActivity for the act's shop when its row element is tapped, passing the shop under the
 * extra key "shop" and starting it from the adapter's context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.shop.ShopActivity;

public class ActShopClickListener implements View.OnClickListener {
    public final ActListAdapter adapter;
    public final Act act;

    public ActShopClickListener(ActListAdapter adapter, Act act) {
        this.adapter = adapter;
        this.act = act;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ShopActivity.class);
        intent.putExtra("shop", act.getShop());
        adapter.context.startActivity(intent);
    }
}
