/*
 * Click handler tied to one shop, which it passes to the user fragment's presenter to start that
 * shop's certification flow.
 */
package app.user.ui;

import android.view.View;

import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.user.UserFragment;

public class ShopClickListener implements View.OnClickListener {

    public final UserFragment fragment;
    public final Shop shop;

    public ShopClickListener(UserFragment fragment, Shop shop) {
        this.fragment = fragment;
        this.shop = shop;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.openShopCertify(shop);
    }

}
