/*
 * Requests the topic list and a single topic's detail. Each method attaches lat/lon from
 * LocationHelper's current location when one is available and omits them otherwise. Both pass
 * false as the request flag and return the started ZWClientAsyncTask.
 */
package com.norbeza.zhoumo.client;

import android.content.Context;
import android.location.Location;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;
import app.local.LocationHelper;

public class TopicClient {

	public static final String topicListAction = "topic.list";

    public static final String topicApListAction = "topic.aplist";

	public static final String topicDetailAction = "topic.detail";

	/**
	 * There is no fallback to a cached location: if getCurrentLocation returns null, the list is
	 * requested with only offset and pagesize.
	 */
	public static ZWClientAsyncTask listTopics(Context context, int offset,
			int pagesize, ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(topicListAction, false);
		Location location = LocationHelper.getInstance().getCurrentLocation();
		if (location != null) {
			request.addParam("lat", String.valueOf(location.getLatitude()));
			request.addParam("lon", String.valueOf(location.getLongitude()));
		}
		request.addIntParam("offset", offset);
		request.addIntParam("pagesize", pagesize);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	/**
	 * Uses the same location rule as listTopics, plus the topic id through addLongParam.
	 */
	public static ZWClientAsyncTask getTopicDetail(Context context, long id,
			ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(topicDetailAction, false);
		Location location = LocationHelper.getInstance().getCurrentLocation();
		if (location != null) {
			request.addParam("lat", String.valueOf(location.getLatitude()));
			request.addParam("lon", String.valueOf(location.getLongitude()));
		}

		request.addLongParam("id", id);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}
}
