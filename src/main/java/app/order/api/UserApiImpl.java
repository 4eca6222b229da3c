/*
 * Keeps the signed-in user and token in the "USER_SESSION" preferences and in UserSession, clears
 * local login state, and starts user-related requests. The methods that send requests build an
 * ApiRequest, wrap a handler given this object and the caller's callback, execute an
 * UpdateCheckTask and return it. isLoggedIn depends on both DeviceIdProvider.customId and
 * UserSession.currentUser, so saveUser and the clearing in showLoginDialog must keep the two in
 * step.
 */
package app.order.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.lib.ZWApp;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.User;

import app.device2.DeviceIdProvider;
import app.event.BusEvent;
import app.event.EventBus;
import app.local.LocationHelper;
import app.local.UnreadPrefs;
import app.local.UserContacts;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.user.LoginInfoStore;
import app.user.OauthCallback;
import app.user.UserSession;
import app.util.DeviceIdUtils;

public class UserApiImpl implements UserApi {

    public static final String LOGIN_PATH = "/user/login";

    public static final String USER_DETAIL_PATH = "/user/detail";

    public static final String USER_ACTIVITY_LIST_PATH = "/user/activityList";

    public static final String USER_SHOP_LIST_PATH = "/user/shoplist";

    public static final String USER_PROMPT_READ_PATH = "/userprompt/read";

    public UserApiImpl() {
    }

    @Override
    public void saveUser(User user) {
        // The in-memory user is set first so UserSession sees it at once, while apply writes the
        // preference asynchronously.
        UserSession.getInstance().currentUser = user;
        SharedPreferences sp = ZWApp.getInstance().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (user != null) {
            // serializeHolderData gives the string that getCurrentUser later passes back to
            // deserializeHolderData.
            editor.putString("USER_SERIALIZED", user.serializeHolderData()).apply();
        } else {
            // Putting null acts like remove, so getCurrentUser then finds no entry and returns
            // null.
            editor.putString("USER_SERIALIZED", null).apply();
        }
    }

    /**
     * Rebuilds the user from preferences on every call instead of reading UserSession.currentUser,
     * so each call returns a new User, or null when none was saved.
     */
    @Override
    public User getCurrentUser() {
        SharedPreferences sp = ZWApp.getInstance().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
        String userData = sp.getString("USER_SERIALIZED", null);
        User user = null;
        if (userData != null) {
            user = new User();
            user.deserializeHolderData(userData);
        }
        return user;
    }

    @Override
    public String getToken() {
        SharedPreferences sp = ZWApp.getInstance().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
        // Null when no token was saved or saveToken(null) cleared it.
        return sp.getString("TOP_SESSION", null);
    }

    @Override
    public void saveToken(String token) {
        SharedPreferences sp = ZWApp.getInstance().getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TOP_SESSION", token).apply();
    }

    @Override
    public boolean isLoggedIn() {
        // Both must be set: a user without a customId, or a customId without a user, counts as
        // logged out.
        return DeviceIdProvider.getInstance().customId != null
                && UserSession.getInstance().currentUser != null;
    }

    /**
     * Resets login state in order: in-memory id and user, stored token and user, saved login info,
     * contacts, the two unread counters and third-party authorizations, and only then posts
     * "on_logout", so listeners act on already-cleared state.
     */
    @Override
    public void showLoginDialog(Activity activity) {
        DeviceIdProvider.getInstance().customId = null;
        UserSession.getInstance().currentUser = null;

        saveToken(null);
        saveUser(null);
        LoginInfoStore.clearLoginInfo(activity);
        UserContacts.clearContacts(activity);
        UnreadPrefs.clearUnread(activity, "unread_act_count");
        UnreadPrefs.clearUnread(activity, "unread_msg_count");
        clearOauth(activity);

        BusEvent busEvent = new BusEvent();
        busEvent.name = "on_logout";
        EventBus.getInstance().post(busEvent);
    }

