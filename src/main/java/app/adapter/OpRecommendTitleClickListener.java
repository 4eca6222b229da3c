/*
 * Handles a tap on the master-recommendation section title: logs
 * feature.masterrecommend.title.click with the recommendation id, then opens
 * MasterRecommendListActivity from the WeekAdapter's context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.OPRecommend;
import com.norbeza.zhoumo.master.MasterRecommendListActivity;

import java.util.HashMap;

import app.util.ViewHelper;
import app.common.util.AnalyticsTracker;

public class OpRecommendTitleClickListener implements View.OnClickListener {
    public final OPRecommend recommend;
    public final WeekAdapter host;

    public OpRecommendTitleClickListener(WeekAdapter host, OPRecommend recommend) {
        this.host = host;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View view) {
        // Logging and navigation run only when isClickAllowed() returns true.
        if (ViewHelper.isClickAllowed()) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("id", recommend.getId() + "");
            AnalyticsTracker.trackEvent("feature.masterrecommend.title.click", params);

            // The intent carries no extras, so the list screen opens the same way whichever
            // recommendation's title was tapped.
            Intent intent = new Intent(host.context, MasterRecommendListActivity.class);
            host.context.startActivity(intent);
        }
    }
}
