/*
 * Handles taps on an evaluation card: it looks up the tapped evaluation in the adapter, logs which
 * evaluation and which act were tapped, and routes the evaluation's link through the in-app router
 * with the evaluation's title.
 */
package app.act.detail;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;
import app.adapter.EvaluationCardAdapter;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Evaluation;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.HashMap;

public class EvaluationItemClickListener implements AdapterView.OnItemClickListener {
    private final ActDetailFragment fragment;

    private final EvaluationCardAdapter adapter;

    public EvaluationItemClickListener(ActDetailFragment fragment, EvaluationCardAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Evaluation item = adapter.getItem(position);
        // A position with no item, or an item with a null or empty link, is ignored, so no event
        // is logged and nothing opens.
        if (item == null || TextUtils.isEmpty(item.link)) {
            return;
        }

        // Capacity 2 matches the two keys added.
        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("evaluation_id", String.valueOf(item.id));
        paramsMap.put("activity_id", String.valueOf(fragment.actId));
        AnalyticsTracker.trackEvent("actdetail.evaluations.click", paramsMap);

        InAppRouter.handleUri(fragment.getActivity(), Uri.parse(item.link), item.title);
    }
}
