/*
 * Builds and starts network requests for comments and their replies. Each static method fills a
 * ZWRequest with one of the action names declared here plus its parameters. It then hands the
 * caller's ZWResponseHandler to a new ZWClientAsyncTask, executes that task with the request and
 * returns it. The only state the methods share is the constant action names and enabledValue, so
 * they can be called in any order.
 */
package com.norbeza.zhoumo.client;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;

public class CommentClient {

	public static final String createNewAction = "comment.createnew";

    public static final String deleteAction = "comment.delete";

	public static final String listAction = "comment.list";

    public static final String agreeAction = "comment.Agree";

    public static final String detailAction = "comment.Detail";

    public static final String replyListAction = "comment.replylist";

    public static final String replyDeleteAction = "comment.replydelete";

    public static final String replyCreateAction = "comment.replycreate";

    /**
     * Value sent for any flag that is switched on. createComment sends a literal "0" only for a
     * false is_recommend; the share flags are simply left out when false.
     */
    public static final String enabledValue = "1";

    /**
     * Example: type "activity", id 42, isRecommand false, isShareQQ true and isShareWeibo false
     * give type=activity, belong_id=42, content, is_recommend=0 and is_share_qq=1, with no
     * is_share_weibo parameter.
     */
    public static ZWClientAsyncTask createComment(String type, int id, String content, boolean isRecommand, boolean isShareQQ, boolean isShareWeibo, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(createNewAction, true);
        request.addParam("type", type);
        request.addParam("belong_id", String.valueOf(id));
        request.addParam("content", content);
        // is_recommend is always sent, as 1 or 0, unlike the two share flags below, which appear
        // only when set.
        if (isRecommand) {
            request.addParam("is_recommend", enabledValue);
        } else {
            request.addParam("is_recommend", "0");
        }
        if (isShareQQ) {
            request.addParam("is_share_qq", enabledValue);
        }
        if (isShareWeibo) {
            request.addParam("is_share_weibo", enabledValue);
        }
        // A fresh task is created per call and started here, so the caller gets back a task on
        // which execute has already been called.
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static ZWClientAsyncTask deleteComment(int id, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(deleteAction, true);
        request.addParam("id", String.valueOf(id));
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * The request's second constructor argument is true only when typeList equals "friend"
     * ignoring case. Any other value, including null, gives false: equalsIgnoreCase is called on
     * the literal, so a null typeList never throws here.
     */
    public static ZWClientAsyncTask listComments(boolean isExcellent, String type, int id, String typeList, int offset, int pagesize, ZWResponseHandler responseHandler) {
        ZWRequest request;
        if ("friend".equalsIgnoreCase(typeList))//好友点评
        {
            request = new ZWRequest(listAction, true);
        } else {
            request = new ZWRequest(listAction, false);
        }
        if (isExcellent) {
            request.addParam("is_excellent", enabledValue);
        }
        request.addParam("type", type);
        request.addParam("belong_id", String.valueOf(id));
        // typelist is sent for any non-empty value, not only "friend". A null or "" leaves it out
        // while still producing the false flag above.
        if (typeList != null && typeList.length() != 0) {
            request.addParam("typelist", typeList);
        }
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static ZWClientAsyncTask agreeComment(int commentId, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(agreeAction, true);
        request.addParam("id", String.valueOf(commentId));
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * Replies are listed by the parent comment's id under comment_id and paged by offset and
     * pagesize, with the flag false, unlike the reply create and delete calls.
     */
    public static ZWClientAsyncTask listReplies(int commentId, int offset, int pagesize, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(replyListAction, false);
        request.addParam("comment_id", String.valueOf(commentId));
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * Reply ids are long here, while deleteComment and agreeComment take int comment ids.
     */
    public static ZWClientAsyncTask deleteReply(long id, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(replyDeleteAction, true);
        request.addParam("id", String.valueOf(id));
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * comment_id is sent as a decimal string, while reply_id and reply_user_id go through
     * addLongParam. All three are long, so any 64-bit id fits.
     */
    public static ZWClientAsyncTask createReply(long comment_id, long reply_id, long reply_user_id, String content, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(replyCreateAction, true);
        request.addParam("comment_id", String.valueOf(comment_id));
        request.addLongParam("reply_id", reply_id);
        request.addLongParam("reply_user_id", reply_user_id);
        request.addParam("content", content);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }


    /**
     * Takes a long id, unlike the int ids of deleteComment and agreeComment, and passes false as
     * the request flag.
     */
    public static ZWClientAsyncTask getCommentDetail(long commentId, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(detailAction, false);
        request.addParam("id", String.valueOf(commentId));
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }
}
