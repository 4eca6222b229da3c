/*
 * Sends friend and follow requests: relation lookup, friend, follower and recommended lists, user
 * search, add, delete and invite. Each method copies its arguments into a ZWRequest under a fixed
 * action name, starts a new ZWClientAsyncTask carrying the caller's handler and returns the task.
 * listFriends and listFollowers read the login state from the UserSession singleton to choose the
 * request flag; the other methods pass a fixed true.
 */
package com.norbeza.zhoumo.client;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.session.UserSession;

public class FriendClient {

    public static final String friendListAction = "user.friendList";

    public static final String recommendListAction = "user.recommendList";

    public static final String followListAction = "user.followList";

    public static final String friendAddAction = "user.friendAdd";

    public static final String friendDeleteAction = "user.friendDelete";

    public static final String inviteAction = "user.invite";

    public static final String friendAction = "user.friend";

    public static final String searchAction = "user.search";

    /**
     * The nick argument is sent under "type", and only when non-empty. friend_id, status, offset
     * and pagesize are always sent, including a user_id of 0.
     */
    public static ZWClientAsyncTask getFriendRelation(String nick, long user_id, int status, int offset, int pagesize,
            ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(friendAction, true);
        request.addParam("friend_id", String.valueOf(user_id));
        if (nick != null && nick.length() != 0) {
            request.addParam("type", nick);
        }
        request.addParam("status", String.valueOf(status));
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static ZWClientAsyncTask listFriends(String nick, long user_id, int status, int offset, int pagesize,
            ZWResponseHandler responseHandler) {
        // The flag follows the session: true when UserSession reports a logged-in user, false
        // otherwise. The parameters match getFriendRelation, which always passes true.
        ZWRequest request = new ZWRequest(friendListAction, UserSession.getInstance().isLoggedIn());
        request.addParam("friend_id", String.valueOf(user_id));
        if (nick != null && nick.length() != 0) {
            request.addParam("type", nick);
        }
        request.addParam("status", String.valueOf(status));
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }


    /**
     * key is sent as nick without any null or empty check.
     */
    public static ZWClientAsyncTask searchUsers(String key, int offset, int pagesize, ZWResponseHandler responseHandler){
        ZWRequest request = new ZWRequest(searchAction, true);
        request.addParam("nick", key);
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }
    /**
     * Only paging parameters are sent; the flag is always true.
     */
    public static ZWClientAsyncTask listRecommendedFriends(int offset, int pagesize, ZWResponseHandler responseHandler){
        ZWRequest request = new ZWRequest(recommendListAction, true);
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }



    /**
     * A user_id of 0 omits friend_id, unlike listFriends, which sends it even when 0.
     */
    public static ZWClientAsyncTask listFollowers(long user_id, int offset, int pagesize, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(followListAction, UserSession.getInstance().isLoggedIn());
        if (user_id != 0) {
            request.addParam("friend_id", String.valueOf(user_id));
        }
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * addFriend and deleteFriend send the same single friend_id parameter and differ only in
     * action name.
     */
    public static ZWClientAsyncTask addFriend(long friend_id, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(friendAddAction, true);
        request.addParam("friend_id", String.valueOf(friend_id));
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    public static ZWClientAsyncTask deleteFriend(long friend_id, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(friendDeleteAction, true);
        request.addParam("friend_id", String.valueOf(friend_id));
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * name and type are both sent exactly as given, with no null or empty check.
     */
    public static ZWClientAsyncTask inviteUser(String name, String type, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(inviteAction, true);
        request.addParam("name", name);
        request.addParam("type", type);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }
}
