/*
 * Implements ReviewApi by building evaluation requests and pairing each with a handler that
 * reports to the caller's callback. The list request is paged by offset and pagesize. The zan
 * request puts the evaluation id into the path.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class EvaluationServiceImpl implements ReviewApi {

    public static final String PATH_EVALUATION = "/evaluation";
    public static final String PATH_EVALUATION_ZAN = "/evaluation/%d/zan";

    @Override
    public UpdateCheckTask getEvaluations(long activityId, int offset, int pagesize, ReviewListCallback callback) {
        // GET /evaluation, filtered by activity_id and paged by offset and pagesize. The response
        // is parsed by EvaluationListHandler.
        ApiRequest request = new ApiRequest(PATH_EVALUATION, "GET", false);
        request.putLong("activity_id", activityId);
        request.putInt("offset", offset);
        request.putInt("pagesize", pagesize);
        ResponseHandler responseHandler = new EvaluationListHandler(this, callback);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask reportEvaluation(long evaluationId, ReviewSuccessCallback callback) {
        // %d takes the long id, so an id of 7 gives "/evaluation/7/zan". The request is then sent
        // as a PUT with no parameters.
        String path = String.format(PATH_EVALUATION_ZAN, evaluationId);
        ApiRequest request = new ApiRequest(path, "PUT", false);
        ResponseHandler responseHandler = new EvaluationZanHandler(this, callback);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }
}
