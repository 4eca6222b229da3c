/*
 * Handles a tap on a single recommendation: when clicks are allowed, it logs
 * feature.masterrecommend.click with the recommend's id and position 1, then opens that
 * recommend's own link through InAppRouter in the host adapter's context.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Recommend;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.util.ViewHelper;

public class RecommendClickListener implements View.OnClickListener {

    public final WeekAdapter host;
    public final Recommend recommend;

    public RecommendClickListener(WeekAdapter host, Recommend recommend) {
        this.host = host;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View view) {
        // Continues only when ViewHelper.isClickAllowed() returns true.
        if (!ViewHelper.isClickAllowed()) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("id", "" + recommend.getId());
        // The banner and slot listeners log the same event with positions 0 and 2.
        map.put("position", "1");

        AnalyticsTracker.trackEvent("feature.masterrecommend.click", map);
        InAppRouter.handleUri(host.context, Uri.parse(recommend.getLink()), null);
    }
}
