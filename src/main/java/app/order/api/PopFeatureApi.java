/*
 * Starts a GET to the pop-feature path after LocationHelper.fillParams adds its parameters, and
 * returns the task to the caller.
 */
package app.order.api;

import android.content.Context;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class PopFeatureApi {

    public static final String POP_FEATURE_PATH = "/widget/popfeature";

    public static UpdateCheckTask getPopFeature(Context context, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(POP_FEATURE_PATH, "GET", false);

        // Must come before execute so the added parameters are part of the sent request.
        LocationHelper.fillParams(request);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;
    }
}
