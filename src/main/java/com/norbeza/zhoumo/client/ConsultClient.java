/*
 * Sends consultation requests: listing a user's consults, listing consults of one type, and
 * creating a consult for an act_id. Each method fills a ZWRequest and executes it on a fresh
 * ZWClientAsyncTask that carries the caller's handler, then returns that task.
 */
package com.norbeza.zhoumo.client;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;

public class ConsultClient {

	public static final String consultAction = "user.consult";

	public static final String listAction = "consult.list";

    public static final String createAction = "consult.create";


    /**
     * userID 0 selects a different request: the flag is true and no user_id is sent. Any other
     * value, for example 77, sends user_id=77 with the flag false.
     */
    public static ZWClientAsyncTask listUserConsults(long userID, int offset, int pagesize, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(consultAction, userID == 0);
        if (userID != 0) {
            request.addParam("user_id", String.valueOf(userID));
        }
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);

        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static ZWClientAsyncTask listConsultsByType(String consultType, long expectId, int offset, int pagesize, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(listAction, false);
        request.addParam("consult_type", consultType);
        // expect_id is always sent through addLongParam, even when expectId is 0.
        request.addLongParam("expect_id", expectId);
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);

        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static ZWClientAsyncTask createConsult(long actID, String consultContent, ZWResponseHandler responseHandler) {
        // Creation passes true as the flag, while both list calls here can pass false.
        ZWRequest request = new ZWRequest(createAction, true);
        request.addLongParam("act_id", actID);
        request.addParam("consult_content", consultContent);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }
}
