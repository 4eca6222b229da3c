/*
 * Handles a tap on a message card in WeekAdapter. It logs the tap, opens the card's url through
 * InAppRouter, sends a request through MiscApi with the message id, and removes the message from
 * the host's list.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.Xiaomo;

import java.util.HashMap;

import app.util.ViewHelper;
import app.config.InAppRouter;
import app.order.api.MiscApi;
import app.common.util.AnalyticsTracker;

public class XiaomoClickListener implements View.OnClickListener {
    public final Xiaomo xiaomo;
    public final WeekAdapter host;

    public XiaomoClickListener(WeekAdapter host, Xiaomo xiaomo) {
        this.host = host;
        this.xiaomo = xiaomo;
    }

    @Override
    public void onClick(View view) {
        // All of this runs only when isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            String link = xiaomo.getUrl();
            // A message with no url is ignored entirely: no log, no request, and it stays in the
            // list.
            if (TextUtils.isEmpty(link)) return;

            // Log
            HashMap<String, String> params = new HashMap<>(3);
            params.put("url", link);
            params.put("type", String.valueOf(xiaomo.getType()));
            params.put("id", String.valueOf(xiaomo.getId()));
            AnalyticsTracker.trackEvent("homepage.xmmessage.click", params);
            Uri uri = Uri.parse(link);
            InAppRouter.handleUri(host.context, uri, null);

            // Mark Read
            MiscApi api = new MiscApi();
            // MarkReadCallback ignores the result, so the card is removed whether or not the
            // request succeeds.
            api.followShop(xiaomo.getId(), new MarkReadCallback(this));

            // Update Data
            host.messages.remove(xiaomo);
            // When the last message is removed, the host resets its extra item instead of only
            // refreshing.
            if (host.messages.isEmpty()) {
                host.resetExtraItem();
            } else {
                host.notifyDataSetChanged();
            }
        }
    }
}
