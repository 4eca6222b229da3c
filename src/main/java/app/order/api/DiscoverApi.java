/*
 * Static helpers that build discovery, genre and sort requests and start each one on a new
 * UpdateCheckTask with the caller's handler. Each method fills an ApiRequest, runs
 * task.execute(request) and returns the task. Only getDiscover adds location parameters. The first
 * constructor argument is either a slash path or a dotted name such as "other.sort".
 */
package app.order.api;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class DiscoverApi {

    /**
     * String values named for the two discovery kinds, given in the same form as the type
     * parameter taken by the methods below.
     */
    public final static String TYPE_POI = "poi";
    public final static String TYPE_ACTIVITY = "activity";

    public static final String PATH_DISCOVER = "/system/discover";

    /**
     * A dotted action name rather than a slash path, passed to ApiRequest in the same way.
     */
    public static final String PATH_OTHER_SORT = "other.sort";

    public static final String PATH_GENRE_LIST = "/genre/list";

    public static final String PATH_NEARBY_SORT = "/system/nearbysort";

    /**
     * 类型列表
     */
    public static UpdateCheckTask getGenreList(ResponseHandler handler) {
        // The three-argument constructor sets the HTTP method explicitly, while getDiscover and
        // getOtherSort use the two-argument form.
        ApiRequest request = new ApiRequest(PATH_GENRE_LIST, "GET", false);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getDiscover(String type, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_DISCOVER, false);
        request.putParam("type", type);
        // Location parameters are appended after "type" by LocationHelper.fillParams, so discovery
        // results can depend on the device's position.
        LocationHelper.fillParams(request);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getOtherSort(String type, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_OTHER_SORT, false);
        request.putParam("type", type);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * 活动获取分类列表
     */
    public static UpdateCheckTask getNearbySort(String type, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_NEARBY_SORT, "GET", false);
        request.putParam("type", type);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

}
