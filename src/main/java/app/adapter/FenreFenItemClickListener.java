/*
 * Handles a tap on a favorite row: logs the item id as mine.favorite.webview.click on every tap,
 * then routes to the item's url through InAppRouter, titled with the item's title.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.FenreFenInfo;

import java.util.HashMap;

import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;

public class FenreFenItemClickListener implements View.OnClickListener {
    public final FenreFenListAdapter adapter;
    public final FenreFenInfo info;

    public FenreFenItemClickListener(FenreFenListAdapter adapter, FenreFenInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        String id = String.valueOf(info.id);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", id);
        AnalyticsTracker.trackEvent("mine.favorite.webview.click", params);

        // A null or empty url is still logged but opens nothing.
        if (!TextUtils.isEmpty(info.url)) {
            Uri uri = Uri.parse(info.url);
            InAppRouter.handleUri(adapter.context, uri, info.title);
        }
    }
}
