/*
 * Handles a tap on a single master recommendation in WeekAdapter: logs
 * feature.masterrecommend.click, then routes the recommendation's link through InAppRouter with no
 * title.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Recommend;

import java.util.HashMap;

import app.util.ViewHelper;
import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;

public class RecommendItemClickListener implements View.OnClickListener {
    public final Recommend recommend;
    public final WeekAdapter host;

    public RecommendItemClickListener(WeekAdapter adapter, Recommend recommend) {
        this.host = adapter;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View view) {
        // Logging and navigation run only when isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("id", recommend.getId() + "");
            // The position parameter is the fixed text "3" for every tap, not the row's index.
            params.put("position", "3");
            AnalyticsTracker.trackEvent("feature.masterrecommend.click", params);

            Uri uri = Uri.parse(recommend.getLink());
            InAppRouter.handleUri(host.context, uri, null);
        }
    }

}
