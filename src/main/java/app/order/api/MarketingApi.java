/*
 * Builds and starts GET requests for one marketing item and for a page of its activities, putting
 * the numeric id into a path template. Each method returns the task after execute so the caller
 * keeps a handle to it.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class MarketingApi {

    public static final String MARKETING_ACTIVITY_PATH = "marketing/%d/activity";

    public static final String MARKETING_PATH = "marketing/%d";

    public static UpdateCheckTask getMarketingActivities(long marketingId,
                                                         int pageSize, int offset, ResponseHandler handler) {
        // The long id fills %d, so id 42 gives "marketing/42/activity"; paging goes as pagesize
        // and offset.
        ApiRequest req = new ApiRequest(String.format(MARKETING_ACTIVITY_PATH, marketingId), "GET", false);
        req.putInt("pagesize", pageSize);
        req.putInt("offset", offset);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(req);
        return task;
    }

    public static UpdateCheckTask getMarketing(long marketingId, ResponseHandler handler) {
        ApiRequest req = new ApiRequest(String.format(MARKETING_PATH, marketingId), "GET", false);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(req);
        return task;
    }
}
