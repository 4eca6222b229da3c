/*
 * Fetches the pop-feature widget by a GET to /widget/popfeature with location parameters filled in
 * by LocationHelper, started on an async task that is returned while its handler receives the
 * response.
 */
package com.norbeza.zhoumo.client;

import android.content.Context;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;
import app.local.LocationHelper;

public class WidgetClient {
    public static final String POPFEATURE_PATH = "/widget/popfeature";

    public static ZWClientAsyncTask getPopFeatureWidget(Context context, ZWResponseHandler handler) {
        ZWRequest req = new ZWRequest(POPFEATURE_PATH, "GET", false);
        LocationHelper.fillParams(req);
        ZWClientAsyncTask task = new ZWClientAsyncTask(handler);
        task.executeRequests(req);
        return task;
    }
}
