/*
 * Builds and starts the topic requests. Each method fills an ApiRequest with the caller's paging
 * or id and the current location, then wraps the handler in an UpdateCheckTask. It executes the
 * task and returns it while it runs. The raw loads name the "topic.list" and "topic.detail"
 * methods. The parsed list sends GET to "/topic" and routes the reply through TopicListHandler,
 * which turns it into LinkItems for the callback.
 */
package app.order.api;

import android.content.Context;
import android.location.Location;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class TopicApiImpl implements TopicApi {

	public static final String TOPIC_PATH = "/topic";
	public static final String TOPIC_LIST = "topic.list";
	public static final String TOPIC_DETAIL = "topic.detail";

	@Override
	public UpdateCheckTask loadTopicList(Context context, int offset, int pageSize, ResponseHandler responseHandler) {
		ApiRequest request = new ApiRequest(TOPIC_LIST, false);
		Location location = LocationHelper.getInstance().getCurrentLocation();
		// Location is optional: with no current fix, lat and lon are left out and the request is
		// sent without them.
		if (location != null) {
			request.putParam("lat", String.valueOf(location.getLatitude()));
			request.putParam("lon", String.valueOf(location.getLongitude()));
		}
		// Paging goes out as "offset" and "pagesize"; the same names are used by
		// loadTopicListForHandler.
		request.putInt("offset", offset);
		request.putInt("pagesize", pageSize);
		UpdateCheckTask task = new UpdateCheckTask(responseHandler);
		task.execute(request);
		return task;
	}

	@Override
	public UpdateCheckTask loadTopicDetail(Context context, long topicId, ResponseHandler responseHandler) {
		ApiRequest request = new ApiRequest(TOPIC_DETAIL, false);
		Location location = LocationHelper.getInstance().getCurrentLocation();
		if (location != null) {
			request.putParam("lat", String.valueOf(location.getLatitude()));
			request.putParam("lon", String.valueOf(location.getLongitude()));
		}
		// The detail request carries the topic as "id" and sends no paging.
		request.putLong("id", topicId);
		UpdateCheckTask task = new UpdateCheckTask(responseHandler);
		task.execute(request);
		return task;
	}

	@Override
	public UpdateCheckTask loadTopicListForHandler(Context context, int offset, int pageSize, TopicListCallback callback) {
		ApiRequest request = new ApiRequest(TOPIC_PATH, "GET", false);
		// This method adds location through LocationHelper.fillParams, while the other two read
		// getCurrentLocation directly.
		LocationHelper.fillParams(request);
		request.putInt("offset", offset);
		request.putInt("pagesize", pageSize);
		TopicListHandler handler = new TopicListHandler(this, callback);
		UpdateCheckTask task = new UpdateCheckTask(handler);
		task.execute(request);
		return task;
	}
}
