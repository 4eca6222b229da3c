/*
 * Click handler for an evaluation row. It opens the evaluation's link through InAppRouter, passing
 * the evaluation title and the adapter's context. A null or empty link does nothing.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.config.InAppRouter;

import com.norbeza.zhoumo.data.Evaluation;

public class EvaluationClickListener implements View.OnClickListener {
    public final Evaluation evaluation;
    public final EvaluationAdapter adapter;

    public EvaluationClickListener(EvaluationAdapter adapter, Evaluation evaluation) {
        this.adapter = adapter;
        this.evaluation = evaluation;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(evaluation.link)) {
            InAppRouter.handleUri(adapter.context, Uri.parse(evaluation.link), evaluation.title);
        }
    }
}
