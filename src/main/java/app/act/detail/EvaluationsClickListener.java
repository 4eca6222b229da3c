/*
 * Opens the full evaluations list for the fragment's act after logging the click with the act id.
 */
package app.act.detail;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.evaluations.EvaluationsActivity;

import java.util.HashMap;

public class EvaluationsClickListener implements View.OnClickListener {
    private final ActDetailFragment fragment;

    public EvaluationsClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("activity_id", String.valueOf(fragment.actId));
        AnalyticsTracker.trackEvent("actdetail.evaluations.all.click", paramsMap);

        Intent intent = new Intent(fragment.getActivity(), EvaluationsActivity.class);
        // Only the act id is passed, not the act itself, so the id is all the opened screen gets
        // from this intent.
        intent.putExtra("evaluations:actId", fragment.actId);
        fragment.startActivity(intent);
    }
}
