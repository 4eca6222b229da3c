/*
 * Requests one page of the hot list. offset and pagesize are the only parameters, and the caller's
 * handler goes to a new ZWClientAsyncTask that is executed and returned.
 */
package com.norbeza.zhoumo.client;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;

public class HotClient {

	public static final String hotListAction = "other.hotlist";

	public static ZWClientAsyncTask listHotItems(int offset, int pagesize,
			ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(hotListAction, false);
		request.addIntParam("offset", offset);
		request.addIntParam("pagesize", pagesize);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

}
