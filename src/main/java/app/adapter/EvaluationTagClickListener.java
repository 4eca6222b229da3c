/*
 * Click handler for an evaluation's tag. It routes to the tag's link through InAppRouter, passing
 * the evaluation's title rather than the tag's titleShow. A null or empty link does nothing.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.config.InAppRouter;

import com.norbeza.zhoumo.data.Evaluation;

public class EvaluationTagClickListener implements View.OnClickListener {
    public final Evaluation evaluation;
    public final EvaluationAdapter adapter;

    public EvaluationTagClickListener(EvaluationAdapter adapter, Evaluation evaluation) {
        this.adapter = adapter;
        this.evaluation = evaluation;
    }

    @Override
    public void onClick(View v) {
        // evaluation.tag must not be null, and EvaluationAdapter attaches this listener only when
        // it is set.
        if (!TextUtils.isEmpty(evaluation.tag.link)) {
            InAppRouter.handleUri(adapter.context, Uri.parse(evaluation.tag.link), evaluation.title);
        }
    }
}