    /**
     * 清除第三方登录授权信息
     */
    private void clearOauth(Activity activity) {

        // One OauthCallback built on UserSession serves both deleteOauth calls; with a null
        // activity no authorization is deleted.
        OauthCallback helper = new OauthCallback(UserSession.getInstance());
        if (activity != null) {
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, helper);
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, helper);
        }
    }

    /**
     * Posts the third-party login data with fixed source and phone_type values plus the device
     * uuid and MAC address; LoginHandler gets this object and userCallback to handle the reply.
     */
    @Override
    public UpdateCheckTask updateUserInfo(String userType, String userId, String token, String expiresIn, UserCallback userCallback) {
        ApiRequest req = new ApiRequest(LOGIN_PATH, "POST", false);
        req.putParam("type", userType);
        req.putParam("uid", userId);
        req.putParam("access_token", token);
        req.putParam("expires_in", expiresIn);
        req.putParam("source", "wanzhoumo");
        req.putParam("phone_type", "android");
        req.putParam("phone_uuid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        req.putParam("phone_mac", DeviceIdUtils.getMacAddressOrDefault(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(new LoginHandler(this, userCallback));
        task.execute(req);
        return task;
    }

    @Override
    public UpdateCheckTask loadUserProfile(long userId, final UserCallback userCallback) {
        // Authorization is requested only while a user is logged in, so profiles can still be
        // loaded without a login.
        boolean needAuthorization = UserSession.getInstance().isLoggedIn();
        ApiRequest req = new ApiRequest(USER_DETAIL_PATH, "GET", needAuthorization);
        // user_id is omitted for zero or negative ids.
        if (userId > 0) {
            req.putParam("user_id", String.valueOf(userId));
        }

        UpdateCheckTask task = new UpdateCheckTask(new CurrentUserHandler(this, userCallback));
        task.execute(req);
        return task;
    }

    @Override
    public UpdateCheckTask loadUserActivities(long userId, String type, int offset, int pageSize, WeekItemListCallback callback) {

        ApiRequest req = new ApiRequest(USER_ACTIVITY_LIST_PATH, "GET",
                UserSession.getInstance().isLoggedIn());

        Location location = LocationHelper.getInstance().getCurrentLocation();
        // lat and lon are added only when LocationHelper has a current location; otherwise the
        // request goes without them.
        if (location != null) {
            req.putParam("lat", String.valueOf(location.getLatitude()));
            req.putParam("lon", String.valueOf(location.getLongitude()));
        }

        // As in loadUserProfile, user_id is sent only for positive ids, here as a long.
        if (userId > 0) {
            req.putLong("user_id", userId);
        }

        req.putInt("offset", offset);
        req.putInt("pagesize", pageSize);

        UpdateCheckTask task = new UpdateCheckTask(new WeekItemListHandler(this, callback));
        task.execute(req);
        return task;
    }

    @Override
    public UpdateCheckTask loadUserShops(long userId, int offset, int pageSize, ShopListCallback callback) {
        // Same pattern as loadUserActivities without location: login-dependent flag, user_id only
        // for positive ids, offset and pagesize always.
        ApiRequest request = new ApiRequest(USER_SHOP_LIST_PATH, "GET", UserSession.getInstance().isLoggedIn());
        if (userId > 0) {
            request.putLong("user_id", userId);
        }

        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);

        UpdateCheckTask task = new UpdateCheckTask(new ShopListHandler(this, callback));
        task.execute(request);

        return task;
    }

    @Override
    public UpdateCheckTask resetPassword(PasswordResetCallback callback) {
        // Sends a PUT to USER_PROMPT_READ_PATH with no parameters; VoidResponseHandler gets this
        // object and the callback.
        ApiRequest request = new ApiRequest(USER_PROMPT_READ_PATH, "PUT", UserSession.getInstance().isLoggedIn());
        UpdateCheckTask task = new UpdateCheckTask(new VoidResponseHandler(this, callback));
        task.execute(request);

        return task;
    }

    @Override
    public UpdateCheckTask loginWithPassword(String username, String password, String captcha) {
        return null;
    }

    @Override
    public UpdateCheckTask loginWithPlatform(Context context, String token, String uid, String expires, ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask registerUser(String account, String password, ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask refreshSession(ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask bindAccount(ResponseHandler handler, String path, String token, long expires, String type, String credential, String nickname) {
        return null;
    }

    @Override
    public UpdateCheckTask sendVerifyCode(String phoneNumber, ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask checkVersion(String clientVersion, String clientVersionName) {
        return null;
    }

    @Override
    public UpdateCheckTask changeNickname(String homeCity, String reserveTime, ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask followUser(String userId, ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask loadCurrentUser(ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask loadUserFavorites(ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask loadUsers(int categoryId, int offset, ResponseHandler handler) {
        return null;
    }

    @Override
    public UpdateCheckTask checkNickname(String nickname, String sign) {
        return null;
    }
}
