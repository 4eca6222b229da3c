/*
 * Reports a like for one evaluation through the owning adapter's ReviewApi. It passes an
 * EvaluationZanCallback built from this listener, and the callback can reach the public evaluation
 * and supportCountView fields.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.data.Evaluation;

public class EvaluationSupportClickListener implements View.OnClickListener {
    public final EvaluationCardAdapter adapter;
    public final Evaluation evaluation;
    public final TextView supportCountView;
    public EvaluationSupportClickListener(EvaluationCardAdapter adapter, Evaluation evaluation, TextView supportCountView) {
        super();
        this.adapter = adapter;
        this.evaluation = evaluation;
        this.supportCountView = supportCountView;
    }

    @Override
    public void onClick(View v) {
        EvaluationCardAdapter.getTracker(adapter).reportEvaluation(evaluation.id, new EvaluationZanCallback(this));
    }
}
