/*
 * Each time the evaluation list moves a row view to its scrap heap for reuse, the images that row
 * holds are released through ViewHelper.releaseViewImages.
 */
package app.evaluation;

import android.view.View;
import android.widget.AbsListView;

import app.util.ViewHelper;

import com.norbeza.zhoumo.evaluations.EvaluationsActivity;

public class EvaluationRecycleListener implements AbsListView.RecyclerListener {

    public final EvaluationsActivity activity;

    public EvaluationRecycleListener(EvaluationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
