/*
 * Delivers the evaluation list for the act detail page to the view, but only while the view is
 * active.
 */
package app.act.detail;

import com.norbeza.zhoumo.data.Evaluation;

import app.order.api.ReviewApi;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class EvaluationLoadListener implements ReviewApi.ReviewListCallback {
    public final ActDetailPresenter presenter;

    public EvaluationLoadListener(ActDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoaded(@NonNull ArrayList<Evaluation> items, int count) {
        if(ActDetailPresenter.getView(presenter).isActive())
            ActDetailPresenter.getView(presenter).bindEvaluations(items, count);
    }

    @Override
    public void onError(String code, String message) {
        // On error the view is bound with an empty list and a count of zero. The evaluation
        // section is then filled the same way as after a successful load that returned nothing.
        if(ActDetailPresenter.getView(presenter).isActive())
            ActDetailPresenter.getView(presenter).bindEvaluations(new ArrayList<Evaluation>(), 0);
    }
}
