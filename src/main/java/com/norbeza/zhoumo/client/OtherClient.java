/*
 * Groups unrelated one-shot requests: sharing content, recording a page visit, fetching an advert
 * and submitting a suggestion. Each method passes false as the request flag and copies its
 * arguments into parameters without checking them. It then starts a new ZWClientAsyncTask carrying
 * the caller's handler.
 */
package com.norbeza.zhoumo.client;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;

public class OtherClient {

	public static final String shareAction = "user.share";

	public static final String recordAction = "system.record";

	public static final String advertAction = "other.advert";

	public static final String createSuggestionAction = "other.CreateSuggestion";

	/**
	 * pic is sent under pic_url, while relation_id and status are converted with String.valueOf.
	 */
	public static ZWClientAsyncTask shareContent(String type,
			String category, long relation_id, String content, String pic,
			int status, ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(shareAction, false);
		request.addParam("type", type);
		request.addParam("category", category);
		request.addParam("relation_id", String.valueOf(relation_id));
		request.addParam("content", content);
		request.addParam("pic_url", pic);
		request.addParam("status", String.valueOf(status));

		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	/**
	 * visitTime and leaveTime go out as decimal strings of whatever longs the caller passes. No
	 * ordering between them is checked here.
	 */
	public static ZWClientAsyncTask recordVisit(long visitTime,
			long leaveTime, String visitPage, String visitParam,
			ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(recordAction, false);
		request.addParam("visit_time", String.valueOf(visitTime));
		request.addParam("leave_time", String.valueOf(leaveTime));
		request.addParam("visit_page", visitPage);
		request.addParam("visit_param", visitParam);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	/**
	 * Sends the action alone, with no parameters.
	 */
	public static ZWClientAsyncTask getAdvert(ZWResponseHandler responseHandler) {

		ZWRequest request = new ZWRequest(advertAction, false);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	public static ZWClientAsyncTask createSuggestion(String contactType,
			String contactWay, String type, long relationId, String content,
			ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(createSuggestionAction, false);
		request.addParam("contact_type", contactType);
		request.addParam("contact_way", contactWay);
		request.addParam("type", type);
		// relationId goes through addLongParam, whereas shareContent converts its relation_id with
		// String.valueOf.
		request.addLongParam("relation_id", relationId);
		request.addParam("content", content);

		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}
}
