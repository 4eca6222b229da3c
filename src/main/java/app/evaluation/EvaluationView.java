package app.evaluation;

import com.norbeza.zhoumo.data.Evaluation;

import java.util.ArrayList;

/**
 * The expert evaluation list screen as the presenter sees it.
 */
public interface EvaluationView {

    void showError(String msg);

    void showEvaluations(ArrayList<Evaluation> evaluations);

    void setRefreshing(boolean empty, boolean clean);

    void setEmpty(boolean empty);

    void setLoading(boolean firstLoad);
}
