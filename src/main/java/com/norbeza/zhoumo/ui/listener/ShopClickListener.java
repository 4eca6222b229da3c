/*
 * Opens a shop screen from either a full Shop object or only its id, depending on which
 * constructor was used.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.ui.activity.ShopActivity;

public class ShopClickListener implements View.OnClickListener{

    Shop shop = null;
    Context context;
    /**
     * -1 marks "no id", so the Shop constructor relies on shop being non-null to launch.
     */
    long shopId = -1;

    public ShopClickListener(long shopId, Context context){
        this.context = context;
        this.shopId = shopId;
    }

    public ShopClickListener(Shop shop, Context context) {
        this.context = context;
        this.shop = shop;
    }

    @Override
    public void onClick(View v) {
        // An id of 0 is accepted here, unlike the user and POI listeners, which require a positive
        // id.
        if(shop != null || shopId >= 0){
            Intent intent = new Intent(context, ShopActivity.class);
            // A supplied Shop takes precedence and is sent under "shop"; otherwise only "shop_id"
            // is sent.
            if(shop ==null){
                intent.putExtra("shop_id", shopId);
            }else{
                intent.putExtra("shop", shop);
            }
            context.startActivity(intent);
        }
    }
}
