/*
 * Declares review operations, each returning an UpdateCheckTask. One loads an activity's
 * evaluations by type and offset, delivered as a non-null list with a count; the other reports one
 * evaluation, acknowledged through onSuccess.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Evaluation;

import java.util.ArrayList;

import android.support.annotation.NonNull;
import app.network.task.UpdateCheckTask;

public interface ReviewApi {

    interface ReviewListCallback extends ErrorCallback {

        void onLoaded(@NonNull ArrayList<Evaluation> sectionEntities, int count);

    }

    interface ReviewSuccessCallback extends ErrorCallback {

        void onSuccess();

    }


    /**
     * 获取详情
     */
    UpdateCheckTask getEvaluations(long activityId, int type, int offset, ReviewListCallback callback);

    /**
     * 举报评论
     */
    UpdateCheckTask reportEvaluation(long evaluationId, ReviewSuccessCallback callback);


}
