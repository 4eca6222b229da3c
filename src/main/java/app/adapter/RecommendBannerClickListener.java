/*
 * Handles a tap on a recommendation banner: when clicks are allowed, it logs
 * feature.masterrecommend.click with the recommend's id and position 0, then opens the link of a
 * second, target recommend through InAppRouter in the host adapter's context.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Recommend;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.util.ViewHelper;

public class RecommendBannerClickListener implements View.OnClickListener {

    public final WeekAdapter host;
    public final Recommend recommend;
    /**
     * Supplies only the link that is opened; the id logged comes from recommend.
     */
    public final Recommend targetRecommend;

    public RecommendBannerClickListener(WeekAdapter host,
                                        Recommend recommend,
                                        Recommend targetRecommend) {
        this.host = host;
        this.recommend = recommend;
        this.targetRecommend = targetRecommend;
    }

    @Override
    public void onClick(View view) {
        // Continues only when ViewHelper.isClickAllowed() returns true.
        if (!ViewHelper.isClickAllowed()) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("id", "" + recommend.getId());
        // Position 0 tells this banner apart from the listeners that log positions 1 and 2 under
        // the same event name.
        map.put("position", "0");

        AnalyticsTracker.trackEvent("feature.masterrecommend.click", map);
        InAppRouter.handleUri(host.context, Uri.parse(targetRecommend.getLink()), null);
    }
}
