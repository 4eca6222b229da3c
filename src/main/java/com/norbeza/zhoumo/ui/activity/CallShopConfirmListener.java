/*
 * Opens the dialer prefilled with the shop's tel: number, which is read from the Shop at click
 * time, and ACTION_DIAL leaves placing the call to the user.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Shop;

/**
 * Dials the shop's phone number.
 */
public class CallShopConfirmListener implements View.OnClickListener {
    public final BookDetailActivity activity;
    public final Shop shop;

    public CallShopConfirmListener(BookDetailActivity activity, Shop shop) {
        this.activity = activity;
        this.shop = shop;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getTel())));
    }
}
