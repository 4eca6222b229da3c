/*
 * Sends consult requests: a user's consults, consults filtered by type, and creating a consult.
 * Each method returns the UpdateCheckTask it starts with the caller's handler.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class ConsultApi {

    public static final String CONSULT_PUSH_TYPE = "notification_push_consult";//咨询对应的push type
    public static final String USER_CONSULT_ACTION = "user.consult";
    public static final String CONSULT_LIST_ACTION = "consult.list";
    public static final String CONSULT_CREATE_ACTION = "consult.create";

    /**
     * A uid of 0 selects true for the second ApiRequest argument and omits user_id; any other uid
     * sends user_id with false. act_id is sent only for a positive aid. For example, uid=0 and
     * aid=5 gives true, no user_id, and act_id=5.
     */
    public static UpdateCheckTask getUserConsults(long uid, long aid, int offset, int pagesize, ResponseHandler handler) {
        // without a user id the request is made for the logged-in user
        boolean isAuth = false;
        if (uid == 0) {
            isAuth = true;
        }

        ApiRequest request = new ApiRequest(USER_CONSULT_ACTION, isAuth);
        if (uid != 0) {
            request.putLong("user_id", uid);
        }

        if (aid > 0) {
            request.putLong("act_id", aid);
        }

        request.putInt("offset", offset);
        request.putInt("pagesize", pagesize);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * The id is sent under the key expect_id alongside consult_type and paging values.
     */
    public static UpdateCheckTask getConsultList(String type, long id, int offset, int pagesize, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(CONSULT_LIST_ACTION, false);
        request.putParam("consult_type", type);
        request.putLong("expect_id", id);
        request.putInt("offset", offset);
        request.putInt("pagesize", pagesize);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask createConsult(long actId, String content, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(CONSULT_CREATE_ACTION, true);
        // The two-argument constructor takes no method, so POST is set explicitly here; the list
        // calls keep the constructor's default.
        request.setMethod("POST");
        request.putLong("act_id", actId);
        request.putParam("consult_content", content);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }
}
