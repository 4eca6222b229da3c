package app.order.api;

import com.norbeza.zhoumo.data.Evaluation;

import java.util.ArrayList;

import org.json.JSONArray;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * 活动评价列表: "list" of evaluations and the total "count".
 */
public class EvaluationListHandler implements ResponseHandler {

    public final EvaluationServiceImpl service;
    public final ReviewApi.ReviewListCallback callback;

    public EvaluationListHandler(EvaluationServiceImpl service, ReviewApi.ReviewListCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }
        ArrayList<Evaluation> evaluations = new ArrayList<Evaluation>();
        JSONArray array = response.jsonObject.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                evaluations.add(new Evaluation(array.optJSONObject(i)));
            }
        }
        callback.onLoaded(evaluations, response.jsonObject.optInt("count"));
    }
}
