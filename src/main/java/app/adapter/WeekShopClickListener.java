/*
 * Logs a tap on an act's shop, then lets ShopClickListener handle it with the shop it was given.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.detail.listeners.ShopClickListener;
import app.util.ViewHelper;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Shop;

import java.util.HashMap;

public class WeekShopClickListener extends ShopClickListener
{
    public final Act act;
    public final WeekAdapter owner;

    public WeekShopClickListener(WeekAdapter owner, Shop shop, Context context, Act act)
    {
        super(shop, context);
        this.owner = owner;
        this.act = act;
    }

    @Override
    public void onClick(View view)
    {
        // Nothing happens, not even tracking, unless ViewHelper.isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed())
        {
            HashMap params = new HashMap<>(1);
            // The logged id comes from act.getShop(), not from the shop handed to the superclass
            // constructor.
            params.put("id", (new StringBuilder()).append("").append(act.getShop().getId()).toString());
            AnalyticsTracker.trackEvent("featured.shop.click", params);
            // super.onClick runs only inside the allowed branch, after the event is sent.
            super.onClick(view);
        }
    }
}
