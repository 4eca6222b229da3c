/*
 * Handles a tap on a recommend shown by WeekAdapter. When clicks are allowed, it logs a feature
 * click event with the recommend id and a fixed position, then passes the parsed link to the
 * in-app router with the adapter's context.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Recommend;

import java.util.HashMap;

import app.util.ViewHelper;
import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;

/**
 * Banner click on a recommend. It matches RecommendItemClickListener but reports position "4".
 */
public class RecommendFifthClickListener implements View.OnClickListener {
    public final Recommend recommend;
    public final WeekAdapter host;

    public RecommendFifthClickListener(WeekAdapter adapter, Recommend recommend) {
        this.host = adapter;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View view) {
        // Logging and navigation run only when isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            // A capacity of 2 matches the two entries put below.
            HashMap<String, String> params = new HashMap<>(2);
            params.put("id", recommend.getId() + "");
            params.put("position", "4");
            AnalyticsTracker.trackEvent("feature.masterrecommend.click", params);

            Uri uri = Uri.parse(recommend.getLink());
            // A null title is passed here, unlike the banner listener, which passes the booth's
            // title.
            InAppRouter.handleUri(host.context, uri, null);
        }
    }

}
