/*
 * Builds and sends the comment and reply requests. Each static method creates an ApiRequest named
 * by one of the action constants, fills in parameters from its arguments, and passes the request
 * to execute on a new UpdateCheckTask bound to the caller's ResponseHandler. It then returns that
 * task. The methods share no state. Most pass true as the second ApiRequest argument: listReplies
 * and getCommentDetail pass false, and listComments picks the value from its loc argument.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class CommentApi {
    public static final String COMMENT_CREATE_ACTION = "comment.createnew";
    public static final String COMMENT_DELETE_ACTION = "comment.delete";

    public static final String COMMENT_LIST_ACTION = "comment.list";
    public static final String COMMENT_AGREE_ACTION = "comment.Agree";

    public static final String COMMENT_REPLY_LIST_ACTION = "comment.replylist";
    public static final String COMMENT_REPLY_DELETE_ACTION = "comment.replydelete";
    public static final String COMMENT_REPLY_CREATE_ACTION = "comment.replycreate";

    public static final String COMMENT_DETAIL_ACTION = "comment.Detail";

    public static final String COMMENT_FLAG_TRUE = "1";


    /**
     * The act argument is sent as belong_id. is_recommend is always present, as "1" or "0". The
     * share flags are added only when true, so a false flag leaves its key out of the request
     * instead of sending "0".
     */
    public static UpdateCheckTask createComment(String type, int act, String text, boolean recommended,
                                                boolean isQq, boolean isWeibo, ResponseHandler handler) {

        ApiRequest request = new ApiRequest(COMMENT_CREATE_ACTION, true);

        request.putParam("type", type);
        request.putInt("belong_id", act);
        request.putParam("content", text);
        if (recommended) {
            request.putParam("is_recommend", "1");
        } else {
            request.putParam("is_recommend", "0");
        }
        if (isQq) {
            request.putParam("is_share_qq", "1");
        }
        if (isWeibo) {
            request.putParam("is_share_weibo", "1");
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;
    }


    /**
     * The id is sent as an int here, while deleteReply sends a long, so comment and reply ids are
     * handled with different widths.
     */
    public static UpdateCheckTask deleteComment(int id, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(COMMENT_DELETE_ACTION, true);
        request.putInt("id", id);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask deleteReply(long id, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(COMMENT_REPLY_DELETE_ACTION, true);
        request.putLong("id", id);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * loc drives two choices. The second ApiRequest argument is true only when loc equals "friend"
     * ignoring case, so "Friend" counts. typelist is sent only when loc is non-null and non-empty.
     * A null loc is safe here: equalsIgnoreCase(null) returns false and the emptiness check skips
     * it. from and size pass through unchanged as offset and pagesize.
     */
    public static UpdateCheckTask listComments(boolean isGood, String type, int actId, String loc, int from, int size, ResponseHandler handler) {
        ApiRequest request = null;

        if ("friend".equalsIgnoreCase(loc)) {
            request = new ApiRequest(COMMENT_LIST_ACTION, true);
        } else {
            request = new ApiRequest(COMMENT_LIST_ACTION, false);
        }

        // is_excellent is sent only for true; otherwise the key is left out entirely.
        if (isGood) {
            request.putParam("is_excellent", "1");
        }

        request.putParam("type", type);
        request.putInt("belong_id", actId);

        if (!(loc == null || loc.length() == 0)) {
            request.putParam("typelist", loc);
        }

        request.putInt("offset", from);
        request.putInt("pagesize", size);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;

    }


    public static UpdateCheckTask agreeComment(int id, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(COMMENT_AGREE_ACTION, true);
        request.putInt("id", id);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * The actId argument is sent as comment_id, so it must hold the id of the comment whose
     * replies are listed.
     */
    public static UpdateCheckTask listReplies(int actId, int index, int size, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(COMMENT_REPLY_LIST_ACTION, false);
        request.putInt("comment_id", actId);
        request.putInt("offset", index);
        request.putInt("pagesize", size);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * relation is sent as reply_id and userId as reply_user_id, next to the parent comment's id;
     * all three are longs.
     */
    public static UpdateCheckTask createReply(long id, long relation, long userId, String data, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(COMMENT_REPLY_CREATE_ACTION, true);

        request.putLong("comment_id", id);
        request.putLong("reply_id", relation);
        request.putLong("reply_user_id", userId);
        request.putParam("content", data);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Uses false as the second ApiRequest argument, like listReplies, unlike the create, delete
     * and agree calls.
     */
    public static UpdateCheckTask getCommentDetail(long id, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(COMMENT_DETAIL_ACTION, false);
        request.putLong("id", id);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }
}
