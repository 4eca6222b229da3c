/*
 * Opens another detail screen for a recommended act tapped in a list, first logging the act id
 * and, when it has one, its recommendation source. The new screen gets the whole act, the source
 * tag "actRecommend" and the id of the act now being viewed, so it can tell which act the
 * recommendation came from.
 */
package app.act.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Act;

import java.util.HashMap;
import java.util.Map;

public class RecommendActItemClickListener implements AdapterView.OnItemClickListener {
    private final ActDetailFragment fragment;

    public RecommendActItemClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the list's adapter to return Act items.
        Act act = (Act) parent.getAdapter().getItem(position);

        Map<String, String> params = new HashMap<>();
        params.put("act_id", act.id + "");
        // A null or empty source is left out of both the event and the intent.
        if (!TextUtils.isEmpty(act.recommendSource)) {
            params.put("recommend_source", act.recommendSource);
        }
        AnalyticsTracker.trackEvent("actdetail.recommendact.click", params);

        Intent intent = new Intent(fragment.getActivity(), ActDetailActivity.class);
        intent.putExtra("source", "actRecommend");
        intent.putExtra("act", act);
        intent.putExtra("source_act_id", fragment.act.id);
        if (!TextUtils.isEmpty(act.recommendSource)) {
            intent.putExtra("recommend_source", act.recommendSource);
        }
        fragment.startActivity(intent);
    }
}
