/*
 * Opens an evaluation's link through the app router, titled with the evaluation title, after
 * recording the evaluation and activity ids.
 */
package app.act.detail;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Evaluation;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

public class EvaluationClickListener implements View.OnClickListener {
    public final ActDetailFragment fragment;
    public final Evaluation evaluation;

    public EvaluationClickListener(ActDetailFragment fragment, Evaluation evaluation) {
        this.fragment = fragment;
        this.evaluation = evaluation;
    }

    @Override
    public void onClick(View v) {
        // An evaluation without a link does nothing at all: no event is recorded and no page
        // opens. fragment.act must be non-null past this check, since its id is read without a
        // guard.
        if (!TextUtils.isEmpty(evaluation.link)) {
            HashMap<String, String> map = new HashMap<>(2);
            map.put("evaluation_id", String.valueOf(evaluation.id));
            map.put("activity_id", String.valueOf(fragment.act.id));
            AnalyticsTracker.trackEvent("actdetail.evaluation.click", map);
            InAppRouter.handleUri(fragment.getActivity(), Uri.parse(evaluation.link), evaluation.title);
        }
    }
}
