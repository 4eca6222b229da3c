/*
 * Loads a page of an act's expert evaluations through ReviewApi and hands the result or failure
 * message to EvaluationView. The presenter is its own callback, so getEvaluations reports back to
 * onLoaded or onError.
 */
package app.evaluation;

import android.support.annotation.NonNull;

import com.norbeza.zhoumo.data.Evaluation;

import java.util.ArrayList;

import app.order.api.EvaluationServiceImpl;
import app.order.api.ReviewApi;

public class EvaluationPresenter implements EvaluationRequester, ReviewApi.ReviewListCallback {

    public final EvaluationView view;

    /**
     * Public and not final: loads use whichever source is assigned at call time.
     */
    public ReviewApi evaluationSource;

    public EvaluationPresenter(@NonNull EvaluationView view) {
        this.view = view;
        evaluationSource = new EvaluationServiceImpl();
    }

    @Override
    public void loadEvaluations(long actId, int offset, int count) {
        evaluationSource.getEvaluations(actId, offset, count, this);
    }

    @Override
    public void onLoaded(@NonNull ArrayList<Evaluation> evaluations, int count) {
        // The total count reported with the page is not passed to the view.
        view.showEvaluations(evaluations);
    }

    @Override
    public void onError(String code, String message) {
        view.showError(message);
    }
}
